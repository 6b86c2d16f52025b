/*
 * Static helpers for the account flows: each request method fills an HttpParameters and posts it
 * to a fixed endpoint through HttpUtil.doPost. The listener it is given receives the reply, and
 * the helpers parse nothing themselves. Passwords go through Utils.md5 in every request that
 * carries one. The class also keeps the last-login profile and the account-or-third-party flag in
 * shared preferences. Its navigation helpers handle logout, token expiry and jumps to the login,
 * main and registration screens, and a few regex checks cover passwords, phone numbers and
 * whitespace.
 */
package basic.common.login;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import basic.common.config.Constants;
import basic.common.config.VersionConfig;
import basic.common.controller.LXActivityManager;
import basic.common.http.FunHttpResponseListener;
import basic.common.http.HttpParameters;
import basic.common.http.HttpUtil;
import basic.common.http.IHttpResponseListener;
import basic.common.log.LoggerUtil;
import basic.common.util.AndroidSysUtil;
import basic.common.util.GlideImgManager;
import basic.common.util.Utils;
import basic.common.util.SharedPreferencesUtils;
import basic.common.util.StrUtil;
import basic.common.widget.application.LXApplication;

import com.lanterel.instantgame.config.Config;
import com.lanterel.instantgame.ui.common.MainActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

/**
 * 登陆相关的handler<br>
 */
public class LoginHandler {

    public static final String TAG = "login";
    /**
     * 登陆地址
     */
    public final static String URL_LOGIN = Constants.webDomain + "account/login";

    /**
     * 第三方登陆
     */
    public final static String OAUTHLOGURL = Config.BASE_URL + "login/third/";

    /**
     * 短信登录接口
     */
    public final static String cellphoneSMSURL = Config.BASE_URL + "login/cellphoneSMS/";

    /**
     * 密码登录接口
     */
    public final static String cellphonePSURL = Config.BASE_URL + "login/cellphonePS/";

    /**
     * 修改密码接口
     */
    public final static String upPsURL = Config.BASE_URL + "userSafe/upPs/";

    /**
     * 发送短信接口
     */
    public final static String sendSMSURL = Config.BASE_URL + "system/sendSMS/";

    /**
     * 绑定手机号接口
     */
    public final static String bindCellphoneURL = Config.BASE_URL + "userSafe/bindCellphone/";

    /**
     * 绑定第三方
     */
    public final static String bindThirdURL = Config.BASE_URL + "userSafe/bindThird/";

    /**
     * 找回密码：发送验证码、校验验证码、重置密码
     */
    public final static String URL_FIND_PWD_SEND_CODE = Constants.webDomain + "account/sendFindPwdCode";
    /**
     * The endpoints are built from two different bases, Constants.webDomain and Config.BASE_URL,
     * so check which base a URL uses before moving it.
     */
    public final static String URL_FIND_PWD_CHECK_CODE = Constants.webDomain + "account/checkFindPwdCode";
    public final static String URL_RESET_PWD = Constants.webDomain + "account/resetPwd";

    /**
     * 设置密码
     */
    public final static String URL_SET_PWD = Constants.webDomain + "account/setPwd";

    /**
     * 校验图片验证码
     */
    public final static String URL_CHECK_RANDOM_IMAGE = Constants.webDomain + "account/checkRandomImageByAid";

    /**
     * 最近一次登录保存信息的文件
     */
    public static final String JUST_LOGIN_INFO = "just_login_info";
    /**
     * 用户最近登录昵称key
     */
    public static final String JUST_LOGIN_NAME = "just_login_user_name";
    /**
     * 用户最近登录头像key
     */
    public static final String JUST_LOGIN_LOGO = "just_login_user_logp";
    /**
     * 用户最近登录标识key，1为通讯证，大于1为第三方uid
     */
    public static final String JUST_LOGIN_AUTHTYPE = "just_login_user_auth_type";

