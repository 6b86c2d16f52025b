/*
 * Holds app-wide settings as statics: server addresses resolved once at class load from system
 * properties, with built-in defaults, an ad slot id, ad timings in seconds, statistics ids, and
 * the picture-selection limit that PicSelectAct reads.
 */
package com.lanterel.instantgame.config;

/**
 * 应用配置。每个服务器地址都可由系统属性 app.xxx 改写（例如测试时指向本机）。
 */
public class Config {

	/** 游戏平台接口地址，以 "/" 结尾 */
	public static final String BASE_URL = System.getProperty("app.base_url", "http://api-server.example/");

	/** 静态资源（页面、图片）地址，以 "/" 结尾 */
	public static final String STATICRESOURCE_URL = System.getProperty("app.static_resource_url", "http://cdn.download.example/seaport/kxFarm_static/pro/");

	/** 穿山甲 banner 广告位 id (260) */
	public static final String BANNERCODE260 = "945000260";

	/** 新用户首次广告前的等待，秒 */
	public static int ADDELAYNEW = 180;

	/** 两次广告之间的间隔，秒 */
	public static int ADINTERVALNEW = 60;

	/** 统计参数：游戏 id 和服务器 id */
	public static int STATISTICS_GAMEID = 1;
	public static int STATISTICS_SERVER_ID = 1;

	/** 选图最多张数 */
	private static int limit = 9;

	public static void setLimit(int n) {
		limit = n;
	}

	public static int getLimit() {
		return limit;
	}
}
