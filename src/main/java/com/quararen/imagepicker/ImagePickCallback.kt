package com.quararen.imagepicker

/**
 * Receives the file path of the picked (and, for Size.Square, cropped) image; null when the
 * picked Uri has no file behind it.
 */
interface ImagePickCallback {
    fun onImagePicked(path: String?)
}
