/*
 * Sends the app's HTTP requests through one OkHttp client that the static block builds once, with
 * a 30-second connect timeout and the platform's default certificate trust. The AbsHttp entry
 * points build form posts, GET query strings or multipart uploads. They then either block in
 * execute or pass the call to enqueue, which delivers listener callbacks on the main thread. JSON
 * replies go through parseResponse, which unwraps a plain or compressed data payload before
 * callers see it. The singleton adds no state of its own, so every caller shares the static
 * client.
 */
package basic.common.http;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import basic.common.log.LoggerUtil;
import basic.common.util.ImageUtil;
import basic.common.util.JsonUtil;
import basic.common.util.StrUtil;

import io.github.lizhangqu.coreprogress.ProgressHelper;
import io.github.lizhangqu.coreprogress.ProgressUIListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class OkHttpUtil extends AbsHttp {

	public static String TAG="HTTP";
	private static    OkHttpUtil        instance;
	/**
	 * Shared by all sync and async calls, so its timeouts and connection pool apply app-wide; it
	 * is assigned once in the static block.
	 */
	private static final OkHttpClient   mOkHttpClient;
	private static final MediaType      CONTENT_TYPE = MediaType.parse("application/x-www-form-urlencoded");

	static {
		OkHttpClient.Builder builder            =            new            OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS);
		//使用系统默认的证书校验
		try {
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// Initialising with a null KeyStore makes the factory load the system's default
			// trusted certificates; the first trust manager is taken as the X509 one.
			factory.init((KeyStore) null);
			final X509TrustManager tm=(X509TrustManager) factory.getTrustManagers()[0];
			builder.sslSocketFactory(new SSLSocketFactoryCompat(tm), tm);

		} catch (Exception e) {
			// Any failure aborts class initialisation, so the first use of OkHttpUtil throws and
			// the class stays unusable afterwards.
			throw new RuntimeException(e);
		}
		mOkHttpClient=builder.build();
	}

	private OkHttpUtil() {
	}

	public static synchronized OkHttpUtil getInstance() {
		if (instance == null) {
			instance = new OkHttpUtil();
		}
		return instance;
	}

	public OkHttpClient getmOkHttpClient() {
		return mOkHttpClient;
	}

	/**
	 * Blocks the calling thread, so it cannot run on the Android main thread; the caller owns the
	 * returned Response and its body.
	 */
	public static Response execute(Request request) throws IOException {
		return mOkHttpClient.newCall(request).execute();
	}

	/**
	 * Runs the call on OkHttp's threads and reposts listener callbacks to the main looper. tag
	 * comes back unchanged so callers can tell concurrent requests apart, and a null listener just
	 * skips callbacks.
	 */
	public static void enqueue(final Request request, final Object tag, final IHttpResponseListener listener) {
		final long start_get_data= System.currentTimeMillis();


		final android.os.Handler handler=new android.os.Handler(Looper.getMainLooper());
		mOkHttpClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, final IOException e) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onError(tag,new HTTPException(e));
						}
					}
				});

			}

			@Override
			public void onResponse(Call call, final Response response) throws IOException {
				try{
					final int code=response.code();

					// The body is read and parsed on the worker thread, and it can be read only
					// once, so newResult is the only copy the runnable gets.
					final String newResult=parseResponse(response);

					//延迟执行的间隔时间
					long delayMillis=0-(System.currentTimeMillis()-start_get_data);
					// delayMillis starts as minus the elapsed time, e.g. 0 - 250 = -250 after 250
					// ms, and is clamped here, so the runnable is posted with zero delay.
					if(delayMillis<0){
						delayMillis=0;
					}

					//延迟执行的runnable
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							sendTokenTimeOutBroad(newResult);
							// Success needs both a 2xx status and non-empty parsed text; a 200
							// whose body fails to parse takes the error branch with newResult
							// null.
							if (response.isSuccessful() && StrUtil.isNotEmpty(newResult)) {
								printFormattedHttpResult(request,newResult);
								if (listener != null) {
									listener.onComplete(tag,newResult);
								}
							} else {
								// Only the HTTP status is broadcast, e.g. 500 for a server error,
								// even when its body parsed.
								sendIntentErrorCodrBroad(code);
								if (listener != null) {
									listener.onError(tag,new HTTPException(newResult));
								}
							}
						}
					}, delayMillis);
				}catch (Exception e){
					e.printStackTrace();
					// This path calls onError on OkHttp's worker thread, not on the main thread
					// like the other callbacks.
					if(listener!=null){  listener.onError(tag, new HTTPException(e));}
				}
			}
		});
	}



	/**
	 * Returns the trimmed body, rewritten when its data object has a v field, or null if anything
	 * throws. v of 0 means d holds JSON text directly; any other v means d is Base64 of compressed
	 * bytes that StrUtil.unzip expands. E.g. data {"v":0,"d":"{\"a\":1}"} comes back as data
	 * {"a":1} plus debug_v 0, with other top-level fields kept.
	 */
	private static String parseResponse(Response response) {
		String data = null;
		try {
			data = response.body().string().trim();
			JSONObject datajson = JsonUtil.opt(data, "data", JSONObject.class);
			if (datajson != null && datajson.has("v")) {
				int v = datajson.optInt("v");
				String base64Data;
				if (v == 0) {
					base64Data = datajson.optString("d");
				} else {
					byte[] bytedata = Base64.decode(datajson.optString("d"), Base64.DEFAULT);
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					StrUtil.unzip(bytedata, baos);
					base64Data = baos.toString();
					baos.close();
				}
				JSONObject finaljson = new JSONObject(data);
				// An empty d becomes an empty object instead of a JSON parse error.
				finaljson.put("data", StrUtil.isEmpty(base64Data) ? new JSONObject() : new JSONObject(base64Data));
				finaljson.put("debug_v", v);
				data = finaljson.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}
	@Override
	public void cancel(Object tag) {
	}

	@Override
	public void doPost(String http_url, IHttpParameters params, IHttpResponseListener listener) {
		LoggerUtil.d(TAG, "url=" + http_url+params.fromMap());
		// The parameter string is sent as is under the form content type, with no further URL
		// encoding, unlike execute's toOkHttpParam.
		RequestBody body = toHttpParamsNoEncode(params);
		Request request = new Request.Builder().url(http_url).addHeader(HEADER_KEY_CLIENT_DATA, ClientDataValueToUTF8()).post(body).tag(params.getTag()).build();
		enqueue(request, params.getTag(), listener);
	}

	@Override
	public void doGet(String http_url, IHttpParameters params, IHttpResponseListener listener) {
		LoggerUtil.d(TAG, "url=" + http_url+"?"+params.fromMap());
		// The query is joined with a fixed ?, so http_url must not already carry a query string.
		String url=http_url+"?"+params.fromMap();
		Request request    = new Request.Builder().url(url).addHeader(HEADER_KEY_CLIENT_DATA, ClientDataValueToUTF8()).tag(params.getTag()).build();
		enqueue(request, params.getTag(), listener);
	}


	/**
	 * Synchronous form post that returns parsed text, or null on network or parse failure; it does
	 * not check the HTTP status.
	 */
	@Override
	public String execute(String http_url, IHttpParameters params) {
		FormBody.Builder  bodyBuilder = toOkHttpParam(params);
		FormBody          body        = bodyBuilder.build();
		Request           request     = new Request.Builder().url(http_url).addHeader(HEADER_KEY_CLIENT_DATA, ClientDataValueToUTF8()).post(body).tag(params.getTag()).build();
		String            result      = null;
		try {
			Response response = execute(request);
			result = parseResponse(response);
			return result;
		} catch (IOException e) {
			e.printStackTrace();
			return result;
		}
	}





	/**
	 * Drops entries whose key or value is null or whose value is empty, e.g. {a=1, b=} yields only
	 * a=1; FormBody encodes each pair, and field order follows HashMap iteration.
	 */
	public FormBody.Builder toOkHttpParam(IHttpParameters params) {
		FormBody.Builder httpParam = new FormBody.Builder();
		HashMap<String, String>paramsMap = params.toMap();
		Iterator<String>iterator           =      paramsMap.keySet().iterator();

		while (iterator.hasNext()) {
			String key = iterator.next();
			String value  = paramsMap.get(key);
			if (key == null || value == null || StrUtil.isEmpty(value)) {
				continue;
			}
			httpParam.add(key, value);
		}
		return httpParam;
	}

	public RequestBody toHttpParamsNoEncode(IHttpParameters params) {
		return RequestBody.create(CONTENT_TYPE, params.fromMap());
	}

	@Override
	public String uploadSync(String http_url, String filePath, Object... imgAttr) throws IOException {
		return uploadSync(http_url,new File(filePath),imgAttr);
	}
	@Override
	public String uploadSync(String http_url, File file, Object... imgAttr) throws IOException {
		if(file==null||!file.exists()) return null;
		ProgressUIListener listener=null;
		// Progress is reported only when exactly one extra argument is passed, and that argument
		// must be a ProgressUIListener or the cast throws.
		if(imgAttr!=null&&imgAttr.length==1) {
			listener=(ProgressUIListener) imgAttr[0];
		}
		// The form holds a fixed text field, the file as part file, and the same file again as an
		// octet-stream part named another, so its bytes are sent twice.
		RequestBody fileBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
				.addFormDataPart("hello", "android")
				.addFormDataPart("file", file.getName(), RequestBody.create(null, file))
				.addPart(
						Headers.of("Content-Disposition", "form-data; name=\"another\""),
						RequestBody.create(MediaType.parse("application/octet-stream"), file))
				.build();

		Request.Builder builder = new Request.Builder();
		builder.url(http_url);

		if (listener!=null) {
			builder.post(ProgressHelper.withProgress(fileBody, listener));
		}else{
			builder.post(fileBody);
		}
		Request request    = builder.build();
		// Returns the raw trimmed body, without parseResponse, the client-data header or a status
		// check.
		String result=mOkHttpClient.newCall(request).execute().body().string().trim();
		return result;
	}
	@Override
	public void uploadAsync(final String http_url, final String filePath, IHttpResponseListener listener, Object... imgAttr) throws IOException {
		uploadAsync(http_url, new File(filePath.replace("file://","")), listener,imgAttr);
	}
	@Override
	public void uploadAsync(final String http_url, final File file, IHttpResponseListener listener, Object... imgAttr) throws IOException {
		// A missing file returns without a request, and the listener is never called.
		if(file==null||!file.exists()) return;

		ProgressUIListener listener1=null;
		if(imgAttr!=null&&imgAttr.length==1) {
			listener1=(ProgressUIListener) imgAttr[0];
		}

		RequestBody fileBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
				.addFormDataPart("hello", "android")
				.addFormDataPart("file", file.getName(), RequestBody.create(null, file))
				.addPart(
						Headers.of("Content-Disposition", "form-data; name=\"another\""),
						RequestBody.create(MediaType.parse("application/octet-stream"), file))
				.build();

		Request.Builder builder = new Request.Builder();
		builder.url(http_url);

		if (listener1!=null) {
			builder.post(ProgressHelper.withProgress(fileBody, listener1));
		}else{
			builder.post(fileBody);
		}
		Request request    = builder.build();
		// No tag is passed, so the listener receives a null tag.
		enqueue(request,null,listener);
	}
	@Override
	public void uploadAsyncKey(final String http_url,String key, final String filePath, IHttpResponseListener listener, Object... imgAttr) throws IOException {
		uploadAsyncKey(http_url,key, new File(filePath.replace("file://","")), listener,imgAttr);
	}
	@Override
	public void uploadAsyncKey(final String http_url,String key, final File file, IHttpResponseListener listener, Object... imgAttr) throws IOException {
		if(file==null||!file.exists()) return;

		ProgressUIListener listener1=null;
		if(imgAttr!=null&&imgAttr.length==1) {
			listener1=(ProgressUIListener) imgAttr[0];
		}

		// Same layout as uploadAsync, except the file part is named by key and typed image/jpg.
		RequestBody fileBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
				.addFormDataPart("hello", "android")
				.addFormDataPart(key, file.getName(), RequestBody.create(MediaType.parse("image/jpg"), file))
				.addPart(
						Headers.of("Content-Disposition", "form-data; name=\"another\""),
						RequestBody.create(MediaType.parse("application/octet-stream"), file))
				.build();

		Request.Builder builder = new Request.Builder();
		builder.url(http_url);

		if (listener1!=null) {
			builder.post(ProgressHelper.withProgress(fileBody, listener1));
		}else{
			builder.post(fileBody);
		}
		Request request    = builder.build();
		enqueue(request,null,listener);


	}
	/**
	 * Calls ImageUtil.compressImage on the path with 80 on the caller's thread, then uploads
	 * whatever file is at that path.
	 */
	public void uploadImageWithCompressAsync(String http_url, final String imgPath, IHttpResponseListener listener, Object... imgAttr) throws IOException {
		ImageUtil.compressImage(imgPath, 80);
		uploadAsync(http_url, imgPath, listener, imgAttr);
	}
	public String uploadImageWithCompressSync(String url, String imagePath, Object... imgAttr) throws IOException {
		ImageUtil.compressImage(imagePath,80);
		return  uploadSync(url, imagePath,imgAttr);
	}

	public static void  printFormattedHttpResult(Request request, String returnValue) {
		try {
			LoggerUtil.d(TAG,
					"请求 -- " + request +
							"\n返回 -- " + returnValue
			);
		} catch (Exception e) {
			e.printStackTrace();
			LoggerUtil.e(TAG,"打印Http结果出错");
		}
	}

}
