/*
 * Names the two cameras a caller can choose: front or back.
 */
package com.quararen.lifcycleliveav.em

/**
 * 摄像头方向
 */
enum class CameraType {
    FrontCamera,
    BackCamera
}
