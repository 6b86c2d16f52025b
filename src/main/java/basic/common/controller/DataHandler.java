package basic.common.controller;

import android.content.Context;
import android.util.Log;

import basic.common.http.HTTPException;
import basic.common.http.HttpParameters;
import basic.common.http.HttpUtil;
import basic.common.http.IHttpResponseListener;
import basic.common.util.FileUtil;
import basic.common.util.StrUtil;

public class DataHandler {

	private static final String TAG = "DataHandler" ;
	
	public static final int MODE_ONLY_LOCAL = 0 ;//only getting from the local file
	public static final int MODE_ONLY_NET = 1 ;//only getting from the net
	public static final int MODE_BOTH_ALWAYS = 2 ;//getting from both net and local,if data from local is sucess,both callback will be executed
	public static final int MODE_BOTH_NEED = 3 ;//getting from both net and local,but if data from local is sucess,only the local callback will be executed
	
	
	public interface RequestListener{
		//the callbacks of getting from the local file
		void onLocalSuccess(Object result) ;
		void onLocalFail(String result) ;
		//the callbacks of HTTP request
		void onGetOk(String result) ;
		void onGetFailed(String result) ;
	}

	/**
	 * getting data from the local file and/or the url
	 * @param curUserId the id of the account the local file belongs to
	 * @param localFile local fileName,can be null
	 * @param url url to request,can be null
	 * @param params http params to request
	 * @param mode request data mode
	 * @param listener the listener for callback
	 */


	public static void getData(Context context,long curUserId,String localFile, String url,HttpParameters params,int mode, final RequestListener listener) {
		Log.v(TAG, "getData fileName = "+localFile+",url="+url+",mode="+mode);
		// Local lookup runs for every mode except MODE_ONLY_NET, and only when a file name is
		// given; a missing file name is only logged and the net step still runs.
		if(StrUtil.isNotEmpty(localFile) && mode != MODE_ONLY_NET){//getting from local
			Object o = FileUtil.getFileByAccountId(context, localFile, curUserId);
			if(o != null){
				listener.onLocalSuccess(o);
				// MODE_BOTH_NEED stops here after a local hit, so no request is sent;
				// MODE_BOTH_ALWAYS goes on and both callbacks fire.
				if(mode == MODE_BOTH_NEED)return ;
			}else{
				listener.onLocalFail(null) ;
			}
		}else{
			Log.e("error", "DataHandler getData fileName is null");	
		}	 
		Log.v(TAG, "getData getLoal finish");
		
		// MODE_ONLY_LOCAL never reaches the network, even when a url is given.
		if(mode == MODE_ONLY_LOCAL)return ;
		
		if(StrUtil.isEmpty(url)){
			Log.e("error", "DataHandler getData url is null");	
			return ;
		}
		HttpUtil.doPost(url, params, new IHttpResponseListener() {

			@Override
			public void onError(Object sender, HTTPException he) {
				// The HTTP error detail is dropped; listeners always get an empty string on
				// failure.
				listener.onGetFailed("") ;
			}

			@Override
			public void onComplete(Object sender, String response) {
				listener.onGetOk(response) ;
			}
		});
	}
}
