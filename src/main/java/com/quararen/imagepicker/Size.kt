package com.quararen.imagepicker

/**
 * Shape of a picked image: Square is cropped to 1:1, Origin is handed on as picked.
 */
enum class Size {
    Square,
    Origin
}
