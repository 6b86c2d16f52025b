/*
 * Runs photo upload missions one at a time from a single shared FIFO list. startMission starts the
 * head only when nothing is running. The running mission must then call completeMission, which
 * removes the head and starts the next, or encounterErrorMission, which drops every queued
 * mission.
 */
package basic.common.cache.file;

import java.util.ArrayList;

/**
 * 图片上传队列管理Manager
 */
public class PhotosUploadQueueManager {
	
	private static PhotosUploadQueueManager instance = new PhotosUploadQueueManager();

	public static PhotosUploadQueueManager getInstance(){
		return instance;
	}
	
	private ArrayList<PhotosUploadQueueMission> queue = new ArrayList<PhotosUploadQueueMission>(); 
	/**
	 * Starts at -1 so the first mission gets index 0; indexes keep rising across the manager's
	 * lifetime, even after the queue empties.
	 */
	private int currentMaxIndex = -1;
	private boolean isRunning;
	
	private PhotosUploadQueueManager(){
		
	}
	
	/**
	 * 加入任务
	 * @param mission
	 */
	public synchronized void addMission(PhotosUploadQueueMission mission){
		mission.setIndex(genIndex());
		queue.add(mission);
	}
	
	/**
	 * 开始下一个任务
	 */
	public synchronized void startMissionInternal(){
		if(queue != null && !queue.isEmpty()){
			isRunning = true;
			queue.get(0).startMission();
		}
	}
	
	/**
	 * 开始任务
	 */
	public synchronized void startMission(){
		if(queue != null && !queue.isEmpty() && !isRunning){
			isRunning = true;
			queue.get(0).startMission();
		}
	}
	
	/**
	 * 完成一个任务
	 * @return 是否已整个队列是否已完成
	 */
	public synchronized boolean completeMission(){
		if(queue.isEmpty()){
			isRunning = false;
			return true;
		}
		queue.remove(0);
		if(queue.isEmpty()){
			isRunning = false;
			return true;
		}
		startMissionInternal();
		return false;
	}
	
	/**
	 * 遇到错误，自动清空所有任务
	 */
	public synchronized void encounterErrorMission(){
		queue.clear();
		isRunning = false;
	}
	
	public synchronized int getMissionCount(){
		if(queue == null){
			return 0;
		}else{
			return queue.size();
		}
	}
	
	private int genIndex(){
		return ++currentMaxIndex;
	}
	
}
