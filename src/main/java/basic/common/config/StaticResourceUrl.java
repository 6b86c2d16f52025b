/*
 * Builds web page and image addresses by appending relative paths to Config.STATICRESOURCE_URL
 * once, when the class is initialised.
 */
package basic.common.config;

import com.lanterel.instantgame.config.Config;

/**
 * Only SHARE_DEFAULT_IMG_URL is final. The other fields are public and can be reassigned by any
 * code, which would change the address for every later reader.
 */
public class StaticResourceUrl {
    public static final String SHARE_DEFAULT_IMG_URL = Config.STATICRESOURCE_URL + "images/ic_launcher.png";

    /**
     * Ends in "?token=", so callers append the raw token value directly; the same holds for the
     * real-name and lottery addresses below.
     */
    public static String INVITEURL = Config.STATICRESOURCE_URL + "frondend/FunGameInvite/invite.html?token=";

    /**
     * Ends in a bare "?", so the caller supplies a whole query string, for example "a=1&b=2".
     */
    public static String INVITELANDING = Config.STATICRESOURCE_URL + "frondend/FunGameInvite/inviteLanding.html?";

    public static String USER_AGREEMENT_URL = Config.STATICRESOURCE_URL + "frondend/FunGameInvite/userPro.htm";

    public static String WITHDRAW_INTRODUCTIONS_URL = Config.STATICRESOURCE_URL + "frondend/FunGameInvite/cashWithdrawalPro.html";

    public static String HELP_FEEDBACK_URL = Config.STATICRESOURCE_URL + "frondend/FunGameInvite/cashWithdrawalHelp.html";

    public static String COPYRIGHT_INTRODUCTIONS_URL = Config.STATICRESOURCE_URL + "frondend/FunGameInvite/copyright.htm";

    public static String WITHDRAW_PASSWORD_URL = Config.STATICRESOURCE_URL + "frondend/FunGameInvite/tutorial.html";

    public static String REAL_NAME_CERTIFICATION_URL = Config.STATICRESOURCE_URL + "frondend/FunGameInvite/realname.html?token=";

    //消耗金币抽奖
    public static String CONSUME_REWARD_LOTTERY_URL = Config.STATICRESOURCE_URL + "frondend/FunGameInvite/turntableActivity.html?token=";
}
