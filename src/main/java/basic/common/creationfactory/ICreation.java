/*
 * Base class for an object whose creation runs in stages. Local hooks come first (preCreate, then
 * insertObjToList or updateObjToList, then updateListViewAfterLocal), followed by an optional file
 * upload, sendToNet, and finally sendCompleTe and updateListViewAfterNet. send, directSend and
 * resend run the network part asynchronously, while sendSyncPartA and sendSyncPartB split the
 * chain for CreationFactory's two threads. Every path reached from sendSyncPartB ends by calling
 * CreationFactory.notifyIfNotEmpty, and failures reach sendCompleTe as the string -1.
 */
package basic.common.creationfactory;

import basic.common.http.HTTPException;
import basic.common.http.IHttpResponseListener;
import basic.common.util.StrUtil;

import java.util.ArrayList;

/**
 * 为了UI进程不阻塞产生的类
 */
public abstract class ICreation<T> {
	public T t;

	public ICreation(T t) {
		this.t = t;
	}

	public abstract void preCreate();

	public abstract void insertObjToList();

	public abstract void updateObjToList();

	public abstract void updateListViewAfterLocal();

	public abstract void updateListViewAfterNet();

	/**
	 * 建立连接后的事情。
	 */
	public abstract void sendCompleTe(String jStr);

	public abstract void afterCreate();

	/**
	 * 是否需要上传文件
	 */
	public abstract boolean needUpload();

	/**
	 * 发送到网络
	 */
	public abstract boolean sendToNet(String params, IHttpResponseListener listener);

	/**
	 * 进行上传操作
	 */
	public abstract String uploadToNet();

	public abstract ArrayList<T> getLocalFileList();

	public abstract void saveLocalFileList(ArrayList<T> localFileList);

	/**
	 * needNotifyThread decides whether the callbacks release CreationFactory's thread B: the
	 * synchronous path passes true, and the threaded upload in uploadAndSend passes false. Returns
	 * sendToNet's result, which thread B uses to decide whether to wait.
	 */
	private boolean sentToNet(final String params, final boolean needNotifyThread) {
		return sendToNet(params, new IHttpResponseListener() {

			@Override
			public void onComplete(Object aTag, String result) {
				sendCompleTe(result);
				updateListViewAfterNet();
				if (needNotifyThread)
					CreationFactory.getInstance().notifyIfNotEmpty();
			}

			@Override
			public void onError(Object aTag, HTTPException e) {
				sendCompleTe("-1");
				updateListViewAfterNet();
				if (needNotifyThread)
					CreationFactory.getInstance().notifyIfNotEmpty();
			}
		});
	}

	public final void send() {
		preCreate();
		insertObjToList();
		updateListViewAfterLocal();
		uploadAndSend();
	}

	/**
	 * 执行第一部分
	 */
	public final void sendSyncPartA() {
		preCreate();
		insertObjToList();
		updateListViewAfterLocal();
	}

	/**
	 * 执行第二部分
	 * 
	 * @return 发送是否成功
	 */
	public final boolean sendSyncPartB() {
		return uploadAndSendSync();
	}

	/**
	 * 直接进行
	 */
	public final void directSend() {
		// Skips insertObjToList and updateListViewAfterLocal, going from preCreate straight to the
		// network stage.
		preCreate();
		uploadAndSend();
	}

	private void uploadAndSend() {
		if (needUpload()) {

			// The upload runs on a new thread so the caller is not blocked by uploadToNet. If
			// StrUtil.isNotEmpty rejects the upload result, failure is reported without calling
			// sendToNet.
			new Thread(new Runnable() {
				@Override
				public void run() {
					final String files = uploadToNet();
					if (StrUtil.isNotEmpty(files)) {
						sentToNet(files, false);
					} else {
						sendCompleTe("-1");
						updateListViewAfterNet();
						CreationFactory.getInstance().notifyIfNotEmpty();
					}
				}
			}).start();
		} else {
			sendToNet("", new IHttpResponseListener() {

				@Override
				public void onComplete(Object aTag, String result) {
					sendCompleTe(result);
					updateListViewAfterNet();
					CreationFactory.getInstance().notifyIfNotEmpty();
				}

				@Override
				public void onError(Object aTag, HTTPException e) {
					sendCompleTe("-1");
					updateListViewAfterNet();
					CreationFactory.getInstance().notifyIfNotEmpty();
				}
			});
		}
	}

	private boolean uploadAndSendSync() {
		if (needUpload()) {
			// Runs uploadToNet on the calling thread, which under CreationFactory is thread B.
			final String img = uploadToNet();
			if (StrUtil.isNotEmpty(img)) {
				return sentToNet(img, true);
			} else {
				// Releases the factory before reporting the failure, and the false return also
				// keeps thread B from waiting on the lock.
				CreationFactory.getInstance().notifyIfNotEmpty();
				sendCompleTe("-1");
				updateListViewAfterNet();
				return false;
			}
		} else {
			return sendToNet("", new IHttpResponseListener() {
				@Override
				public void onComplete(Object aTag, String result) {
					sendCompleTe(result);
					updateListViewAfterNet();
					CreationFactory.getInstance().notifyIfNotEmpty();

				}

				@Override
				public void onError(Object aTag, HTTPException e) {
					sendCompleTe("-1");
					updateListViewAfterNet();
					CreationFactory.getInstance().notifyIfNotEmpty();
				}
			});
		}
	}

	public final void resend() {
		// Same as send, except it calls updateObjToList in place of insertObjToList.
		preCreate();
		updateObjToList();
		updateListViewAfterLocal();
		uploadAndSend();
	}

}
