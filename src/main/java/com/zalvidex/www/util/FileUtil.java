/*
 * Handles the app's photo files: a folder chosen under external app storage or else internal
 * storage, JPEG bytes saved there under a time-based name, and Base64 of an image. The path of the
 * last saved photo lives in one static field shared by all callers. saveJpeg sets it,
 * getStoragePath reads it, and dropLastPhoto clears it and can delete the file.
 */
package com.zalvidex.www.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Photo files: the app's photo folder, the last saved photo and Base64 of an image.
 */
public class FileUtil {
    private static final String TAG = "TFN";

    /** Path of the last saved photo, "" when there is none. */
    private static String storagePath = "";

    public static String getStoragePath() {
        return storagePath;
    }

    /** The app's photo folder, created when missing. */
    public static String createRootPath(Context context) {
        File root = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (root == null) {
            // getExternalFilesDir returns null when external storage is unavailable, so a photo
            // folder in internal storage is used instead.
            root = new File(context.getFilesDir(), "photo");
        }
        // mkdirs returns false when the folder already exists; the result is ignored and the path
        // is returned either way.
        root.mkdirs();
        return root.getAbsolutePath();
    }

    /** Saves JPEG bytes in the photo folder as the last photo; "" when writing fails. */
    public static String saveJpeg(Context context, byte[] data) {
        // The current time in milliseconds forms the name: IMG_, then the digits, then .jpg.
        File file = new File(createRootPath(context), "IMG_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
            // storagePath changes only after every byte is written, so a failed write leaves the
            // previous value, which is then returned.
            storagePath = file.getAbsolutePath();
        } catch (IOException e) {
            Log.d(TAG, "save photo failed " + e);
        }
        return storagePath;
    }

    /** Forgets the last saved photo, deleting its file when asked. */
    public static void dropLastPhoto(boolean deleteFile) {
        // The length check keeps an empty path from being turned into a File and deleted.
        if (deleteFile && storagePath.length() > 0) {
            new File(storagePath).delete();
        }
        storagePath = "";
    }

    /** Base64 of the bitmap as JPEG when given, else of the file's bytes; null when unreadable. */
    public static String imgToBase64(String path, Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (bitmap != null) {
            // Quality 100 gives the least JPEG compression; when a bitmap is given, path is not
            // read.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } else {
            try (InputStream in = new FileInputStream(path)) {
                FileUtils.copy(in, out);
            } catch (IOException e) {
                Log.d(TAG, "read image failed " + e);
                return null;
            }
        }
        // NO_WRAP leaves out line breaks, so the result is one line.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
