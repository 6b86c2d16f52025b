/*
 * Builds WeChat share messages for text, images, videos and web pages and sends each one to either
 * a chat or the moments timeline. Each public sender fills a WXMediaMessage with its object,
 * title, description and, where it can get one, a thumbnail. It then calls send, which wraps the
 * message in a request with a time-based transaction id. send posts the request through a freshly
 * registered API instance. getApi also serves the payment callback, which uses it to parse
 * returned intents.
 */
package basic.common.wx;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信分享与支付的入口
 */
public class WXUtil {
    /** 微信开放平台应用 id */
    public static final String APP_ID = "wx_app_id";
    /**
     * Edge length in pixels of the square thumbnails; createScaledBitmap stretches the source to
     * this size without keeping its aspect ratio.
     */
    private static final int THUMB_SIZE = 150;

    public static IWXAPI getApi(Context context) {
        // A new instance is created and registered with APP_ID on every call; the true argument
        // turns on the SDK's signature check.
        IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID, true);
        api.registerApp(APP_ID);
        return api;
    }

    public static void sendTextToWX(Context context, String title, String content, boolean isWeChatMoment) {
        WXMediaMessage msg = new WXMediaMessage(new WXTextObject(content));
        msg.title = title;
        msg.description = content;
        send(context, "text", msg, isWeChatMoment);
    }

    public static void sendImg(Context context, String title, Bitmap bitmap, boolean isWeChatMoment) {
        WXMediaMessage msg = new WXMediaMessage(new WXImageObject(bitmap));
        msg.title = title;
        // The full bitmap goes into the image object, and a 150 by 150 scaled copy becomes the
        // thumbnail.
        msg.setThumbImage(Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true));
        send(context, "img", msg, isWeChatMoment);
    }

    public static void sendVideo(Context context, String videoUrl, String title, String content, String thumbPath,
            boolean isWeChatMoment) {
        WXVideoObject video = new WXVideoObject();
        video.videoUrl = videoUrl;
        WXMediaMessage msg = new WXMediaMessage(video);
        msg.title = title;
        msg.description = content;
        // A null path, or a file that cannot be decoded, leaves the message without a thumbnail.
        Bitmap thumb = thumbPath == null ? null : BitmapFactory.decodeFile(thumbPath);
        if (thumb != null) {
            msg.setThumbImage(Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true));
        }
        send(context, "video", msg, isWeChatMoment);
    }

    /**
     * thumbName 为缩略图的图片资源名（drawable 或 mipmap）
     */
    public static void sendWebPageToWX(Context context, String url, String title, String content, String thumbName,
            boolean isWeChatMoment) {
        WXMediaMessage msg = new WXMediaMessage(new WXWebpageObject(url));
        msg.title = title;
        msg.description = content;
        if (thumbName != null) {
            // Looks the name up as a drawable first and then as a mipmap; getIdentifier returns 0
            // when neither exists, and then no thumbnail is set. Unlike the other senders, this
            // thumbnail is not scaled.
            int id = context.getResources().getIdentifier(thumbName, "drawable", context.getPackageName());
            if (id == 0) {
                id = context.getResources().getIdentifier(thumbName, "mipmap", context.getPackageName());
            }
            Bitmap thumb = id == 0 ? null : BitmapFactory.decodeResource(context.getResources(), id);
            if (thumb != null) {
                msg.setThumbImage(thumb);
            }
        }
        send(context, "webpage", msg, isWeChatMoment);
    }

    private static void send(Context context, String type, WXMediaMessage msg, boolean isWeChatMoment) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The type and the current time in milliseconds form the transaction id; e.g. "video" at
        // time 123 gives "video123".
        req.transaction = type + System.currentTimeMillis();
        req.message = msg;
        // true selects the timeline scene and false a single chat.
        req.scene = isWeChatMoment ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        getApi(context).sendReq(req);
    }
}
