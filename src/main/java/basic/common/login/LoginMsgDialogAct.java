/*
 * Shows a message dialog screen whose title and text come from the starting intent's "msg" and
 * "strTitle" extras. The title falls back to R.string.info when the extra is empty. Only the OK
 * button is left visible, and both buttons just close the screen.
 */
package basic.common.login;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import basic.common.util.StrUtil;
import basic.common.widget.activity.AbsBaseFragmentActivity;

import com.kx.android.farm.R;

/**
 * 登陆信息弹窗
 */
public class LoginMsgDialogAct extends AbsBaseFragmentActivity {

    /**
     * Defaults used until getBundle replaces them with the intent extras.
     */
    private String strText = "";
    private String strTitle = "";

    @Override
    protected int getInflateLayout() {
        return R.layout.act_login_msg;
    }

    @Override
    protected void setUpView(View view) {
        init();
    }

    @Override
    protected void getBundle(Bundle savedInstanceState) {
        // An intent without "msg" makes getStringExtra return null, so the message view then shows
        // no text.
        strText = getIntent().getStringExtra("msg");
        strTitle = getIntent().getStringExtra("strTitle");
        if (StrUtil.isEmpty(strTitle)) {
            strTitle = getString(R.string.info);
        }
    }

    public void init() {
        TextView alertTitle = $(R.id.alertTitle);
        TextView message = $(R.id.message);
        message.setVisibility(View.VISIBLE);

        final Button button1 = $(R.id.button1);
        button1.setText(R.string.ok);

        final Button button2 = $(R.id.button2);
        button2.setText(R.string.cancel);
        button2.setVisibility(View.VISIBLE);
        // The later GONE call is the one that counts, so the cancel button stays hidden and OK is
        // the only action.
        button2.setVisibility(View.GONE);

        // The background is set for a single button, to match the hidden cancel button.
        button1.setBackgroundResource(R.drawable.selector_lx_dialog_single);
        alertTitle.setText(strTitle);
        message.setText(strText);

        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
