/*
 * Uploads a list of local images to a server one file at a time through PhotosUploadQueueManager.
 * Each upload call wraps every file in a Thread whose run does a synchronous HTTP upload, reads a
 * JSON reply and takes "filePath" from its "data" object. On failure the thread clears the queue;
 * on success it counts the file done and completes its queue mission, which starts the next one.
 * Results reach the caller through handler posts: the string overloads report collected URLs to
 * PhotosUploaderListener, while the MediaResource overload writes each URL back into its item and
 * reports to PhotosMediaResourceListener. A static RunnableDelayed holds one pending request.
 */
package basic.common.cache.file;

import android.os.Handler;

import basic.common.http.HttpUtil;
import basic.common.log.LoggerUtil;
import basic.common.model.MediaResource;
import basic.common.util.FileUtil;
import basic.common.util.JsonUtil;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 相册管理器
 */
public class PhotosUploader {

	/**
	 * Marks that no upload has begun; each upload call overwrites the count with its file total.
	 */
	private static final int UPLOADING_NOT_START = -1;

	/**
	 * Decremented by each successful file; reaching 0 ends the batch.
	 */
	private int currentUploadingPhotosCountLeft = UPLOADING_NOT_START;

	private int currentUploadingSucceedCount = 0;

	private int currentUploadingFailedCount = 0;

	private boolean cancelFlag = false;

	/**
	 * URLs in the order files finished; this same list object is passed to onSucceed.
	 */
	private ArrayList<String> resultList = new ArrayList<String>();

	private PhotosUploaderListener listener;

	private PhotosMediaResourceListener resourceListener;

	/**
	 * When true, the listener that received the error or success callback is set to null
	 * afterwards, so a batch's end is reported once; next-mission callbacks never clear it.
	 */
	private boolean isAutoDestroyWhenMissionDone = true;

	/**
	 * Built with the no-argument constructor, so it posts to the looper of the thread that created
	 * the uploader; every listener callback runs there, not on an upload thread.
	 */
	private Handler handler = new Handler();

	/**
	 * 上传照片
	 * @param actionUrl
	 * @param filePathes
	 */
	public void uploadPhotos(final String actionUrl, final ArrayList<String> filePathes) {
		// Delegates with isOriginal false.
		uploadPhotos(actionUrl, filePathes, false);
	}
	
