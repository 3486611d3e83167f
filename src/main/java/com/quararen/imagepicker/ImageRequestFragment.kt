/*
 * A pick begins in takePhoto or pickFromAlbum, which store the size and callback in fields and
 * launch an activity. onActivityResult routes the answer by request code, picked decides whether a
 * crop step follows, and deliver turns the final Uri into a path for the callback. cameraUri and
 * cropUri are output targets made by newImageUri before the step that writes to them, and discard
 * deletes them when that step is cancelled or cannot start. The fields hold one pick at a time, so
 * a second pick started before the first returns replaces its size and callback.
 */
package com.quararen.imagepicker

import android.app.Activity
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.support.v4.app.Fragment

import com.quararen.logger.LogUtil
import com.quararen.ut.constans.FileConstants

import java.io.File

/**
 * Starts the camera, album and crop screens for PicPickHelper and hands the resulting file path to
 * the callback. A cancelled step ends the pick without calling it.
 */
class ImageRequestFragment : Fragment() {

    private var size = Size.Origin
    private var callback: ImagePickCallback? = null
    private var cameraUri: Uri? = null
    private var cropUri: Uri? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Retained across configuration changes so the callback survives until the result arrives.
        retainInstance = true
    }

    fun takePhoto(size: Size, callback: ImagePickCallback) {
        this.size = size
        this.callback = callback
        // The output Uri is made before launch so the camera writes there and onActivityResult can
        // find it again through the field.
        cameraUri = newImageUri()
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        start(intent, REQUEST_CAMERA)
    }

    fun pickFromAlbum(size: Size, callback: ImagePickCallback) {
        this.size = size
        this.callback = callback
        // No output Uri is made here: the album returns the picked image's Uri in the result
        // intent's data.
        start(Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_ALBUM)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // On cancel, the entry made for the camera or crop output is deleted; the album made none,
        // so REQUEST_ALBUM needs no cleanup.
        if (resultCode != Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_CAMERA -> discard(cameraUri)
                REQUEST_CROP -> discard(cropUri)
            }
            return
        }
        when (requestCode) {
            REQUEST_CAMERA -> picked(cameraUri)
            REQUEST_ALBUM -> picked(data?.data)
            REQUEST_CROP -> deliver(cropUri)
        }
    }

    /** Square images go through the crop screen first; others are delivered as picked. */
    private fun picked(uri: Uri?) {
        // A null Uri, such as an album result without data, is delivered as null rather than
        // cropped.
        if (uri == null || size != Size.Square) {
            deliver(uri)
            return
        }
        // The crop writes to a new entry, so the source image is left as it was.
        cropUri = newImageUri()
        val intent = Intent("com.android.camera.action.CROP")
        intent.setDataAndType(uri, "image/*")
        intent.putExtra("crop", "true")
        intent.putExtra("aspectX", 1)
        intent.putExtra("aspectY", 1)
        intent.putExtra("scale", true)
        intent.putExtra("return-data", false)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri)
        intent.putExtra("outputFormat", "JPEG")
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        start(intent, REQUEST_CROP)
    }

    private fun deliver(uri: Uri?) {
        // Without an attached activity the result is dropped and the callback is not called.
        val context = activity ?: return
        val path = uri?.let { ContentUriUtil.getPath(context, it, ContentUriUtil.ContentType.image) }
        callback?.onImagePicked(path)
    }

    private fun start(intent: Intent, requestCode: Int) {
        try {
            startActivityForResult(intent, requestCode)
        } catch (e: Exception) {
            // No app on the device handles the intent.
            LogUtil.error(e)
            when (requestCode) {
                REQUEST_CAMERA -> discard(cameraUri)
                REQUEST_CROP -> discard(cropUri)
            }
            // When the crop screen cannot start, the uncropped source from the intent is delivered
            // instead; a failed camera or album launch delivers null.
            deliver(if (requestCode == REQUEST_CROP) intent.data else null)
        }
    }

    /** Removes an unused media store entry created for an output image. */
    private fun discard(uri: Uri?) {
        // File Uris from the cache fallback are not media store entries, so only content Uris are
        // deleted.
        if (uri == null || uri.scheme != ContentResolver.SCHEME_CONTENT) {
            return
        }
        try {
            activity?.contentResolver?.delete(uri, null, null)
        } catch (e: Exception) {
            LogUtil.error(e)
        }
    }

    /**
     * A new image entry in the media store, or a file in the cache directory where the store
     * takes none.
     */
    private fun newImageUri(): Uri {
        // Throws when the fragment has no activity.
        val context = activity!!
        // The millisecond clock keeps names apart between picks; a reading of 1234 gives
        // pick_1234.jpg.
        val name = "pick_" + System.currentTimeMillis() + ".jpg"
        try {
            val values = ContentValues()
            values.put(MediaStore.Images.Media.DISPLAY_NAME, name)
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            val uri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            if (uri != null) {
                return uri
            }
        } catch (e: Exception) {
            LogUtil.error(e)
        }
        // cachePath is filled here if start-up has not yet called init, so the fallback still has
        // a directory.
        if (FileConstants.cachePath == null) {
            FileConstants.init(context.application)
        }
        return Uri.fromFile(File(FileConstants.cachePath + name))
    }

    companion object {
        /**
         * Distinct codes let onActivityResult tell the camera, album and crop steps apart.
         */
        private const val REQUEST_CAMERA = 0x51
        private const val REQUEST_ALBUM = 0x52
        private const val REQUEST_CROP = 0x53
    }
}
