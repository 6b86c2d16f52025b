/*
 * Abstract base for a one-form screen with a top bar, two LoginEditLayout fields and a continue
 * button on the cus_act_login layout. Subclasses supply the styling, validation, request and
 * result handling. A click runs verificationText, shows a progress dialog, and calls
 * sendRequestToServer. Either way the dialog is closed, then dealNetResult receives the body on
 * success and showNetError runs on failure.
 */
package basic.common.login;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import basic.common.http.HTTPException;
import basic.common.http.HttpResponseListener;
import basic.common.log.LoggerUtil;
import basic.common.widget.activity.AbsBaseFragmentActivity;
import basic.common.widget.view.Topbar;

import com.kx.android.farm.R;

public abstract class CustomLoginAct extends AbsBaseFragmentActivity
{
	public Topbar			topbar;
	public View				rootView;
	private Button			btngoon;
	public LoginEditLayout	cvEditLayout_1;
	public LoginEditLayout	cvEditLayout_2;

	@Override
	protected int getInflateLayout ()
	{
		return R.layout.cus_act_login;
	}

	@Override
	public void onDestroy ()
	{
		super.onDestroy();
	}

	@Override
	protected void setUpView (View rootView)
	{
		// The views are assigned before initStyle runs, so subclasses can style them there.
		this.rootView = rootView;
		btngoon = (Button) $(R.id.btn_goon);
		cvEditLayout_1 = (LoginEditLayout) $(R.id.cvEditLayout_1);
		cvEditLayout_2 = (LoginEditLayout) $(R.id.cvEditLayout_2);
		topbar = (Topbar) $(R.id.topbar);

		mainBgd();

		initStyle();

		btngoon.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick (View v)
			{
				// A failed validation sends no request and shows no dialog.
				if (!verificationText()) return;
				showProgressDialog();
				sendRequestToServer(new HttpResponseListener()
				{
					@Override
					public void onError (Object object, HTTPException error)
					{
						dismissProgressDialog();
						LoggerUtil.showNetError(context);
					}

					@Override
					public void onComplete (Object object, String arg)
					{
						dismissProgressDialog();
						dealNetResult(arg);
					}
				});
			}
		});
	}

	/**
	 * Empty, so calling it changes nothing.
	 */
	private void mainBgd ()
	{

	}

	/** 初始化样式 */
	public abstract void initStyle ();

	/** 校验数据 */
	public abstract boolean verificationText ();

	/** 发送请求 */
	public abstract void sendRequestToServer (
			HttpResponseListener responseListener);

	/** 处理请求返回数据 */
	public abstract void dealNetResult (String result);

	/**
	 * Left empty: nothing is loaded on refresh.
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
