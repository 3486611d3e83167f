package com.galmeto.base.helper.soundpool

/**
 * One loaded sound of SoundPoolManager: the pool's sound id and the stream of its latest play.
 */
class SoundRes(val soundId: Int) {
    var streamId: Int = 0
}
