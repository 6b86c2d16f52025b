/*
 * Opens a screen that shows only the centred text 扫一扫, built in code with no layout file; nothing
 * here uses the camera.
 */
package basic.common.qrcode;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 扫一扫（扫码需要相机，这里只是打开的界面）
 */
public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText("扫一扫");
        setContentView(text);
    }
}
