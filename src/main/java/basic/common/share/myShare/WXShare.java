/*
 * Sends a ShareContent to WeChat through WXUtil, choosing the call by the content's numeric type
 * and passing the stored flag that picks moments over a friend chat.
 */
package basic.common.share.myShare;

import android.content.Context;

import basic.common.wx.WXUtil;

/**
 * 微信分享功能
 *
 */
public class WXShare extends AbsShare{
	private boolean isWeChatMoment; //是否分享到微信朋友圈

	public WXShare(Context context, boolean isWeChatMoment) {
		super(context);
		this.isWeChatMoment = isWeChatMoment;
	}

	@Override
	public void share(ShareContent shareContent) {
		// A null content is ignored, as is any type other than 0, 1, 5 or 16; nothing is reported
		// back to the caller.
		if(shareContent != null){
	        //分享的类型为文字
	        if(shareContent.getType() == 0){
	        	WXUtil.sendTextToWX(context, shareContent.getTitle(), shareContent.getContent(), isWeChatMoment);
	        }else if(shareContent.getType() == 1){ //分享的类型为图片
	        	WXUtil.sendImg(context, shareContent.getTitle(), shareContent.getImage(), isWeChatMoment);
	        }else if(shareContent.getType() == 5){ //分享的类型为视频
	        	// Video passes both the file path and its preview image path, while links pass the
	        	// url and thumb name instead.
	        	WXUtil.sendVideo(context, shareContent.getFilePath(), shareContent.getTitle(), shareContent.getContent(),
	        			shareContent.getFileImagePath(), isWeChatMoment);
	        }else if(shareContent.getType() == 16){ //分享的类型为链接
	        	WXUtil.sendWebPageToWX(context, shareContent.getUrl(), shareContent.getTitle(), shareContent.getContent(), 
	        			shareContent.getThumbName(), isWeChatMoment);
	        }
			
		}
	}

}
