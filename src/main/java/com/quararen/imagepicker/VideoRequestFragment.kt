/*
 * Receives the result of a video pick and turns it into MediaParams for pickCallBack. On a
 * successful result with an intent, the content URI is resolved to a file path on an IO thread.
 * From that path, loadMediaParams extracts a thumbnail, the duration, the size and the MIME type,
 * and the result is delivered on the main thread. Any failure, including a null result from
 * loadMediaParams, goes to ErrorIgnoringConsumer, so the callback fires only on success.
 * retainInstance keeps this fragment and its callback across configuration changes.
 */
package com.quararen.imagepicker

import android.app.Activity
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.support.annotation.WorkerThread
import android.support.v4.app.Fragment
import android.text.TextUtils

import com.quararen.ut.BitmapUtils
import com.quararen.ut.FileUtil
import com.quararen.ut.constans.FileConstants

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.IOException

class VideoRequestFragment:Fragment() {

    /**
     * Set by the host; when null, a successful result is still computed but then dropped.
     */
    var pickCallBack:VideoPickCallBack? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cancelled picks or a missing intent return without invoking the callback.
        if(resultCode != Activity.RESULT_OK || data == null){
            return
        }
        val activity = activity ?:return
        Observable.just(data.data).map {
            val path = ContentUriUtil.getPath(activity,it,ContentUriUtil.ContentType.video)
            // Throwing turns a null result into an error, which the subscription swallows.
            loadMediaParams(path) ?: throw Exception("获取视频资源失败")
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
            pickCallBack?.onVideoPicked(it)
        }, ErrorIgnoringConsumer.instance)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        retainInstance = true
    }

    /*
     *获取视频封面和时长
     */
    @WorkerThread
    @Throws(IOException::class)
    fun loadMediaParams(s: String?): MediaParams? {
        // cachePath must be set before the thumbnail and copy paths below are built from it.
        if (FileConstants.cachePath == null) {

            activity?.application?.let { FileConstants.init(it) }
        }
        if (TextUtils.isEmpty(s)) {
            return null
        }
        val retriever = MediaMetadataRetriever()
        try {
            val imgFile = File(s)
            retriever.setDataSource(s)
            // Grabs a frame near 3 microseconds into the video and saves it as a timestamp-named
            // JPEG in the cache directory.
            val bitmap = retriever.getFrameAtTime(3)
            var thumbnailPath = FileConstants.cachePath + System.currentTimeMillis() + ".jpeg"
            BitmapUtils.saveBitmap(bitmap,thumbnailPath)
            val duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION).toLong()
            val imgSize = FileUtil.getFileSize(imgFile)
            val mimetype = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE)
            val fileName = imgFile.name
            var p: String? = s
            // Without an extension, copy the file under a name carrying the MIME subtype
            if (!fileName.contains(".")) {
                // For "video/mp4" this yields "mp4", so a file named "clip" is copied to cachePath
                // + "clip.mp4", overwriting any existing copy.
                val type = mimetype.substring(mimetype.indexOf("/") + 1)
                p = FileConstants.cachePath + imgFile.name + "." + type
                val targetFile = com.quararen.ut.FileUtil.createFile(p)
                targetFile?.let{imgFile.copyTo(it, true)}
            }
            return MediaParams(p, thumbnailPath, imgSize, duration, mimetype)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Runs on both the success and the failure path, so the retriever is always released.
            retriever?.release()
        }
        return null
    }

}
