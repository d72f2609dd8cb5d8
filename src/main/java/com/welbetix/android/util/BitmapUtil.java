package com.welbetix.android.util;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Picture helpers for the renter card photo: decoding a picked or taken picture at about the
 * size it is shown at, and the temp file a camera app writes into.
 */
public class BitmapUtil {

    /**
     * Decodes a content: or file: picture, scaled down by a power of two while it stays at least
     * targetWidth x targetHeight. Returns null when the picture can't be read or decoded.
     */
    public static Bitmap getBitmapFromUri(Context context, Uri uri, int targetWidth, int targetHeight) {
        ContentResolver resolver = context.getContentResolver();
        try {
            // First pass reads only the picture size.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = resolver.openInputStream(uri);
            try {
                BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }

            int sampleSize = 1;
            while (options.outWidth / (sampleSize * 2) >= targetWidth
                    && options.outHeight / (sampleSize * 2) >= targetHeight) {
                sampleSize *= 2;
            }

            options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            in = resolver.openInputStream(uri);
            try {
                return BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Deletes the temp file made by getExternalContentPictureUri only while it is still empty, that
     * is when no camera wrote a picture into it. A picture that was taken stays, since it is
     * uploaded later. Null and non-file Uris are ignored.
     */
    public static void deleteTempFile(Uri uri) {
        if (uri == null || !ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return;
        }
        File file = new File(uri.getPath());
        if (file.length() == 0) {
            file.delete();
        }
    }

    /**
     * Creates an empty temp file in the app's pictures folder on external storage, for a camera
     * app to write the picture into. Returns null when external storage is not available.
     */
    public static Uri getExternalContentPictureUri(Context context) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        File directory = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (directory == null) {
            return null;
        }
        try {
            return Uri.fromFile(File.createTempFile("picture_", ".jpg", directory));
        } catch (IOException e) {
            return null;
        }
    }
}
