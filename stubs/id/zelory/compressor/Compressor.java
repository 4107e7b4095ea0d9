/*
 * Stand-in for Compressor (id.zelory.compressor): the served 2.x and 3.x lack the called
 * getDefault(Context).compressToFile(File). Scales a picture down and re-encodes it as JPEG.
 */
package id.zelory.compressor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Compressor {
    /**
     * Pictures are capped at 1280 pixels on the long side and written to a "compressor" cache
     * folder, whereas the library's default compressor fits them within 612 by 816 under an
     * "images" cache folder.
     */
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 80;
    private static Compressor sDefault;

    private final File mFolder;

    private Compressor(Context context) {
        mFolder = new File(context.getCacheDir(), "compressor");
    }

    public static synchronized Compressor getDefault(Context context) {
        if (sDefault == null) {
            sDefault = new Compressor(context.getApplicationContext());
        }
        return sDefault;
    }

    /**
     * A JPEG copy in the cache folder, under the file's name, upright and at most MAX_SIDE pixels
     * on its long side. Nothing is written when the file is no picture.
     */
    public File compressToFile(File file) {
        mFolder.mkdirs();
        File out = new File(mFolder, file.getName());
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        if (bitmap == null) {
            return out;
        }
        float scale = Math.min(1f, (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        try {
            int orientation = new ExifInterface(file.getPath())
                    .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            matrix.postRotate(orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                    : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0);
        } catch (IOException e) {
            // No EXIF: keep as is.
        }
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, stream);
        } catch (IOException e) {
            out.delete();
        }
        return out;
    }
}