	/**
	 * 上传照片
	 * @param actionUrl
	 * @param filePathes
	 */
	public void uploadPhotos(final String actionUrl, final ArrayList<String> filePathes, final boolean isOriginal) {

		// Counters and results are reset per call; they are instance fields, so a second call
		// before the first ends shares them.
		currentUploadingPhotosCountLeft = filePathes.size();
		currentUploadingSucceedCount = 0;
		currentUploadingFailedCount = 0;
		resultList.clear();

		for (int i = 0; i < filePathes.size(); i++) {
			final String filePath = filePathes.get(i).replace("file://", "");
			
			Thread thread = new Thread(){

				@Override
				public void run() {
					boolean succeed = false;
					try {
						// Blocks this mission thread until the server replies.
						String json = HttpUtil.uploadImageWithCompressSynchronized(actionUrl, filePath, null);
						JSONObject object = new JSONObject(json);
						// optBoolean gives false when "ok" is missing, so such a reply counts as
						// failure; any exception, including unparsable JSON, also leaves succeed
						// false.
						boolean ok = object.optBoolean("ok");
						object.optString("msg");
						if (ok) {
							JSONObject dataObject = object.optJSONObject("data");
							String imgUrl = JsonUtil.opt(dataObject, "filePath", String.class);
							resultList.add(imgUrl);
							succeed = true;
							LoggerUtil.d("上传队列", "上传完成 -- " + imgUrl);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// A failure clears the shared queue, dropping every remaining mission,
					// including ones queued by other uploaders, and only onError is reported.
					if(!succeed){
						// 错误，清空队列任务
						PhotosUploadQueueManager.getInstance().encounterErrorMission();
						onDealError();
					}else{
						// With three files, the first success leaves 2 while the queue still has
						// work, so onNextMission fires. The third leaves 0 and completeMission
						// returns true, so onSucceed gets all three URLs.
						int left = --currentUploadingPhotosCountLeft;
						if(!PhotosUploadQueueManager.getInstance().completeMission() && left > 0){
							// 队列任务还未完成，继续下一任务
							onNextMission();
						}else{
							onDealSucceed(resultList);
						}
					}
				}};
				
				// Missions are only queued here; none runs until startMission below.
				PhotosUploadQueueMission mission = new PhotosUploadQueueMission();
				mission.setMission(thread);
				PhotosUploadQueueManager.getInstance().addMission(mission);
		}
		// Does nothing if a mission is already running; the queued ones then run as earlier
		// missions complete.
		PhotosUploadQueueManager.getInstance().startMission();
	}
	
	/**
	 * 上传照片，GIF 以文件方式上传
	 * @param gifActionUrl
	 * @param imageActionUrl
	 * @param filePathes
	 */
	public void uploadPhotos(final String gifActionUrl, final String imageActionUrl, final ArrayList<String> filePathes, final boolean isOriginal) {

		currentUploadingPhotosCountLeft = filePathes.size();
		currentUploadingSucceedCount = 0;
		currentUploadingFailedCount = 0;
		resultList.clear();

		for (int i = 0; i < filePathes.size(); i++) {
			final String filePath = filePathes.get(i).replace("file://", "");
			// The GIF test uses the path as given, before the scheme is stripped.
			final boolean isGif = FileUtil.isGif(filePathes.get(i), null);
			final String actionUrl = isGif ? gifActionUrl : imageActionUrl;
			Thread thread = new Thread(){

				@Override
				public void run() {
					boolean succeed = false;
					try {
						// GIFs go to gifActionUrl as plain files; other images go to
						// imageActionUrl through the compressing upload.
						String json = isGif ? 
								HttpUtil.uploadFileSynchronized(actionUrl, filePath, null) : 
								HttpUtil.uploadImageWithCompressSynchronized(actionUrl, filePath, null);
						JSONObject object = new JSONObject(json);
						boolean ok = object.optBoolean("ok");
						object.optString("msg");
						if (ok) {
							JSONObject dataObject = object.optJSONObject("data");
							String imgUrl = JsonUtil.opt(dataObject, "filePath", String.class);
							resultList.add(imgUrl);
							succeed = true;
							LoggerUtil.d("上传队列", "上传完成 -- " + imgUrl);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					if(!succeed){
						// 错误，清空队列任务
						PhotosUploadQueueManager.getInstance().encounterErrorMission();
						onDealError();
					}else{
						int left = --currentUploadingPhotosCountLeft;
						if(!PhotosUploadQueueManager.getInstance().completeMission() && left > 0){
							// 队列任务还未完成，继续下一任务
							onNextMission();
						}else{
							onDealSucceed(resultList);
						}
					}
				}};
			PhotosUploadQueueMission mission = new PhotosUploadQueueMission();
			mission.setMission(thread);
			PhotosUploadQueueManager.getInstance().addMission(mission);
		}
		PhotosUploadQueueManager.getInstance().startMission();
	}
	
	/**
	 * 上传照片，上传成功后将地址写回 MediaResource
	 * @param gifActionUrl
	 * @param imageActionUrl
	 * @param imageList
	 */
	public void uploadPhotos(final String gifActionUrl, final String imageActionUrl, final ArrayList<MediaResource> imageList) {
		
		// A null or empty list returns at once with no callback.
		if(imageList != null && imageList.size() > 0){
			currentUploadingPhotosCountLeft = imageList.size();
			currentUploadingSucceedCount = 0;
			currentUploadingFailedCount = 0;
			resultList.clear();
			
			for (int i = 0; i < imageList.size(); i++) {
				final String filePath = imageList.get(i).getFilePath().replace("file://", "");
				// Here the GIF test uses the stripped path.
				final boolean isGif = FileUtil.isGif(filePath, null);
				final String actionUrl = isGif ? gifActionUrl : imageActionUrl;
				// Captured so the thread writes back into the item it was built for.
				final int position = i;
				Thread thread = new Thread(){
					
					@Override
					public void run() {
						boolean succeed = false;
						try {
							String json = isGif ? 
									HttpUtil.uploadFileSynchronized(actionUrl, filePath, null) : 
										HttpUtil.uploadImageWithCompressSynchronized(actionUrl, filePath, null);
									JSONObject object = new JSONObject(json);
									boolean ok = object.optBoolean("ok");
									object.optString("msg");
									if (ok) {
										JSONObject dataObject = object.optJSONObject("data");
										String imgUrl = JsonUtil.opt(dataObject, "filePath", String.class);
										// The returned URL replaces the item's local path in
										// place, so the list given to onResourceSucceed holds
										// server paths.
										imageList.get(position).setFilePath(imgUrl);
										succeed = true;
										LoggerUtil.d("上传队列", "上传完成 -- " + imgUrl);
									}
						} catch (Exception e) {
							e.printStackTrace();
						}
						if(!succeed){
							// 错误，清空队列任务
							PhotosUploadQueueManager.getInstance().encounterErrorMission();
							handler.post(new Runnable() {
								
								@Override
								public void run() {
									if(resourceListener != null){
										resourceListener.onResourceError();
									}
									// The resource listener is dropped after the error only when
									// auto-destroy is on.
									if(isAutoDestroyWhenMissionDone){
										resourceListener = null;
									}
								}
							});
						}else{
							int left = --currentUploadingPhotosCountLeft;
							// Same counting as the string overloads, but reported to
							// resourceListener.
							if(!PhotosUploadQueueManager.getInstance().completeMission() && left > 0){
								// 队列任务还未完成，继续下一任务
								handler.post(new Runnable() {
									
									@Override
									public void run() {
										if(resourceListener != null){
											resourceListener.onResourceNextMission();
										}
									}
								});
							}else{
								handler.post(new Runnable() {
									
									@Override
									public void run() {
										if(resourceListener != null){
											resourceListener.onResourceSucceed(imageList);
										}
										if(isAutoDestroyWhenMissionDone){
											resourceListener = null;
										}
									}
								});
							}
						}
					}};
					PhotosUploadQueueMission mission = new PhotosUploadQueueMission();
					mission.setMission(thread);
					PhotosUploadQueueManager.getInstance().addMission(mission);
			}
			PhotosUploadQueueManager.getInstance().startMission();
		}
	}

	/**
	 * Posted to handler; the listener stays set after this callback.
	 */
	private void onNextMission() {
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				if (listener != null) {
					listener.onNextMission();
				}
			}
		});
	}

	private void onDealError() {
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				if (listener != null) {
					listener.onError();
				}
				if(isAutoDestroyWhenMissionDone){
					listener = null;
				}
			}
		});
	}

	/**
	 * Passes the uploader's own resultList, which the next upload call clears.
	 */
	private void onDealSucceed(final ArrayList<String> resultList) {
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				if (listener != null) {
					listener.onSucceed(resultList);
				}
				if(isAutoDestroyWhenMissionDone){
					listener = null;
				}
			}
		});
	}

	public void cancel() {
		cancelFlag = true;
	}

	public boolean isCancel() {
		return cancelFlag;
	}

	public void setListener(PhotosUploaderListener listener) {
		this.listener = listener;
	}
	
	public void setResourceListener(PhotosMediaResourceListener resourceListener) {
		this.resourceListener = resourceListener;
	}

	public boolean isAutoDestroyWhenMissionDone() {
		return isAutoDestroyWhenMissionDone;
	}

	public void setAutoDestroyWhenMissionDone(boolean isAutoDestroyWhenMissionDone) {
		this.isAutoDestroyWhenMissionDone = isAutoDestroyWhenMissionDone;
	}

	/**
	 * Returns the pending request, or null before any append and after clearDelayedTask.
	 */
	public static RunnableDelayed getDelayedTask() {
		return task;
	}

	public static void clearDelayedTask() {
		task = null;
	}

	/**
	 * Replaces any earlier pending request with a new one and copies the target paths into its own
	 * list; appending ["a","b"] then ["c"] leaves only ["c"].
	 */
	public static void appendDelayedTask(int triggerAlbumId, ArrayList<String> targetList, boolean isOriginal){
		PhotosUploader.task = new RunnableDelayed();
		PhotosUploader.task.triggerAlbumId = triggerAlbumId;
		PhotosUploader.task.targetList.addAll(targetList);
		PhotosUploader.task.isOriginal = isOriginal;
	} 
	
	/**
	 * Static, so one pending request is shared by every uploader.
	 */
	public static RunnableDelayed task;

	public static class RunnableDelayed {
		public boolean isOriginal;
		public int triggerAlbumId;
		public ArrayList<String> targetList = new ArrayList<String>();
	}
	
	/**
	 * Callbacks arrive through handler on its looper thread; onError or onSucceed ends a batch,
	 * while onNextMission marks one file done with more left.
	 */
	public interface PhotosUploaderListener{
		public void onError();
		public void onSucceed(ArrayList<String> mediaUrlArray);
		public void onNextMission();
	}

	public interface PhotosMediaResourceListener{
		public void onResourceError();
		public void onResourceSucceed(ArrayList<MediaResource> imageList);
		public void onResourceNextMission();
	}
}
