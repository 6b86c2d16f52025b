/*
 * Checks that LXUtil.seeVideo launches BaseVideoActivity for a local file and that the player
 * closes after a playback error. The host activity only sends the start intent, and the player is
 * built from the intent Robolectric recorded. Playback state and the error listener are read
 * through ShadowVideoView.
 */
package basic.common.widget.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.widget.VideoView;

import basic.common.util.LXUtil;

import com.kx.android.farm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BaseVideoActivityTest {

    /** seeVideo plays a local file on the fullscreen black theme; a playback error shows the dialog whose OK closes the player. */
    @Test
    public void playsVideoAndClosesOnError() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        String movie = Environment.getExternalStorageDirectory() + "/movie.mp4";
        LXUtil.seeVideo(host, movie);
        // The intent seeVideo started is used to build the player, so seeVideo must target
        // BaseVideoActivity.
        BaseVideoActivity player = Robolectric.buildActivity(BaseVideoActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        VideoView video = player.findViewById(R.id.video_view);
        assertEquals(Color.BLACK, ((ColorDrawable) player.getWindow().getDecorView().getBackground()).getColor());
        assertEquals("file://" + movie, shadowOf(video).getVideoURIString());
        assertEquals(org.robolectric.shadows.ShadowVideoView.START, shadowOf(video).getCurrentVideoState());

        // The error listener is called directly with what 1, which is MediaPlayer's unknown error,
        // and a null player.
        shadowOf(video).getOnErrorListener().onError(null, 1, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the click queued on the main looper before checking that the player
        // finishes.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isFinishing());
    }
}
