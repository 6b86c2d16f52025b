/*
 * Runs each share path against a Robolectric activity and reads back the intents it starts.
 * shareWeChat opens a chooser around a send intent whose text ends in the invite link (INVITEURL
 * plus the token). shareQQ starts QQCallBackAct with a share type and a data bundle. The
 * ShortMessage share and gotoShareGameAct start an smsto: intent that carries an sms_body. The
 * second test sends an image and a video through the Wechat share and compares the text of each
 * send intent.
 */
package basic.common.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import basic.common.config.StaticResourceUrl;
import basic.common.login.QQCallBackAct;
import basic.common.share.myShare.AbsShare;
import basic.common.share.myShare.ShareContent;
import basic.common.share.myShare.ShareFactory;
import basic.common.widget.application.LXApplication;

import com.lanterel.instantgame.helper.IntentHelper;
import com.lanterel.instantgame.model.game.RecommendGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareUtilsTest {

    @Test
    public void eachShareChannelHandsTheInviteOn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String invite = StaticResourceUrl.INVITEURL + LXApplication.getInstance().getToken();

        ShareUtils.shareWeChat(activity, true);
        ShareUtils.shareWeChat(activity, false);
        // Each expected chooser title is paired with the next intent taken from the application's
        // started queue. The inner EXTRA_INTENT is the send intent that carries the invite text.
        for (String title : new String[]{"分享给微信好友", "分享到朋友圈"}) {
            Intent chooser = shadowOf(activity.getApplication()).getNextStartedActivity();
            assertEquals(title, chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(invite));
        }

        ShareUtils.shareQQ(activity, true);
        ShareUtils.shareQQ(activity, false);
        // Each shareQQ call is expected to start QQCallBackAct with its share type, and with a
        // KEY_SHARE_DATA bundle whose targetUrl is exactly the invite link.
        for (int type : new int[]{QQCallBackAct.TYPE_SHARE_QQ, QQCallBackAct.TYPE_SHARE_QZONE}) {
            Intent qq = shadowOf(activity).getNextStartedActivity();
            assertEquals(QQCallBackAct.class.getName(), qq.getComponent().getClassName());
            assertEquals(type, qq.getIntExtra(QQCallBackAct.KEY_SHARE_TYPE, -1));
            Bundle data = qq.getBundleExtra(QQCallBackAct.KEY_SHARE_DATA);
            assertEquals(invite, data.getString("targetUrl"));
            assertEquals(1, data.getInt("req_type"));
        }

        ShareFactory.createShare(activity, "ShortMessage").share(new ShareContent(ShareContent.TYPE_URL, "t", "来玩").setUrl("http://x"));
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals("smsto:", sms.getDataString());
        assertEquals("来玩 http://x", sms.getStringExtra("sms_body"));

        // The game's id goes into the landing link, so id 12 shows up as gameId=12 right after
        // INVITELANDING in the message body.
        RecommendGame game = new RecommendGame();
        game.setId(12);
        IntentHelper.gotoShareGameAct(activity, game);
        assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra("sms_body").contains(StaticResourceUrl.INVITELANDING + "gameId=12"));
    }

    @Test
    public void weChatSharesAPictureAndAVideoFile() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AbsShare weChat = ShareFactory.createShare(activity, "Wechat");
        // A blank 300x200 bitmap is enough for an image share. Its send text is the title with a
        // [图片] marker on a second line. The video's text is title, description and file path on
        // three lines.
        weChat.share(new ShareContent(ShareContent.TYPE_IMAGE, "截图", null).setImage(Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888)));
        weChat.share(new ShareContent(ShareContent.TYPE_VIDEO, "视频", "好玩").setFilePath("/sdcard/v.mp4").setFileImagePath("/sdcard/v.jpg"));
        // the last started comes first
        for (String text : new String[]{"视频\n好玩\n/sdcard/v.mp4", "截图\n[图片]"}) {
            // The chooser's EXTRA_INTENT holds the send intent whose EXTRA_TEXT is compared.
            Intent send = shadowOf(activity.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(text, send.getStringExtra(Intent.EXTRA_TEXT));
        }
    }
}
