/*
 * Hands the MediaParams gathered for a picked video to the caller.
 */
package com.quararen.imagepicker

interface VideoPickCallBack {
    fun onVideoPicked(params: MediaParams)
}
