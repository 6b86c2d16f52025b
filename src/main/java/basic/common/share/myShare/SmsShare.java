/*
 * Opens the SMS composer with no recipient and a text made from the content and the link.
 */
package basic.common.share.myShare;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 短信分享：打开短信应用，正文为内容加链接
 */
public class SmsShare extends AbsShare {

    public SmsShare(Context context) {
        super(context);
    }

    @Override
    public void share(ShareContent shareContent) {
        if (shareContent != null) {
            // Example: content "Join" and url "u" give "Join u"; a null content with url "u" gives
            // " u" with a leading space.
            String body = shareContent.getContent() == null ? "" : shareContent.getContent();
            if (shareContent.getUrl() != null) {
                body += " " + shareContent.getUrl();
            }
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
            intent.putExtra("sms_body", body);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
