/*
 * Second step of a password reset: the new password is typed twice, checked locally, and sent with
 * a safeCode that the launching bundle supplies. The rootView, topbar and the two edit rows come
 * from CustomLoginAct, and this class fills in their styling, the validation, the request and the
 * handling of the reply.
 */
package basic.common.login;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import basic.common.http.HttpResponseListener;
import basic.common.log.LoggerUtil;
import basic.common.util.StrUtil;
import basic.common.widget.view.Topbar;

import com.kx.android.farm.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Collects a new password twice and validates it locally; sendRequestToServer sends it with the
 * safeCode, and dealNetResult reads the "ok" flag of the reply.
 */
public class ModifyPwd extends CustomLoginAct {
	@Override
	protected void getBundle(Bundle bundle) {
		// Without a bundle, safeCode stays null and is passed to setPwd as it is.
		if(bundle!=null){
			safeCode=bundle.getString("safeCode");
		}
	}

	private String safeCode;
	private String title="设置密码";
	@Override
	public void initStyle() {
		rootView.setBackgroundResource(R.color.public_bgd);
		cvEditLayout_1.setIcon(R.drawable.login_icon_password);
		cvEditLayout_2.setIcon(R.drawable.login_icon_password);
		cvEditLayout_1.setEditTextHint("请输入新密码");
		cvEditLayout_2.setEditTextHint("确认新密码");
		cvEditLayout_1.setPasswordStyle();
		cvEditLayout_2.setPasswordStyle();
		topbar.setVisibility(View.VISIBLE);
		topbar.setTitle(title);
		topbar.setmListener(new Topbar.TopBarListener() {
			
			@Override
			public void onButton3Click(View v) {
			}
			
			@Override
			public void onButton2Click(View v) {}
			
			@Override
			public void onButton1Click(View v) {
				finish();
			}
		});
	}

	@Override
	public void dealNetResult(String response) {
		try {
			JSONObject json = new JSONObject(response);
			boolean ok = json.optBoolean("ok");
			String msg = json.optString("msg");
			if (ok) {
				LoggerUtil.show(context, getString(R.string.find_pwd_success));
				finish();
			} else {
				LoggerUtil.show(context, getString(R.string.update_pwd_fail));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			LoggerUtil.show(context, getString(R.string.update_pwd_fail));
		}
	}
	@Override
	public void sendRequestToServer(HttpResponseListener l) {
		// Only the first field is sent, trimmed the same way verificationText trimmed it before
		// comparing.
		LoginHandler.setPwd(safeCode, cvEditLayout_1.getEditText().getText().toString().trim(), l);
	}
	@Override
	public boolean verificationText() {
		EditText editText1 = cvEditLayout_1.getEditText();
		EditText editText2 = cvEditLayout_2.getEditText();
		String text1 = editText1.getText().toString().trim();
		String text2 = editText2.getText().toString().trim();
		if (StrUtil.isEmpty(text1)) {
			Toast.makeText(context, "请输入新密码", Toast.LENGTH_SHORT).show();
			return false;
		} else if(!LoginHandler.verifyPassword(text1)){
			Toast.makeText(context, "密码不符合规范", Toast.LENGTH_SHORT).show();
			return false;
		}
		if (StrUtil.isEmpty(text2)) {
			Toast.makeText(context, "请再输人一次密码", Toast.LENGTH_SHORT).show();
			return false;
		} else if (!text1.equals(text2)) {
			Toast.makeText(context, "两次输入的密码不一样请重新输入！", Toast.LENGTH_SHORT).show();
			editText1.setText("");
			editText2.setText("");
			return false;
		}
		return true;
	}
}
