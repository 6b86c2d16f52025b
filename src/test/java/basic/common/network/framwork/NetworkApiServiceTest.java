/*
 * Calls NetworkApiService.queryStarUrl against the local StandInServer and checks the code and
 * message its Listener receives. On success the code is 9000 and the message is a loopback URL. On
 * an HTTP 500 the code is 999 and the message is the app's service_error text. When the reply
 * carries a failure code, the code is 999 and the message is the server's own.
 */
package basic.common.network.framwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.kx.android.farm.R;
import com.lanterel.instantgame.server.StandInServer;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetworkApiServiceTest {

    /**
     * Blocks until the listener fires, for at most 20 seconds, because the reply arrives
     * asynchronously. The two-slot array is how the anonymous listener hands back its code and
     * message. The assert fails the test if no reply comes in time.
     */
    private static Object[] queryStarUrl() throws InterruptedException {
        final Object[] out = new Object[2];
        final CountDownLatch done = new CountDownLatch(1);
        NetworkApiService.getInstance(RuntimeEnvironment.getApplication()).queryStarUrl(new Listener<Object>() {
            @Override
            public void onFinish(int code, String msg, Object data) {
                out[0] = code;
                out[1] = msg;
                done.countDown();
            }
        });
        assertTrue(done.await(20, TimeUnit.SECONDS));
        return out;
    }

    @Test
    public void queryStarUrlReports9000AndOnAServerError999() throws Exception {
        StandInServer.start();
        Object[] ok = queryStarUrl();
        assertEquals(9000, ok[0]);
        assertTrue(String.valueOf(ok[1]), String.valueOf(ok[1]).startsWith("http://127.0.0.1:"));

        // The set string tells the server which request path to fail and how; here the webview/url
        // request answers with status 500.
        StandInServer.set("fail=webview/url&status=500");
        Object[] failed = queryStarUrl();
        assertEquals(999, failed[0]);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.service_error), failed[1]);
    }

    @Test
    public void aReplyWithAFailureErrorCodeReports999WithTheServersMessage() throws Exception {
        StandInServer.set("fail=webview/url&code=7");
        Object[] failed = queryStarUrl();
        assertEquals(999, failed[0]);
        assertEquals("stand-in error 7", failed[1]);
    }
}
