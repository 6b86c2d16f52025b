/*
 * Builds custom URIs of the form AUTHORITY + type + "/" + innerProtocol, with an optional extra
 * "/" + value segment, and logs each result at verbose level.
 */
package basic.common.config;

import android.util.Log;

import basic.common.util.StrUtil;

public class UriConfig {

    public static final String AUTHORITY = "lianxi_ismpbc://";
    public static final String FILE_PATH = "file://";
    public static final String SEPRATOR = "/";



    public static final String ACTION_DETAIL = "detail";//显示详情
    public static final String ACTION_MAIN = "main";//显示主页
    public static final String ACTION_VIEW = "com.lianxi.action.view";

    /**
     * Joins the pieces with no checks, so a null argument becomes the text "null" through Java
     * string concatenation; for example, ("detail", "x") returns AUTHORITY followed by "detail/x".
     */
    public static String getAction(String type, String innerProtocol){
        Log.v("app", "uri getAction = " + AUTHORITY + type + SEPRATOR + innerProtocol);
        return  AUTHORITY + type + SEPRATOR + innerProtocol;
    }
    /**
     * When StrUtil.isEmpty reports the value as empty, this delegates to the two-part form so that
     * no trailing "/" is added; otherwise ("main", "p", "7") yields AUTHORITY followed by
     * "main/p/7".
     */
    public static String getAction(String type, String innerProtocol,String value){
        if(StrUtil.isEmpty(value)){
            return getAction(type,innerProtocol);
        }
        Log.v("app", "uri getAction = " + AUTHORITY + type + SEPRATOR + innerProtocol+SEPRATOR+value);
        return  AUTHORITY + type + SEPRATOR + innerProtocol+SEPRATOR+value;
    }

}
