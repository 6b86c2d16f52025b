package com.lanterel.instantgame.ui.common;

import android.view.View;
import android.widget.EditText;

import basic.common.http.FunHttpResponseListener;
import basic.common.util.UiUtil;
import basic.common.widget.activity.AbsBaseFragmentActivity;
import basic.common.widget.view.Topbar;

import com.kx.android.farm.R;
import com.lanterel.instantgame.helper.HttpHandler;

import org.json.JSONObject;

/**
 * 意见反馈：内容与联系方式提交到服务器，成功后关闭
 */
public class FeedBackAct extends AbsBaseFragmentActivity {
    private EditText etContent;
    private EditText etContact;

    @Override
    protected int getInflateLayout() {
        return R.layout.activity_feed_back;
    }

    @Override
    protected void setUpView(View view) {
        Topbar topbar = $(R.id.topbar);
        topbar.setTitle("意见反馈");
        etContent = $(R.id.et_content);
        etContact = $(R.id.et_contact);
        $(R.id.tv_submit).setOnClickListener(v -> submit());
    }

    private void submit() {
        String content = etContent.getText().toString().trim();
        if (content.isEmpty()) {
            UiUtil.toast("请输入反馈内容");
            return;
        }
        showLoading();
        HttpHandler.feedback(content, etContact.getText().toString().trim(), new FunHttpResponseListener() {
            @Override
            public void onSucceed(Object tag, JSONObject result) {
                dismissProgressDialog();
                UiUtil.toast("提交成功，感谢你的反馈");
                finish();
            }

            @Override
            public void onError(Object tag, String message) {
                dismissProgressDialog();
                UiUtil.toast(message);
            }
        });
    }
}
