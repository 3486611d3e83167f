package com.quararen.imagepicker

/**
 * A picked video: its file, a cover frame saved as JPEG, size in bytes, duration in milliseconds.
 */
data class MediaParams(
    val path: String?,
    val thumbnailPath: String?,
    val size: Long,
    val duration: Long,
    val mimeType: String?
)
