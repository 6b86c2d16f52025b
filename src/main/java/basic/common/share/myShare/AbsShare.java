/*
 * Abstract base for share targets: subclasses keep the Context given at construction and implement
 * share() to send a ShareContent.
 */
package basic.common.share.myShare;

import android.content.Context;

/**
 * 分享的基类（所有需要分享功能的都要继承此类，并实现share()方法）
 *
 */
public abstract class AbsShare {
	
	protected Context context;
	
	public AbsShare(Context context) {
		this.context = context;
	}

	/**
	 * 分享功能（所有需要分享功能的都要继承此类，并实现share()方法）
	 * @param shareContent 要分享的数据（分享的类型、标题、内容、缩略图名称、文件地址、缩略图bitmap类型、URL）
	 */
	public abstract void share(ShareContent shareContent);
}
