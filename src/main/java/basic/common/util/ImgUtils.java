/*
 * Writes a Bitmap to a per-account temp folder as a quality-60 JPEG named by the current
 * millisecond time. It can optionally register the file with the system gallery and request a
 * media scan. Copies a View's rendered content into a standalone Bitmap. Save failures return an
 * empty string, not an exception.
 */
package basic.common.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import basic.common.widget.application.LXApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImgUtils {
    /**
     * 将图片保存到本地指定目录，并添加到相册中
     */
    public static String saveImageToGallery(Context context, Bitmap bitmap) {
        return saveImageToGallery(context, bitmap, true);
    }

    /**
     * 将图片保存到本地指定目录，并添加到相册中
     * @param context
     * @param bitmap
     * @param isCopyGallery 是否将图片添加到相册中
     * @return   指定目录下的图片本地路径
     */
    public static String saveImageToGallery(Context context, Bitmap bitmap, boolean isCopyGallery) {
        if (bitmap == null) {
            return "";
        }
        // The folder lives under FileUtil.ROOT_FOLDER and the account id, so each account writes
        // to its own directory.
        String savePath = FileUtil.ROOT_FOLDER + "/" + LXApplication.getInstance().getAccountId() + "/kaixin/tempImg";
        File tempImg = new File(savePath);
        if (!tempImg.exists()) {
            if (!tempImg.mkdirs()) {
                return "";
            }
        }
        // Two saves in the same millisecond share a name; the second sees the file already exists
        // and writes over it.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(tempImg, fileName);
        try {
            if (!file.exists()) {
                if (!file.createNewFile()) {
                    return "";
                }
            }
            FileOutputStream fos = new FileOutputStream(file);
            boolean imgResult = bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);
            fos.flush();
            fos.close();
            // Gallery insertion and the scan broadcast run even when compress returned false, but
            // only a successful compress returns the path.
            if (isCopyGallery) {
            	// 其次把文件插入到系统图库
            	MediaStore.Images.Media.insertImage(context.getContentResolver(),
            			file.getAbsolutePath(), fileName, null);
            	Uri uri = Uri.fromFile(file);
            	// 通知图库更新  
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            }
            if (imgResult) {
                return file.getPath();
            } else {
                return "";
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only after an IOException, so a failed write or close also returns "".
        return "";
    }

    /** 根据view构建bitmap*/
    public static Bitmap getBitmap(View view) {
        view.setDrawingCacheEnabled(true);
        Bitmap cache = view.getDrawingCache();
        // The cache bitmap is copied first because destroyDrawingCache below releases it; without
        // a copy the caller would hold a discarded bitmap.
        Bitmap bitmap = cache != null ? Bitmap.createBitmap(cache) : null;
        view.setDrawingCacheEnabled(false);
        view.destroyDrawingCache();
        return bitmap != null ? bitmap : null;
    }
}
