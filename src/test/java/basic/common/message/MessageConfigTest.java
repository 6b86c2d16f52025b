/*
 * Checks the app's message plumbing on Robolectric's main looper. A receiver registered through
 * MessageConfig gets its broadcast until it is unregistered. LXBaseThreadHandelr passes a message
 * on only while its owner is non-null. Both tests record what arrives in got and compare it with
 * the expected order.
 */
package basic.common.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MessageConfigTest {

    /**
     * Collects actions or message codes in arrival order; JUnit makes a new instance per test, so
     * each test starts with an empty list.
     */
    private final List<Object> got = new ArrayList<>();

    @Test
    public void aRegisteredReceiverGetsTheAppsBroadcastsUntilUnregistered() {
        Context context = RuntimeEnvironment.getApplication();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                got.add(intent.getAction());
            }
        };
        // Makes Robolectric check export flags at registration, as Android 14 does; it is cleared
        // in finally so other tests keep the default.
        System.setProperty("robolectric.validateReceiverExportFlags", "true"); // as Android 14 does
        try {
            MessageConfig.registerCustomReceiver(context, receiver, MessageConfig.ACTION_ALARM, "", null);
        } finally {
            System.clearProperty("robolectric.validateReceiverExportFlags");
        }
        context.sendBroadcast(new Intent(MessageConfig.ACTION_ALARM));
        // Broadcasts are delivered on the main looper, so it is idled before unregistering or
        // nothing would have arrived yet.
        shadowOf(Looper.getMainLooper()).idle();
        MessageConfig.unRegisterReceiver(context, receiver);
        context.sendBroadcast(new Intent(MessageConfig.ACTION_ALARM));
        shadowOf(Looper.getMainLooper()).idle();
        // Only the first broadcast is recorded; the one sent after unregistering must not arrive.
        assertEquals(Arrays.asList((Object) MessageConfig.ACTION_ALARM), got);
    }

    @Test
    public void handlersPassMessagesOnOnlyWhileTheirOwnerLives() {
        new LXHandler(msg -> got.add(msg.what)).sendEmptyMessage(LXHandler.GET_NET_OK);
        new LXBaseThreadHandelr<>(this, msg -> got.add(msg.what)).sendEmptyMessage(LXHandler.EXT_1);
        // With a null owner the message is dropped, so EXT_2 never reaches got.
        new LXBaseThreadHandelr<Object>(null, msg -> got.add(msg.what)).sendEmptyMessage(LXHandler.EXT_2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList((Object) LXHandler.GET_NET_OK, LXHandler.EXT_1), got);
    }
}
