/*
 * Turns a content Uri or file Uri into a file-system path. getPath handles document Uris from the
 * external storage, downloads and media providers by mapping each to a direct path or to a content
 * Uri. It queries other content Uris directly and returns the path of file Uris. Every content
 * lookup goes through queryDataPath, which reads the DATA column of the first matching row and
 * returns null when nothing matches or an error occurs.
 */
package com.quararen.imagepicker

import android.annotation.SuppressLint
import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore

import com.quararen.logger.LogUtil
import com.quararen.ut.OsInfoUtil

object ContentUriUtil {

    /**
     * Returns null for an unsupported scheme, a non-primary storage volume or an unrecognised
     * document authority. The type argument is used only for download Uris and plain content Uris;
     * media documents take their type from the document id instead.
     */
    @SuppressLint("NewApi")
    fun getPath(context: Context, uri: Uri, type: ContentType?): String? {
        // check here to KITKAT or new version
        val isKitKat = OsInfoUtil.isKitKatOrLater()

        // DocumentProvider
        if (isKitKat && DocumentsContract.isDocumentUri(context, uri)) {
            if (isExternalStorageDocument(uri)) {
                val docId = DocumentsContract.getDocumentId(uri)
                // A document id such as "primary:DCIM/a.jpg" splits into "primary" and
                // "DCIM/a.jpg", which gives the external storage root plus "/DCIM/a.jpg".
                val split = docId.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                if (split[0].equals("primary", ignoreCase = true)) {
                    return Environment.getExternalStorageDirectory().toString() + "/" + split[1]
                }
            } else if (isDownloadsDocument(uri)) {
                // The download document id must be numeric for Long.valueOf to parse it. It is
                // appended to the public downloads content Uri, so id "12" addresses row 12.
                val id = DocumentsContract.getDocumentId(uri)
                val contentUri = ContentUris.withAppendedId(
                    Uri.parse("content://downloads/public_downloads"),
                    java.lang.Long.valueOf(id)
                )

                return queryDataPath(context, type, contentUri, null, null)
            } else if (isMediaDocument(uri)) {
                val docId = DocumentsContract.getDocumentId(uri)
                val split = docId.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                // The id prefix selects the enum constant by its exact name. For example,
                // "video:42" gives video, which selects the video media table and the row whose
                // _id is 42. valueOf throws for any prefix that is not an enum name.
                val type1 = ContentType.valueOf(split[0])

                var contentUri: Uri? = null
                when (type1) {
                    ContentType.image -> {
                        contentUri = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    }
                    ContentType.video -> {
                        contentUri = android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    }
                    ContentType.audio -> {
                        contentUri = android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                    }
                    ContentType.unkown -> {}
                }

                val selection = "_id=?"
                val selectionArgs = arrayOf(split[1])

                return queryDataPath(context, type1, contentUri, selection, selectionArgs)
            }
        } else if ("content".equals(uri.scheme!!, ignoreCase = true)) {
            return queryDataPath(context, type, uri, null, null)

        } else if ("file".equals(uri.scheme!!, ignoreCase = true)) {
            return uri.path
        }// MediaStore (and general)

        return null
    }

    enum class ContentType constructor(private var typeName: String) {
        image("image"),
        video("video"),
        audio("audio"),
        unkown("unkown");

        companion object {

            /**
             * Maps "image", "video" and "audio" to their constants and sends every other string to
             * unkown.
             */
            fun fromString(type: String): ContentType {
                when (type) {
                    "image" -> return image
                    "video" -> return video
                    "audio" -> return audio
                }
                return unkown
            }
        }
    }

    var defaultMimeType = "video/mp4"

    /**
     * @return 数据文件路径
     */
    fun queryDataPath(
        context: Context,
        contentType: ContentType?,
        contentUri: Uri?,
        selection: String?,
        selectionArgs: Array<String>?
    ): String? {
        val resolver = context.contentResolver
        // The projection must contain every column looked up below with getColumnIndexOrThrow.
        // Only video and audio add DURATION, and DURATION is looked up only for those two types.
        val projection: Array<String>
        if (contentType == ContentType.video || contentType == ContentType.audio) {// 需要查询媒体时长
            projection = arrayOf(
                android.provider.MediaStore.MediaColumns._ID,
                android.provider.MediaStore.MediaColumns.MIME_TYPE,
                android.provider.MediaStore.MediaColumns.DATA,
                android.provider.MediaStore.MediaColumns.SIZE,
                android.provider.MediaStore.Video.Media.DURATION
            )
        } else {
            projection = arrayOf(
                android.provider.MediaStore.MediaColumns._ID,
                android.provider.MediaStore.MediaColumns.MIME_TYPE,
                android.provider.MediaStore.MediaColumns.DATA,
                android.provider.MediaStore.MediaColumns.SIZE
            )
        }

        // 无论成败都必须关闭
        var cursor: Cursor? = null
        try {
            // Any exception from the query or from the column lookups is logged by the catch, and
            // the method then returns null. The finally block closes the cursor on every path,
            // including the return of filePath.
            cursor = resolver.query(contentUri, projection, selection, selectionArgs, null)
            if (cursor != null && cursor.moveToFirst()) {
                // The Video.Media constants used here name the same shared media columns that the
                // projection requests, so they work for images and audio too.
                val idIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID)
                val mimeTypeIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE)
                val filePathIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)
                val sizeIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE)
                var durationIndex = 0
                if (contentType == ContentType.video || contentType == ContentType.audio) {
                    durationIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)
                }

                val id = cursor.getLong(idIndex)
                val mimeType = cursor.getString(mimeTypeIndex)
                val filePath = cursor.getString(filePathIndex)
                val size = cursor.getLong(sizeIndex)
                var duration: Long = 0

                if (contentType == ContentType.video || contentType == ContentType.audio) {
                    duration = cursor.getLong(durationIndex)
                }

                // Only the first row is read and the path comes from its DATA column. The path can
                // itself be null when the provider stores no value there.
                return filePath
            }
        } catch (e: Throwable) {
            LogUtil.error(e)
        } finally {
            cursor?.close()
        }

        return null
    }

    private val emptyString: String
        get() = ""

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is ExternalStorageProvider.
     */
    fun isExternalStorageDocument(uri: Uri): Boolean {
        return "com.android.externalstorage.documents" == uri.authority
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is DownloadsProvider.
     */
    fun isDownloadsDocument(uri: Uri): Boolean {
        return "com.android.providers.downloads.documents" == uri.authority
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is MediaProvider.
     */
    fun isMediaDocument(uri: Uri): Boolean {
        return "com.android.providers.media.documents" == uri.authority
    }
}
