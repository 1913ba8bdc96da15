package com.solnonia.minkspayaepslibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Checks of the values the caller and the forms pass in, and the image files of the KYC step.
 */
public class DefineMethods {

    // largest side, in pixels, of an image sent for KYC
    private static final int MAX_IMAGE_SIDE = 1280;

    /**
     * True when the value is missing or only blanks.
     */
    public static boolean isInvalidValidData(String data) {
        return data == null || data.trim().isEmpty();
    }

    /**
     * True unless the number is exactly ten digits.
     */
    public static boolean isInValidMobileNumber(String mobile) {
        // Blanks around the number are trimmed before the check, so a padded ten-digit number
        // passes.
        return mobile == null || !mobile.trim().matches("[0-9]{10}");
    }

    /**
     * True unless the text has the PAN shape: five letters, four digits and a letter.
     */
    public static boolean isInValidPanNo(String pan) {
        // The text is upper-cased first, so lower-case letters pass.
        return pan == null || !pan.trim().toUpperCase(Locale.ROOT).matches("[A-Z]{5}[0-9]{4}[A-Z]");
    }

    /**
     * An empty JPEG file in the app's pictures folder for the camera to write into.
     */
    public static File createImageFile(Context context) throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ROOT).format(new Date());
        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return File.createTempFile("JPEG_" + timeStamp + "_", ".jpg", storageDir);
    }

    /**
     * Scales the image down so that its longer side is at most MAX_IMAGE_SIDE pixels and writes it
     * as a JPEG into a new temporary file. Returns that file's path, or the given path when the
     * image cannot be read or written.
     */
    public static String compressImage(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the size and no pixels, so a large photo is never loaded
        // whole just to be measured.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        // A file that is not an image, or cannot be read, gives no size and is passed on
        // unchanged.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return filePath;
        }
        int inSampleSize = 1;
        // Doubles the sample size while the next halving would still leave the longer side at
        // least MAX_IMAGE_SIDE. For example, a 4000x3000 photo gets 2 (4000/4 = 1000 is too
        // small), decodes at 2000x1500, and is then scaled by 0.64 to 1280x960.
        while (Math.max(options.outWidth, options.outHeight) / (inSampleSize * 2) >= MAX_IMAGE_SIDE) {
            inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        if (bitmap == null) {
            return filePath;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The ratio is capped at 1, so an image already small enough is never enlarged.
        float ratio = Math.min(1f, (float) MAX_IMAGE_SIDE / Math.max(width, height));
        if (ratio < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(width * ratio), Math.round(height * ratio), true);
        }
        try {
            // With no folder given, the file goes to the default temporary directory, not the
            // pictures folder.
            File out = File.createTempFile("compressed_", ".jpg");
            FileOutputStream fos = new FileOutputStream(out);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            } finally {
                fos.close();
            }
            return out.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return filePath;
        }
    }
}
