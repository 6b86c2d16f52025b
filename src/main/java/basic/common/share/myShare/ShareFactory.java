/*
 * Maps a share type string to a concrete AbsShare: WeChat moments or friends, QQ friend or zone,
 * or SMS.
 */
package basic.common.share.myShare;

import android.content.Context;

public class ShareFactory {
	
	/**
	 * 按类型生成对应的分享功能
	 * @param context 上下文
	 * @param shareType 分享的类型（"WechatMoments"：微信朋友圈；"Wechat"：微信朋友；"QQ"：好友；"QZone"：空间；"ShortMessage"：信息）
	 * @return 对应的分享功能，不支持的类型返回null
	 */
	public static AbsShare createShare(Context context, String shareType){
		// Starts as null, so any type matching no branch, including null, since equals is called
		// on the literals, is returned as null.
		AbsShare share = null;
		if("WechatMoments".equals(shareType)){ //微信朋友圈
			// The boolean picks the moments target for WeChat and the zone target for QQ.
			share = new WXShare(context,true);
		}else if("Wechat".equals(shareType)){ //微信朋友
			share = new WXShare(context,false);
		}else if("QQ".equals(shareType)){
			share = new QQAndrQQZoneShare(context,false);
		}else if("QZone".equals(shareType)){ //qq空间
			share = new QQAndrQQZoneShare(context,true);
		}else if("ShortMessage".equals(shareType)){ //信息
			share = new SmsShare(context);
		}
		return share;
	}
}
