package basic.common.config;

/**
 * 服务器地址等常量。每个地址都可由同名系统属性 app.xxx 改写（例如测试时指向本机）。
 */
public class Constants {

	/** 调试模式：为 true 时 LoggerUtil 输出日志（VersionConfig.isRelease() 为 0，非正式版） */
	public static boolean DebugMode = true;

	/** 业务接口域名，以 "/" 结尾 */
	public static final String webDomain = System.getProperty("app.web_domain", "http://api-server.example/");

	/** 原图地址前缀，无结尾 "/" */
	public static final String DOMAIN = System.getProperty("app.domain", "https://cdn.example");

	/** 图片地址前缀，无结尾 "/" */
	public static final String DOMAIN_PIC = System.getProperty("app.domain_pic", "https://cdn.example");

	/** 幸运转盘游戏页面 */
	public static final String LuckWebUrl = System.getProperty("app.luck_web_url", "https://cdn.example/xyxnew/pro/open/games/luck/index.html");

	/** 热云统计 appKey */
	public static final String REYUN_APP_KEY = "reyun_app_key";
}
