// Stand-in for the WeChat OpenSDK (not served here): share a message to a chat or to Moments.
// With no WeChat on hand, the stand-in hands the message on to the system share sheet.
package com.tencent.mm.opensdk.modelmsg;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class SendMessageToWX {
    public static class Req extends BaseReq {
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene;

        @Override
        public int getType() {
            return ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX;
        }

        @Override
        public BaseResp answer(Context context) {
            StringBuilder text = new StringBuilder();
            for (String part : new String[]{message.title, message.description,
                    message.mediaObject == null ? null : message.mediaObject.describe()}) {
                if (part != null && !part.isEmpty()) {
                    text.append(text.length() > 0 ? "\n" : "").append(part);
                }
            }
            Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_SUBJECT, message.title)
                    .putExtra(Intent.EXTRA_TEXT, text.toString());
            context.startActivity(Intent.createChooser(send, scene == WXSceneTimeline ? "分享到朋友圈" : "分享给微信好友")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return null;
        }
    }
}
