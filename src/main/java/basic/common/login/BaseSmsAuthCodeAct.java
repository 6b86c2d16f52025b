/*
 * Base activity for phone-number verification by SMS code. It asks the server for a code, shows a
 * one-second countdown that keeps the send button disabled, submits the code for checking, and can
 * fill in a code found in an incoming SMS. Subclasses supply both network requests and every view
 * change through the abstract hooks. The countdown is driven by baseHandler and countRunnable:
 * each tick decrements checkCount and re-posts itself until the count goes below zero.
 * canMatchCodeFromSMS gates SMS parsing and is set when a code is requested.
 */
package basic.common.login;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.EditText;

import basic.common.http.HTTPException;
import basic.common.http.HttpResponseListener;
import basic.common.log.LoggerUtil;
import basic.common.util.StrUtil;
import basic.common.widget.activity.AbsBaseFragmentActivity;

import com.kx.android.farm.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class BaseSmsAuthCodeAct extends AbsBaseFragmentActivity
{
	/** 倒计时消息 */
	private static final int RESULT_GET_MOBILE_CODE_SUCCESS = 101000;

	/**
	 * Starting value of the countdown. checkCount copies it when the object is built and again in
	 * setSendCodeComming, so a change made later only takes effect at the next code request.
	 */
	public int MAX_CHECK = 60;

	/**
	 * Seconds left in the current countdown. Ticks decrement it, and setSendCodeComming resets it.
	 */
	private int checkCount = MAX_CHECK;

	private Runnable countRunnable = new Runnable()
	{
		@Override
		public void run ()
		{
			// The runnable only sends a message, so each tick is handled in handleMessage on the
			// handler's thread.
			baseHandler.sendEmptyMessage(RESULT_GET_MOBILE_CODE_SUCCESS);
		}
	};

	/**
	 * A Handler built without a Looper binds to the Looper of the thread that creates the
	 * activity, so ticks run on that thread.
	 */
	private Handler baseHandler = new Handler()
	{
		@Override
		public void handleMessage (Message msg)
		{
			// Ticks that arrive after the activity starts finishing are ignored, and the views are
			// left alone.
			if (isFinishing()) return;
			if (msg.what == RESULT_GET_MOBILE_CODE_SUCCESS)
			{
				// With MAX_CHECK 60, the first tick shows 59 and the tick that reaches 0 still
				// shows 0 and re-posts. The next tick gives -1 and resets the button about 61
				// seconds after startCountThread.
				checkCount--;
				if (checkCount >= 0) setSendCodeUnEnable();
				else resetSendCode();
			}
			super.handleMessage(msg);
		}

	};

	private SMSReceiver smsReceiver;

	public boolean canMatchCodeFromSMS = false;

	@Override
	public void registerComponent ()
	{
		smsReceiver = new SMSReceiver(context, new SMSReceiver.OnReceiveListener()
		{
			@Override
			public void onRceiveSMS (String smsBody)
			{
				onReceiveSMS(smsBody);
			}
		});
		// Listens for the system SMS_RECEIVED broadcast. The listener forwards each message body
		// to onReceiveSMS.
		registerReceiver(smsReceiver, new IntentFilter(
				"android.provider.Telephony.SMS_RECEIVED"));
	}

	@Override
	public void unRegisterComponet ()
	{
		// Must pair with registerComponent; unregistering a receiver that was never registered
		// throws IllegalArgumentException.
		unregisterReceiver(smsReceiver);
	}

	public void resetSendCode ()
	{
		// Cancels any pending tick so the countdown stops. checkCount is left as it is until the
		// next setSendCodeComming.
		baseHandler.removeCallbacks(countRunnable);
		onResetSendCodeView();
	}

	public abstract void onResetSendCodeView ();

	private void setSendCodeUnEnable ()
	{
		setSendCodeUnEnableView(checkCount);
		// Schedules the next tick one second after the current count is shown.
		baseHandler.postDelayed(countRunnable, 1000);
	}

	public abstract void setSendCodeUnEnableView (int checkCnt);

	private void setSendCodeComming ()
	{
		setSendCodeCommingView();
		// Reset before each new request so the coming countdown starts again from MAX_CHECK.
		checkCount = MAX_CHECK;
	}

	public abstract void setSendCodeCommingView ();

	public void startCountThread ()
	{
		// Starts the countdown with its first tick after one second. Subclasses call this once the
		// server confirms that the code was sent.
		baseHandler.postDelayed(countRunnable, 1000);
	}

	/**
	 * Rejects a null field, an empty number (literal toast) or a number that
	 * LoginHandler.verifyPhone refuses (resource toast), moving focus to the field in the last two
	 * cases.
	 */
	public boolean verifiMobile (EditText edMobile)
	{
		if (edMobile == null)
		{
			LoggerUtil.e("login", "BaseSmsAuthCodeAct verifiMobile editText is null");
			return false;
		}
		String mobile = edMobile.getText().toString();
		if (StrUtil.isEmpty(mobile))
		{
			LoggerUtil.show(context, "请输入手机号");
			edMobile.requestFocus();
			return false;
		} else if (!LoginHandler.verifyPhone(mobile))
		{
			showToast(R.string.moible_noncompliant);
			edMobile.requestFocus();
			return false;
		}
		return true;
	}

	public boolean verifiAuthCode (EditText edAuthCode)
	{
		if (edAuthCode == null)
		{
			LoggerUtil.e("login", "BaseSmsAuthCodeAct verifiAuthCode editText is null");
			return false;
		}
		String authCod = edAuthCode.getText().toString();
		if (StrUtil.isEmpty(authCod))
		{
			LoggerUtil.show(context, "验证码不能为空");
			edAuthCode.requestFocus();
			return false;
		}
		return true;
	}

	public void getAuthCodeFromServer (EditText edMobile)
	{
		if (!verifiMobile(edMobile))
		{
			return;
		}
		// Validate, enable SMS matching, show progress, reset the counter, then send. On error the
		// dialog is closed and the button restored; on success closing the dialog is left to
		// onGetAuthdCodeComplete.
		canMatchCodeFromSMS = true;
		showProgressDialog();
		setSendCodeComming();

		sendGetAuthCodeRequest(new HttpResponseListener()
		{
			@Override
			public void onError (Object object, HTTPException error)
			{
				dismissProgressDialog();
				LoggerUtil.showNetError(context);
				resetSendCode();
			}

			@Override
			public void onComplete (Object object, String arg)
			{
				onGetAuthdCodeComplete(arg);
			}
		});
	}

	public abstract void sendGetAuthCodeRequest (
			HttpResponseListener responseListener);

	public void getAuthCodeFromServer (String mobile)
	{
		// Unlike the EditText overload, an invalid number returns silently with no toast.
		if (!LoginHandler.verifyPhone(mobile))
		{
			return;
		}
		canMatchCodeFromSMS = true;
		showProgressDialog();
		setSendCodeComming();

		sendGetAuthCodeRequest(new HttpResponseListener()
		{
			@Override
			public void onError (Object object, HTTPException error)
			{
				dismissProgressDialog();
				LoggerUtil.showNetError(context);
				resetSendCode();
			}

			@Override
			public void onComplete (Object object, String arg)
			{
				onGetAuthdCodeComplete(arg);
			}
		});
	}

	public abstract void onGetAuthdCodeComplete (String result);

	public void checkAuthCodeFromServer (EditText edMobile,
			EditText edAuthCode)
	{
		if (!verifiMobile(edMobile) || !verifiAuthCode(edAuthCode))
		{
			return;
		}
		showProgressDialog();

		// On error only a toast is shown and any countdown keeps running. On completion the
		// countdown stops before the subclass sees the result, whatever the server's answer.
		sendCheckAuthCodeRequest(new HttpResponseListener()
		{
			@Override
			public void onError (Object object, HTTPException error)
			{
				dismissProgressDialog();
				LoggerUtil.show(context, getString(R.string.net_error));
			}

			@Override
			public void onComplete (Object object, String arg)
			{
				resetSendCode();
				onCheckAuthCodeComplete(arg);
			}
		});
	}

	public void checkAuthCodeFromServer (String mobile, EditText edAuthCode)
	{
		// The mobile argument is not checked here; only the code field is validated before
		// sending.
		if (!verifiAuthCode(edAuthCode))
		{
			return;
		}
		showProgressDialog();

		sendCheckAuthCodeRequest(new HttpResponseListener()
		{
			@Override
			public void onError (Object object, HTTPException error)
			{
				dismissProgressDialog();
				LoggerUtil.show(context, getString(R.string.net_error));
			}

			@Override
			public void onComplete (Object object, String arg)
			{
				resetSendCode();
				onCheckAuthCodeComplete(arg);
			}
		});
	}

	public abstract void onCheckAuthCodeComplete (String result);

	public abstract void sendCheckAuthCodeRequest (
			HttpResponseListener responseListener);

	public void onReceiveSMS (String smsBody)
	{
		try
		{
			// Nothing is parsed unless a code was requested. The body must also contain the app
			// name and the word "验证码" (verification code). Any exception, such as a null body, is
			// caught and printed.
			if (!canMatchCodeFromSMS) return;

			if (!smsBody.contains(context.getString(com.chad.library.R.string.app_name))) return;
			if (!smsBody.contains("验证码")) return;

			// The quantifier is greedy, so "验证码 4821" yields "4821" while "12345678" yields
			// "123456".
			Pattern p = Pattern.compile("[0-9]{4,6}");
			Matcher m = p.matcher(smsBody);
			String code = "";
			// Keeps the first run of 4 to 6 digits, so a later number in the text does not replace
			// the code.
			if (m.find())
			{
				code = m.group(0);
				LoggerUtil.d("sms", "find code " + code);
			}

			if (StrUtil.isNotEmpty(code)) onGetAuthCodeFromSms(code);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public abstract void onGetAuthCodeFromSms (String code);

	/**
	 * Left empty: this screen loads nothing on refresh.
	 */
	@Override
	protected void requestDataFromServer (boolean fromRefreshClick)
	{
	}

	/**
	 * Left empty: no intent extras are read.
	 */
	@Override
	protected void getBundle (Bundle bundle)
	{
	}

}
