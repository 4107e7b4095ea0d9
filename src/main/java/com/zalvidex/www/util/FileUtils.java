/*
 * Static file helpers: an MD5 checksum computed by streaming the file in 8 KB blocks, a stream
 * copy shared by the other utilities, a rename-then-delete, and recursive deletion of a folder
 * tree.
 */
package com.zalvidex.www.util;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

/**
 * File checksums and deletion.
 */
public class FileUtils {
    private static final String TAG = "TFN";

    /** The file's MD5 as lower-case hex, or "" when it cannot be read. */
    public static String getFileMD5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                digest.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // %02x keeps each byte's leading zero, so the 16 digest bytes always give 32
                // characters; the byte 0x0a becomes 0a, not a.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            Log.d(TAG, "md5 failed: " + file + " " + e);
            return "";
        }
    }

    /** Copies what is left of in to out. */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
    }

    /** Renames the file before deleting it, so its name is free at once even if deletion lags. */
    public static boolean deleteFileSafely(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        // The temporary name is in the same folder, so renameTo never moves the file to another
        // file system.
        File renamed = new File(file.getParent(), System.currentTimeMillis() + ".deleting");
        // If the rename fails, the original is deleted directly; the result reports only the final
        // delete.
        return file.renameTo(renamed) ? renamed.delete() : file.delete();
    }

    /** Deletes a file, or a folder with everything in it. */
    public static boolean delete(String path) {
        File file = new File(path);
        // listFiles returns null for a plain file or a missing path, which ends the recursion;
        // child results are ignored and only the top delete is reported.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child.getPath());
            }
        }
        return file.delete();
    }
}