    /**
     * 用户最近登录通讯证key
     */
    public static final String JUST_LOGIN_PASSPROT = "just_login_user_passport";

    /**
     * 账号登陆（不带验证码）
     *
     * @param username
     * @param password
     */
    public static void login(String username, String password, IHttpResponseListener listener) {
        // Sends an empty random code, so this form is for logins that need no image verification
        // code.
        login(username, password, "", listener);
    }

    /**
     * 登陆请求.
     *
     * @param username   用户名或手机号或邮箱
     * @param password   密码
     * @param randomCode 验证码
     * @param listener   返回的监听器
     */
    public static void login(String username, String password, String randomCode, IHttpResponseListener listener) {
        // The request is asynchronous; the result reaches only the given listener.
        HttpParameters params = getLoginHttpParameters(username, password, randomCode);
        HttpUtil.doPost(URL_LOGIN, params, listener);
    }

    private static HttpParameters getLoginHttpParameters(String username, String password, String randomCode) {
        HttpParameters params = new HttpParameters();
        params.append("mobileOrEmail", username);
        params.append("random", randomCode);
        params.append("branch", 2);
        // The server gets the digest from Utils.md5, never the raw password; the other password
        // requests below do the same.
        String md5Pwd = Utils.md5(password);
        params.append("password", md5Pwd);
        // If a device lookup throws, the request still goes out: mobileId and deviceName are left
        // out when getMobileId fails, and only deviceName is left out when the brand lookup fails.
        try {
            String mobileid = AndroidSysUtil.getMobileId(LXApplication.getInstance());
            params.append("mobileId", mobileid);
            // 设备名(默认用手机品牌)
            params.append("deviceName",
                    StrUtil.isNotEmpty(AndroidSysUtil.getMobileBrand(LXApplication.getInstance())) ?
                            AndroidSysUtil.getMobileBrand(LXApplication.getInstance()) : "未知设备");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * 第三方登录接口
     *
     * @param unionid     第三方id,一般为微信unionid,没有一般为微信openid，用于微信公众号找回账号
     * @param authUid     第三方用户uid
     * @param type        第三方类型（QQ、新浪或微信）
     * @param accessToken 验证授权
     * @param iconUrl     头像
     * @param nickname    昵称
     * @param sex         性别（男：1；女：0）
     */
    public static void authLogin(String unionid, String authUid, int type, String accessToken, String iconUrl, String nickname, int sex, FunHttpResponseListener httpResponseListener) {
        // Every value is passed through unchanged; channelId comes from VersionConfig, not from
        // the caller.
        HttpParameters params = new HttpParameters();
        params.append("uniqueId", authUid); // 用户唯一标志
        params.append("type", type); // 第三方类型
        params.append("channelId", VersionConfig.getAppChannelId());
        params.append("nickname", nickname);
        params.append("avatar", iconUrl);
        params.append("sex", sex); // 1为男性，0为女性
        params.append("unionId", unionid); // 第三方id,一般为微信unionid,没有一般为微信openid，用于微信公众号找回账号
        params.append("accessToken", accessToken); // 验证授权
        HttpUtil.doPost(OAUTHLOGURL, params, httpResponseListener);
    }

    /**
     * 短信登录/新增
     *
     * @param context
     * @param cellphone
     * @param smsCode
     * @param listener
     */
    public static void cellphoneSMS(Context context, String cellphone, String smsCode, IHttpResponseListener listener) {
        HttpParameters params = new HttpParameters();
        params.append("cellphone", cellphone);
        params.append("smsCode", smsCode);
        HttpUtil.doPost(cellphoneSMSURL, params, listener);
    }

    /**
     * 密码登录
     *
     * @param context
     * @param cellphone
     * @param password
     * @param listener
     */
    public static void cellphonePS(Context context, String cellphone, String password, IHttpResponseListener listener) {
        // Same endpoint and field names that LoginDlgPsd relies on; the password is sent as its
        // md5 under the key "ps".
        HttpParameters params = new HttpParameters();
        params.append("cellphone", cellphone);
        params.append("ps", Utils.md5(password));
        HttpUtil.doPost(cellphonePSURL, params, listener);
    }

    /**
     * 修改密码
     *
     * @param context
     * @param smsCode
     * @param password
     * @param listener
     */
    public static void upPs(Context context, String smsCode, String password, IHttpResponseListener listener) {
        HttpParameters params = new HttpParameters();
        params.append("smsCode", smsCode);
        params.append("ps", Utils.md5(password));
        HttpUtil.doPost(upPsURL, params, listener);
    }

    /**
     * 绑定手机号
     *
     * @param context
     * @param cellphone
     * @param smsCode
     * @param listener
     */
    public static void bindCellphone(Context context, String cellphone, String smsCode, IHttpResponseListener listener) {
        HttpParameters params = new HttpParameters();
        params.append("cellphone", cellphone);
        params.append("smsCode", smsCode);
        HttpUtil.doPost(bindCellphoneURL, params, listener);
    }

    /**
     * 绑定第三方
     *
     * @param context
     * @param uniqueId
     * @param type
     * @param listener
     */
    public static void bindThird(Context context, String uniqueId, int type, IHttpResponseListener listener) {
        HttpParameters params = new HttpParameters();
        params.append("uniqueId", uniqueId);
        params.append("type", type);
        HttpUtil.doPost(bindThirdURL, params, listener);
    }

    /**
     * 发送短信接口
     */
    public static void sendSMS(String cellphone, int ruleId, IHttpResponseListener listener) {
        // ruleId is passed through unchanged; its meaning is fixed by the server.
        HttpParameters params = new HttpParameters();
        params.append("cellphone", cellphone);
        params.append("ruleId", ruleId);
        HttpUtil.doPost(sendSMSURL, params, listener);
    }

    /**
     * 找回密码：发送验证码
     */
    public static void sendFindPwdCode(String mobile, IHttpResponseListener listener) {
        HttpParameters params = new HttpParameters();
        params.append("mobile", mobile);
        HttpUtil.doPost(URL_FIND_PWD_SEND_CODE, params, listener);
    }

    /**
     * 找回密码：校验验证码，返回safeCode
     */
    public static void checkFindPwdCode(String mobile, String code, IHttpResponseListener listener) {
        // The safeCode in this reply is what resetPwd and setPwd expect next, so the flow runs
        // send code, check code, then reset.
        HttpParameters params = new HttpParameters();
        params.append("mobile", mobile);
        params.append("code", code);
        HttpUtil.doPost(URL_FIND_PWD_CHECK_CODE, params, listener);
    }

    /**
     * 找回密码：重置密码
     */
    public static void resetPwd(String mobile, String safeCode, String password, IHttpResponseListener listener) {
        HttpParameters params = new HttpParameters();
        params.append("mobile", mobile);
        params.append("safeCode", safeCode);
        params.append("password", Utils.md5(password));
        HttpUtil.doPost(URL_RESET_PWD, params, listener);
    }

    /**
     * 设置密码
     */
    public static void setPwd(String safeCode, String password, IHttpResponseListener listener) {
        HttpParameters params = new HttpParameters();
        params.append("safeCode", safeCode);
        params.append("password", Utils.md5(password));
        HttpUtil.doPost(URL_SET_PWD, params, listener);
    }

    /**
     * 校验图片验证码
     */
    public static void checkRandomImage(String randomCode, IHttpResponseListener listener) {
        HttpParameters params = new HttpParameters();
        // apiCode is the token currently held by LXApplication, so this check is tied to the
        // session in progress.
        params.append("apiCode", LXApplication.getInstance().getToken());
        params.append("random", randomCode);
        HttpUtil.doPost(URL_CHECK_RANDOM_IMAGE, params, listener);
    }

    /***********************************************************************************************************/
    /*************************************************上次登录信息**********************************************/
    /***********************************************************************************************************/
    public static void setLatestLoginInfo(Context context, int logLogin, String passport, String name, String logop) {
        // All four values go into the same preferences file, JUST_LOGIN_INFO, and the getters
        // below read them back under the same keys.
        SharedPreferencesUtils.put(context, JUST_LOGIN_INFO, JUST_LOGIN_NAME, name);
        SharedPreferencesUtils.put(context, JUST_LOGIN_INFO, JUST_LOGIN_LOGO, logop);
        SharedPreferencesUtils.put(context, JUST_LOGIN_INFO, JUST_LOGIN_AUTHTYPE, logLogin);
        SharedPreferencesUtils.put(context, JUST_LOGIN_INFO, JUST_LOGIN_PASSPROT, passport);
    }

    // 获取最近登录昵称
    public static String getLatestLoginName(Context context) {
        return SharedPreferencesUtils.getString(context, JUST_LOGIN_INFO, JUST_LOGIN_NAME);
    }

    // 获取最近登录头像
    public static String getLatestLoginLogo(Context context) {
        return SharedPreferencesUtils.getString(context, JUST_LOGIN_INFO, JUST_LOGIN_LOGO);
    }

    // 获取最近登录标识
    public static int getLatestLoginAuthType(Context context) {
        return SharedPreferencesUtils.getInt(context, JUST_LOGIN_INFO, JUST_LOGIN_AUTHTYPE);
    }

    // 获取最近登录通讯证
    public static String getLatestLoginPassport(Context context) {
        return SharedPreferencesUtils.getString(context, JUST_LOGIN_INFO, JUST_LOGIN_PASSPROT);
    }


    /**
     * A separate preferences file from JUST_LOGIN_INFO, holding only the account-or-third-party
     * flag.
     */
    private final static String LOGIN_STATE_FILE = "login_account";
    private final static String IS_LOGIN_ACCOUNT = "is_login_account";

    // 返回true表示用户名登陆。返回false表示用第三方登陆
    public static boolean getIsLoginWithAccount() {
        // Returns false when the flag was never written, which reads the same as a third-party
        // login.
        return LXApplication.getInstance().getSharedPreferences(LOGIN_STATE_FILE, Context.MODE_PRIVATE).getBoolean(
                IS_LOGIN_ACCOUNT, false);
    }

    // true表示用户名登陆，false表示用第三方登陆
    public static void setIsLoginWithAccount(boolean isLoginWithAccount) {
        // commit() writes synchronously, so the new value is on disk before this method returns.
        LXApplication.getInstance().getSharedPreferences(LOGIN_STATE_FILE, Context.MODE_PRIVATE).edit()
                .putBoolean(IS_LOGIN_ACCOUNT, isLoginWithAccount).commit();
    }

    public static void logout(Context context, EventBus eventBus) {
        // Steps run in order: clear image caches, clear account data and flags, bring up the main
        // screen, then post the logout event. An exception at any step skips the rest.
        try {
            GlideImgManager.getInstance().clearDiskCache(context);
            GlideImgManager.getInstance().clearMemoryCache(context);
            //清除数据
            LXApplication.getInstance().clearAccountInfo();
            LXApplication.getInstance().setShowRed(false);
            //关闭统计
            LXApplication.getInstance().setStaistics(false);
            // 打开主界面--将mainactivity至于桟顶
            enterMainAct(context);

            eventBus.post(new Intent("com.lanterel.instantgame.action.update.log.out")); // 退出登陆
        } catch (Exception e){
            // Only the exception message is logged, and the caller gets no sign of the failure.
            LoggerUtil.e(TAG, e.getMessage());
        }
    }

    public static void tokenFailure(Context context, EventBus eventBus) {
        // logout brings up the main screen first, so the login screen started next lands on top of
        // it.
        logout(context, eventBus);
        goLoginAct(context);
    }

    /**
     * 进入登录
     */
    public static void goLoginAct(Context context, String msg) {
        // A null context makes this a logged no-op rather than a crash.
        if (context == null) {
            LoggerUtil.e(TAG, "goLoginActAndShowErroMsg context is null!!!");
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, LoginDlgList.class);
        intent.putExtra("msg", msg);
        // FLAG_ACTIVITY_NEW_TASK lets this start from a non-activity context such as the
        // application.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void goLoginAct(Context context) {
        goLoginAct(context, "");
    }

    /**
     * 如果未登陆，则跳转到登陆页
     */
    public static boolean gotoLoginAct(Context context) {
        // Returns true only when the user is a tourist and the login screen was launched, so
        // callers can stop their own action.
        if (LXApplication.getInstance().isTourist()) {
            goLoginAct(context);
            return true;
        }
        return false;
    }

    /**
     * 进入首页
     */
    public static void enterMainAct(Context context, Intent postLogin) {

        if (context == null) {
            Log.e("lx", "enterMainAct context is null !!!");
            return;
        }

        // LXActivityManager.exit() runs before MainActivity is started.
        LXActivityManager.getInstance().exit();

        Intent intent = new Intent(context, MainActivity.class);
        // With CLEAR_TOP and SINGLE_TOP, an existing MainActivity in the task has the activities
        // above it finished and gets the intent through onNewIntent instead of being recreated.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    public static void enterMainAct(Context context) {
        enterMainAct(context, null);
    }

    /**
     * Intent extra keys for passing registration data between screens.
     */
    public static final String INTENT_ARG_REG_MOBILE = "intent_arg_reg_mobile";
    public static final String INTENT_ARG_REG_COUNTRYCODE = "intent_arg_reg_countrycode";
    public static final String INTENT_ARG_REG_AUTHCODE = "intent_arg_reg_authcode";
    public static final String INTENT_ARG_REG_PASSWORD = "intent_arg_reg_password";
    public static final String INTENT_ARG_REG_NICKNAME = "intent_arg_reg_nickname";
    public static final String INTENT_ARG_REG_LOGOLOCALPATH = "intent_arg_reg_logolocalpath";
    public static final String INTENT_ARG_REG_LOGONETPATH = "intent_arg_reg_logonetpath";

    /**
     * 进入手机注册
     */
    public static void startToPhone(Context context) {
        Intent intent = new Intent(context, RegQC1.class);
        context.startActivity(intent);
    }

    /**
     * 验证密码
     *
     * @param password
     * @return
     */
    public static boolean verifyPassword(String password) {
        // Accepts 6 to 18 characters drawn from letters, digits and @ ! # $ % ^ & * . ~. For
        // example, "abc123" passes, while "abc 123" fails on the space and "abc12" fails on
        // length. A null password throws, because matcher needs a string.
        Pattern p = Pattern.compile("^[\\@A-Za-z0-9\\!\\#\\$\\%\\^\\&\\*\\.\\~]{6,18}$");
        Matcher m = p.matcher(password);
        return m.matches();
    }

    /**
     * 验证手机号码
     *
     * @param phone
     * @return
     */
    public static boolean verifyPhone(String phone) {
        // Accepts exactly 11 digits starting with 1. For example, "13800000000" passes, while a
        // 10-digit number or one starting with 2 fails.
        Pattern p = Pattern.compile("^[1][0-9]{10}$");
        Matcher m = p.matcher(phone);
        return m.matches();
    }


    public static String replaceBlank(String str) {
        String dest = "";
        if (str != null) {
            // Removes tabs, line breaks and all other whitespace. \s* also matches empty spots,
            // but replacing those changes nothing. For example, "a b\n" becomes "ab", and null
            // returns "".
            Pattern p = Pattern.compile("\t|\r|\n|\\s*");
            Matcher m = p.matcher(str);
            dest = m.replaceAll("");
        }
        return dest;
    }

}
