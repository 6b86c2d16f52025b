/*
 * Takes an image path and an aspect ratio from the launch bundle, decodes the image so its longer
 * side is at most 2048 px, and shows it. Confirming cuts the largest centred region of that ratio
 * from the decoded bitmap, writes it as a JPEG under the clip folder, and returns its absolute
 * path as the "image-path" extra with RESULT_OK. Cancelling finishes without setting a result, and
 * an unreadable image closes the screen at once.
 */
package basic.common.widget.view.clipview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import basic.common.util.FileUtil;
import basic.common.widget.activity.AbsBaseFragmentActivity;

import com.kx.android.farm.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片裁切：按 aspectX:aspectY 取图片中间最大的区域，保存后以 "image-path" 返回。
 */
public class ClipImageAct extends AbsBaseFragmentActivity {

    private static final int MAX_DECODE_SIZE = 2048;
    private static final String DIC = FileUtil.getAidFolder() + File.separator + "image" + File.separator + "clip" + File.separator;

    private String imagePath;
    private int aspectX, aspectY;
    private Bitmap bitmap;

    @Override
    protected int getInflateLayout() {
        return R.layout.act_clip_image;
    }

    @Override
    protected void getBundle(Bundle args) {
        if (args != null) {
            imagePath = args.getString("image-path");
            // Both default to 1, giving a square clip. They must be positive, since saveClip
            // divides by them.
            aspectX = args.getInt("aspectX", 1);
            aspectY = args.getInt("aspectY", 1);
        }
        if (imagePath != null) {
            imagePath = imagePath.replace("file://", "");
        }
    }

    @Override
    protected void setUpView(View view) {
        bitmap = decode(imagePath);
        // Reached for a null path as well as for a missing or undecodable file.
        if (bitmap == null) {
            showToast("图片无法读取");
            finish();
            return;
        }
        ((ImageView) $(R.id.clip_image)).setImageBitmap(bitmap);
        $(R.id.clip_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        $(R.id.clip_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String path = saveClip();
                if (path == null) {
                    showToast("裁切失败，请重试");
                    return;
                }
                Intent data = new Intent();
                data.putExtra("image-path", path);
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        });
    }

    private static Bitmap decode(String path) {
        if (path == null || !new File(path).exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Only reads the dimensions into outWidth and outHeight; no pixels are allocated.
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // Doubles the sample size until the longer side fits. For example, a 5000 px side gives
        // 5000, 2500, 1250, so inSampleSize ends at 4. If the bounds could not be read, both sizes
        // are -1 and the loop does not run.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_DECODE_SIZE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 取中间符合宽高比的最大区域
     */
    private String saveClip() {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int clipW = w;
        // Starts from the full width. For example, a 1000x800 bitmap at 16:9 needs a 562 px height
        // and keeps width 1000. At 1:1 it would need 1000 > 800, so it uses 800x800.
        int clipH = w * aspectY / aspectX;
        if (clipH > h) {
            clipH = h;
            clipW = h * aspectX / aspectY;
        }
        // The offsets centre the region. For example, 800x800 taken from 1000x800 starts at x 100,
        // y 0.
        Bitmap clip = Bitmap.createBitmap(bitmap, (w - clipW) / 2, (h - clipH) / 2, clipW, clipH);
        new File(DIC).mkdirs();
        File file = new File(DIC, "clip_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            clip.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
