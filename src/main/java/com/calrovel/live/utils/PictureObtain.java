package com.calrovel.live.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Takes a picture with the camera or picks one from the gallery, crops it through the system crop
 * screen, and turns the result into a Base64 JPEG for upload. The camera and crop targets are
 * files in the app's cache, made with the context of the flow's start (openCamera or openGallery),
 * so the same PictureObtain must see a flow from its start to its end.
 */
public class PictureObtain {
    /** Longest side of a bitmap read for upload. */
    private static final int MAX_SIDE = 800;

    private Context context;
    private Uri cameraUri;

    /** Starts the camera, writing the photo to a new image file. */
    public void openCamera(Fragment fragment, Activity activity, int requestCode) {
        context = activity.getApplicationContext();
        cameraUri = newImageUri("camera");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        fragment.startActivityForResult(intent, requestCode);
    }

    /** Opens the gallery to pick one image; the result's data is its Uri. */
    public void openGallery(Fragment fragment, int requestCode) {
        if (fragment.getContext() != null) {
            context = fragment.getContext().getApplicationContext();
        }
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        fragment.startActivityForResult(intent, requestCode);
    }

    /** The image the camera wrote to, as started by openCamera. */
    public Uri createCameraUri(Context context) {
        if (cameraUri == null) {
            this.context = context.getApplicationContext();
            cameraUri = newImageUri("camera");
        }
        return cameraUri;
    }

    /** Turns the camera photo upright, as its EXIF orientation says. */
    public void handleCameraPhoto(Activity activity, Uri uri) {
        String path = getRealFilePath(activity, uri);
        if (path == null || !new File(path).exists()) {
            return;
        }
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                    : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
            if (degrees == 0) {
                return;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap == null) {
                return;
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            Bitmap upright = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            FileOutputStream out = new FileOutputStream(path);
            try {
                upright.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** A new image to crop into. */
    public Uri createCropUri() {
        return newImageUri("crop");
    }

    /** Crops the image in place, to width x height. */
    public void cropImage(Fragment fragment, Uri uri, int requestCode, int width, int height) {
        fragment.startActivityForResult(cropIntent(uri, uri, width, height), requestCode);
    }

    public void cropImage(Activity activity, Uri uri, int requestCode, int width, int height) {
        activity.startActivityForResult(cropIntent(uri, uri, width, height), requestCode);
    }

    /** Crops source into output, to width x height. */
    public void cropImageTo(Fragment fragment, Uri source, Uri output, int requestCode, int width, int height) {
        fragment.startActivityForResult(cropIntent(source, output, width, height), requestCode);
    }

    public void cropImageTo(Activity activity, Uri source, Uri output, int requestCode, int width, int height) {
        activity.startActivityForResult(cropIntent(source, output, width, height), requestCode);
    }

    /** The file behind a file: or media-store content: Uri; null when there is none. */
    public String getRealFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /** Reads the image at path, sampled down so that its longer side is near MAX_SIDE. */
    public Bitmap getScaledBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /** The bitmap as a JPEG, Base64-encoded on one line. */
    public String bitmapToString(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /** A new image file of the app's own, which the callers read by its path. */
    private Uri newImageUri(String prefix) {
        String name = prefix + "_" + System.currentTimeMillis() + ".jpg";
        if (context != null) {
            File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
            return Uri.fromFile(new File(dir, name));
        }
        return Uri.fromFile(new File(Environment.getExternalStorageDirectory(), name));
    }

    private Intent cropIntent(Uri source, Uri output, int width, int height) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }
}
