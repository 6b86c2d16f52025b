/*
 * Second step of a password reset: it takes the phone, safeCode and title passed by FindPwd1 and
 * lets the user type a new password twice. The inherited form supplies cvEditLayout_1,
 * cvEditLayout_2 and topbar; verificationText gates the input, sendRequestToServer posts the
 * reset, and dealNetResult shows the outcome and closes the screen on success.
 */
package basic.common.login;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import basic.common.http.HttpResponseListener;
import basic.common.log.LoggerUtil;
import basic.common.util.StrUtil;
import basic.common.widget.view.Topbar;

import com.kx.android.farm.R;

import org.json.JSONException;
import org.json.JSONObject;

/*
    重置密码
*/
public class FindPwd2 extends CustomLoginAct {

	private String phoneStr;
	private String safeCode;
	private String title = "找回密码";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extras are read after super.onCreate, so the fields hold the intent values once
		// onCreate returns.
		init();
	}
	
	private void init(){
		phoneStr = getIntent().getStringExtra("phoneStr");
		safeCode = getIntent().getStringExtra("safeCode");
		title = getIntent().getStringExtra("title");
	}
	
	@Override
	public void initStyle(){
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
			public void onButton1Click(View view) {

				finish();
			}

			@Override
			public void onButton3Click(View view) {
			}

			@Override
			public void onButton2Click(View view) { }
		});
	}
	
	@Override
	public void sendRequestToServer(HttpResponseListener requestListener) {
		// Only the first field is sent; verificationText has already required that both trimmed
		// fields match.
		String newPwd = cvEditLayout_1.getEditText().getText().toString().trim();
		// Phone and safeCode come unchanged from FindPwd1's successful code check.
		LoginHandler.resetPwd(phoneStr, safeCode, newPwd, requestListener);
	}

	@Override
	public void dealNetResult(String rlt) {
		try {
			JSONObject j = new JSONObject(rlt);
			boolean ok = j.optBoolean("ok");
			String msg = j.optString("msg");
			if(ok)
			{
				LoggerUtil.show(context, getString(R.string.find_pwd_success));
				// FindPwd1 finished itself, so closing here returns past both reset screens.
				this.finish();
			}else
			{
				// The server "msg" is not shown; a rejection and an unparsable reply both give the
				// same fixed failure text.
				LoggerUtil.show(context, getString(R.string.update_pwd_fail));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			LoggerUtil.show(context, getString(R.string.update_pwd_fail));
		}
	}

	@Override
	public boolean verificationText() {
		// Checks run in order: an empty new password, then LoginHandler.verifyPassword, then an
		// empty confirmation, then equality; the first failure shows its toast and returns false.
		String pwd = cvEditLayout_1.getEditText().getText().toString().trim();
		String pwd2 = cvEditLayout_2.getEditText().getText().toString().trim();
		if(StrUtil.isEmpty(pwd)){
			Toast.makeText(context, "请输入新密码", Toast.LENGTH_SHORT).show();
			return false;
		}else if(!LoginHandler.verifyPassword(pwd)){
			Toast.makeText(context, "密码不符合规范", Toast.LENGTH_SHORT).show();
			return false;
		}if(StrUtil.isEmpty(pwd2)){
			Toast.makeText(context, "请再输人一次密码", Toast.LENGTH_SHORT).show();
			return false;
		}else if(!pwd.equals(pwd2)){
			Toast.makeText(context, "两次输入的密码不一样请重新输入！", Toast.LENGTH_SHORT).show();
			// On a mismatch, e.g. "abc123" and "abc124", both fields are cleared so the user
			// starts over.
			cvEditLayout_1.getEditText().setText("");
			cvEditLayout_2.getEditText().setText("");
			return false;
		}		
		return true;
	}

	@Override
	public String getStatisticsEventId() {
		return "page_forget_pwd_reset_pwd";
	}

}
