/*
 * Handles two image jobs: rewriting a local picture file at a lower quality, and choosing how a
 * picture of known size is scaled and rendered in an ImageView. Both methods are static and keep
 * no state.
 */
package basic.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

/**
 * Local image files and how an image is fitted into a view.
 */
public class ImageUtil {

    /** Larger bitmaps than this (px on a side) cannot be drawn by the GPU. */
    public static final int MAX_TEXTURE_SIZE = 4096;

    /**
     * Re-encodes the image file in place at the given JPEG quality (0-100). GIFs and PNGs keep
     * their format. Returns false when the file cannot be read or written.
     */
    public static boolean compressImage(String path, int quality) {
        if (StrUtil.isEmpty(path)) {
            return false;
        }
        String filePath = path.replace("file://", "");
        // GIFs return false and the file is left as it is; BitmapFactory would decode only a
        // single frame.
        if (FileUtil.isGif(filePath, null)) {
            return false;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        if (bitmap == null) {
            return false;
        }
        // The extension test is case-insensitive, so "A.PNG" stays PNG. Any other extension is
        // written as JPEG, which is the format where quality applies.
        Bitmap.CompressFormat format = filePath.toLowerCase(Locale.US).endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        FileOutputStream out = null;
        try {
            // Opening the stream truncates the file. This works only because the whole bitmap was
            // decoded into memory first.
            out = new FileOutputStream(filePath);
            return bitmap.compress(format, quality, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Fits an image of width x height into the view: a picture taller than the screen's shape
     * (a long picture) fills the width (CENTER_CROP), others are shown whole (FIT_CENTER). A
     * picture too large for the GPU is drawn in software. Returns the scale type set.
     */
    public static ScaleType imageHwaAndScaleTypeAutoFix(Context context, ImageView imageView, int width, int height) {
        // Hardware rendering stays on only if both sides fit the texture limit: 4000x3000 keeps
        // it, 5000x800 turns it off.
        AndroidSysUtil.openHardWareAccelerate(imageView,
                width <= MAX_TEXTURE_SIZE && height <= MAX_TEXTURE_SIZE);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        ScaleType scaleType = ScaleType.FIT_CENTER;
        // Compares aspect ratios by cross-multiplying in long so the products cannot overflow int.
        // A 1000x3000 image on a 1080x1920 screen gives 3,240,000 > 1,920,000, so CENTER_CROP. A
        // zero or negative side keeps FIT_CENTER.
        if (width > 0 && height > 0 && (long) height * dm.widthPixels > (long) width * dm.heightPixels) {
            scaleType = ScaleType.CENTER_CROP;
        }
        imageView.setScaleType(scaleType);
        return scaleType;
    }
}
