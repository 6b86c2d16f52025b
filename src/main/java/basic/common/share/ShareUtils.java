/*
 * Builds one invite-link share content and hands it to ShareFactory for the platform named by a
 * fixed string: WechatMoments or Wechat, QZone or QQ, and ShortMessage.
 */
package basic.common.share;

import android.content.Context;

import basic.common.config.StaticResourceUrl;
import basic.common.share.myShare.ShareContent;
import basic.common.share.myShare.ShareFactory;
import basic.common.widget.application.LXApplication;

import com.kx.android.farm.R;

/**
 * 分享邀请链接到微信（好友/朋友圈）或 QQ（好友/空间）
 */
public class ShareUtils {

    private static ShareContent inviteContent(Context context) {
        // Built afresh for every share, so the link carries the token current at that moment,
        // appended straight after INVITEURL with no separator; the title comes from app_name and
        // the text from share_invite_desc.
        return new ShareContent(ShareContent.TYPE_URL, context.getString(com.chad.library.R.string.app_name),
                context.getString(R.string.share_invite_desc))
                .setUrl(StaticResourceUrl.INVITEURL + LXApplication.getInstance().getToken())
                .setThumbName("mxt_ic_launcher");
    }

    /**
     * @param isWeChatMoment true 分享到朋友圈，false 分享给好友
     */
    public static void shareWeChat(Context context, boolean isWeChatMoment) {
        ShareFactory.createShare(context, isWeChatMoment ? "WechatMoments" : "Wechat").share(inviteContent(context));
    }

    /**
     * @param isQZone true 分享到QQ空间，false 分享给QQ好友
     */
    public static void shareQQ(Context context, boolean isQZone) {
        ShareFactory.createShare(context, isQZone ? "QZone" : "QQ").share(inviteContent(context));
    }

    public static void shareSms(Context context) {
        ShareFactory.createShare(context, "ShortMessage").share(inviteContent(context));
    }
}
