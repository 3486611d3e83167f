package com.quararen.lifcycleliveav.em

/**
 * 推流类型
 * NONM  一般推流
 * PK  双人视频pk
 * LINKVIDEO  连麦视频
 */
enum class PushType {
    NONM,
    PK,
    LINKVIDEO
}
