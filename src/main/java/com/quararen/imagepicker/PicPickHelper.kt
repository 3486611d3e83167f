package com.quararen.imagepicker

import android.support.v4.app.FragmentActivity

/**
 * Picks an image for an activity through a headless ImageRequestFragment, which receives the
 * camera, album and crop results: takePhoto takes a photo, pickFromAlbum picks one from the album.
 */
class PicPickHelper(private val activity: FragmentActivity) {

    fun takePhoto(size: Size, callback: ImagePickCallback) {
        requestFragment()?.takePhoto(size, callback)
    }

    fun pickFromAlbum(size: Size, callback: ImagePickCallback) {
        requestFragment()?.pickFromAlbum(size, callback)
    }

    private fun requestFragment(): ImageRequestFragment? {
        if (activity.isFinishing) {
            return null
        }
        val manager = activity.supportFragmentManager
        var fragment = manager.findFragmentByTag(TAG) as ImageRequestFragment?
        if (fragment == null) {
            fragment = ImageRequestFragment()
            manager.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss()
        }
        return fragment
    }

    companion object {
        private const val TAG = "PicPickHelper"
    }
}
