package basic.common.login;

import static basic.common.login.LoginTestSupport.*;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import basic.common.widget.application.LXApplication;

import com.kx.android.farm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The avatar of the profile screen: camera, crop, upload. */
@RunWith(RobolectricTestRunner.class)
public class AvatarFlowTest {

    /** Runs the screen the profile screen started for a result and hands the result back to it. */
    private static void answer(Activity screen, int button) {
        Intent start = shadowOf(screen).getNextStartedActivityForResult().intent;
        Activity next = open(resolve(start), start);
        next.findViewById(button).performClick();
        // receiveResult needs the very Intent that was started so the profile screen can match it
        // to its request; the result code and data are whatever the clicked button left on the
        // child screen.
        shadowOf(screen).receiveResult(start, shadowOf(next).getResultCode(), shadowOf(next).getResultIntent());
    }

    /**
     * The started Intent names its target only by class name; a name with no class on the test
     * classpath fails the test instead of returning null.
     */
    @SuppressWarnings("unchecked")
    private static Class<Activity> resolve(Intent intent) {
        try {
            return (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void photoIsCroppedAndUploadedAsAvatar() throws Exception {
        init();
        // Camera and audio permissions are granted on top of those init grants, before the menu
        // opens the camera.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        String token = post("login/guest/", "").getJSONObject("msg").getString("token");
        LXApplication.getInstance().updateToken(token);
        RegPerfectInformationAct screen = open(RegPerfectInformationAct.class);

        screen.findViewById(R.id.cv_headLogo).performClick();
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_listview);
        // Position 1 of the dialog's list is the camera entry; no item view is passed.
        menu.performItemClick(null, 1, 1); // 拍摄
        answer(screen, R.id.camera_take);
        // The crop screen is only the next started-for-result Activity once the camera result has
        // reached the profile screen, so these two calls must stay in this order.
        answer(screen, R.id.clip_ok);

        screen.findViewById(R.id.regGoon).performClick();
        await(screen::isFinishing);
        assertTrue(post("user/getOne/", "token=" + token).toString().contains("avatar_"));
    }
}
