/*
 * Process-wide static state shared by all callers: session and ad timestamps, the cached game
 * list, a share flag and a dialog flag. Values survive screen changes but not a restart of the
 * process.
 */
package com.lanterel.instantgame.model.manager;

import java.util.ArrayList;
import java.util.List;

import com.lanterel.instantgame.model.game.RecommendGame;

/**
 * 内存中的应用状态（进程结束即清空）。时间单位毫秒，0 表示未设置。
 */
public class UserModel {

	private static long startTime;
	private static long lastAdTime;
	/**
	 * Starts as an empty list and stays non-null unless setGameData is given null; getGameData
	 * returns the list itself, so changes made by callers affect the shared copy.
	 */
	private static List<RecommendGame> gameData = new ArrayList<>();
	private static int shareFlag;
	private static boolean isShowDialog;

	public static long getStartTime() {
		return startTime;
	}

	public static void setStartTime(long time) {
		startTime = time;
	}

	public static long getLastAdTime() {
		return lastAdTime;
	}

	public static void setLastAdTime(long time) {
		lastAdTime = time;
	}

	public static List<RecommendGame> getGameData() {
		return gameData;
	}

	public static void setGameData(List<RecommendGame> data) {
		gameData = data;
	}

	public static int getShareFlag() {
		return shareFlag;
	}

	public static void setShareFlag(int flag) {
		shareFlag = flag;
	}

	public static boolean isShowDialog() {
		return isShowDialog;
	}

	public static void setIsShowDialog(boolean show) {
		isShowDialog = show;
	}
}
