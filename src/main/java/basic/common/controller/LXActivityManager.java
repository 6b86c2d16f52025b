/*
 * Keeps one process-wide list of activities in the order they were added, so the last entry is
 * treated as the top. Activities enter and leave through addActivity and removeActivity; the other
 * methods search by fully qualified class name, finish everything, or finish everything above a
 * named activity. The list is a plain LinkedList with no locking.
 */
package basic.common.controller;

import android.app.Activity;

import basic.common.log.LoggerUtil;

import java.util.LinkedList;
import java.util.List;

public class LXActivityManager {

	private List<Activity> activityList = new LinkedList<Activity>();

	/**
	 * The holder class is only loaded on the first getInstance call, and JVM class initialization
	 * creates the instance once at that point.
	 */
	private static class LXActivityManagerHolder {
		private static LXActivityManager instance = new LXActivityManager();
	}

	private LXActivityManager() {
	}

	public static LXActivityManager getInstance() {
		return LXActivityManagerHolder.instance;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
		LoggerUtil.d("ActivityStack", activity.getClass().getName() + " ---START---");
	}

	public void removeActivity(Activity activity) {
		activityList.remove(activity);
		LoggerUtil.d("ActivityStack", activity.getClass().getName() + " ---END---");
	}

	/**
	 * Finishes every listed activity but leaves them in the list; they leave it only through
	 * removeActivity.
	 */
	public void exit() {
		try {
			for (Activity activity : activityList) {
				if (activity != null) {
					activity.finish();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Compares getClass().getName(), the fully qualified name, so a simple class name never
	 * matches.
	 */
	public boolean isActivityAlive(String className) {
		if (activityList != null && activityList.isEmpty() == false) {
			for (int i = 0; i < activityList.size(); i++) {
				if (activityList.get(i).getClass().getName().equals(className))
					return true;
			}
		}
		return false;
	}
	
	public Activity findActivityByClassName(String className){
		if(activityList != null && activityList.isEmpty() == false){
			for (int i = 0; i < activityList.size(); i++) {
				Activity activity = activityList.get(i) ;
				if (activity.getClass().getName().equals(className))
					return activity;
			}
		}
		return null ;
	}

	/**
	 * Returns the most recently added activity still listed, or null when the list is empty.
	 */
	public Activity findActivityOnTop(){
		if(activityList != null && activityList.isEmpty() == false){
			try {
				Activity ret = activityList.get(activityList.size() - 1) ;
				return ret ;
			} catch (Exception e) {
			}
		}
		return null ;
	}
	
	/**
	 * 把指定activity以上的清除
	 */
	public boolean clearTopOf(String tagActivityName){
		// When no activity has that name, returns false and finishes nothing; otherwise finishes
		// only those added after the topmost match, which stays open.
		if(findActivityByClassName(tagActivityName) != null){
			// Walks down from the top, finishing each activity until the named one is reached.
			for (int i = activityList.size() - 1; i >= 0; i--) {
				if (activityList.get(i).getClass().getName().equals(tagActivityName))
					return true;
				activityList.get(i).finish() ;
			}
		}
		return false ;
	}
}
