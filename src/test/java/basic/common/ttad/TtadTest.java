/*
 * Drives the banner, full-screen video and interaction ad helpers against a Robolectric activity.
 * One AdInitCallBack records the order of their load, error and close reports. Each helper is
 * static and takes the callback through setInitCallBack before it loads. After each load the test
 * idles the main looper so that posted results reach the callback. The second test loads an
 * interaction ad while StandInServer runs, and waits until its picture shows inside a popup's ad
 * root.
 */
package basic.common.ttad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.kx.android.farm.R;
import com.lanterel.instantgame.config.Config;
import com.lanterel.instantgame.server.GameTestSupport;
import com.lanterel.instantgame.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TtadTest {
    /**
     * Each callback appends one word and a space, so the expected order reads directly as the
     * string compared at the end.
     */
    private final StringBuilder calls = new StringBuilder();
    private final AdInitCallBack callBack = new AdInitCallBack() {
        @Override
        public void onSuccess() {
            calls.append("load ");
        }

        @Override
        public void onError() {
            calls.append("error ");
        }

        @Override
        public void onClose() {
            calls.append("close ");
        }
    };

    @Test
    public void eachAdKindLoadsShowsAndReportsItsClose() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TtadBanner.setInitCallBack(callBack);
        TtadBanner.bannerAsync(activity, Config.BANNERCODE260);
        // The empty code accounts for the error that follows the first load in the expected
        // string.
        TtadBanner.bannerAsync(activity, "");
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(TtadBanner.ttBannerAd.getBannerView());

        TtadFullScreenVideo.setInitCallBack(callBack);
        TtadFullScreenVideo.rewardedVideoAsync(activity, "945000270", true);
        shadowOf(Looper.getMainLooper()).idle();
        TtadFullScreenVideo.showVideo(activity);
        // Dismissing the dialog that showVideo opened is what produces the close report between
        // the second and third loads.
        ShadowDialog.getLatestDialog().dismiss();

        TtadInteraction.setInitCallBack(callBack);
        TtadInteraction.loadInteractionAd(activity, "945000290");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("load error load close load ", calls.toString());
    }

    @Test
    public void interactionAdShowsOnceItsPictureLoads() throws Exception {
        StandInServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TtadInteraction.setInitCallBack(callBack);
        TtadInteraction.loadInteractionAd(activity, "945000290");
        shadowOf(Looper.getMainLooper()).idle();
        View popup = LayoutInflater.from(activity).inflate(R.layout.cus_game_tokens_dialog, null);
        FrameLayout ad = popup.findViewById(R.id.native_insert_ad_root);
        TtadInteraction.showAdImage(ad);
        // The picture arrives asynchronously, so idleUntil runs the looper until the ad root turns
        // visible, or returns false if it never does.
        assertTrue(GameTestSupport.idleUntil(() -> ad.getVisibility() == View.VISIBLE));
    }
}
