/*
 * Stays open until a picture is saved. Tapping the take button writes a 640×480 JPEG filled with
 * one colour into the app's camera image folder. On success the activity returns the file's
 * absolute path under RETURN_KEY_PIC with RESULT_OK and finishes. If the write fails, takePicture
 * returns null, a toast is shown and the screen stays open for another try.
 */
package basic.common.camera.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import basic.common.util.FileUtil;
import basic.common.widget.activity.AbsBaseFragmentActivity;

import com.kx.android.farm.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 拍照界面（相机是设备：这里是一个简单的替身，"拍照" 存下一帧纯色画面），
 * 照片路径以 RETURN_KEY_PIC 返回。
 */
public class CameraActivity extends AbsBaseFragmentActivity {

    public static final String RETURN_KEY_PIC = "return_key_pic";
    /**
     * Built once when the class loads, ending in a separator, from the folder
     * FileUtil.getAidFolder() returns.
     */
    private static final String DIC = FileUtil.getAidFolder() + File.separator + "image" + File.separator + "camera" + File.separator;
    private static final int FRAME_WIDTH = 640, FRAME_HEIGHT = 480;

    @Override
    protected int getInflateLayout() {
        return R.layout.act_camera;
    }

    @Override
    protected void setUpView(View view) {
        $(R.id.camera_take).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String path = takePicture();
                if (path == null) {
                    showToast("拍照错误，请重试");
                    return;
                }
                Intent data = new Intent();
                data.putExtra(RETURN_KEY_PIC, path);
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        });
    }

    private String takePicture() {
        Bitmap frame = Bitmap.createBitmap(FRAME_WIDTH, FRAME_HEIGHT, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.rgb(0x45, 0x5A, 0x64));
        // Creates missing folders. If the folder still does not exist, opening the file below
        // throws an IOException, which makes takePicture return null.
        new File(DIC).mkdirs();
        // The quoted IMG is literal text, followed by the date and the time to the second. Two
        // shots within the same second map to the same file name.
        String name = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss").format(new Date()) + ".jpg";
        File file = new File(DIC, name);
        try {
            FileOutputStream out = new FileOutputStream(file);
            // JPEG at quality 90 out of 100.
            frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
