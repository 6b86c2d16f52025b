/*
 * Walks ContactAuthChecker's contact-permission prompt through refuse, allow and a remembered
 * allow. Cancelling the dialog reports a refusal and leaves reading off. Confirming reports an
 * allow and turns reading on. A third check then calls onAuthAllowed straight away without a new
 * dialog.
 */
package basic.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.kx.android.farm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ContactAuthCheckerTest {

    @Test
    public void asksUntilAllowedThenRemembers() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        // Index 0 counts allows and index 1 counts refusals; an array lets the anonymous listener
        // update them.
        final int[] allowedRefused = new int[2];
        ContactAuthChecker.OnContactAuthConfirmListener l = new ContactAuthChecker.OnContactAuthConfirmListener() {
            @Override
            public void onAuthAllowed() {
                allowedRefused[0]++;
            }

            @Override
            public void onAuthRefused() {
                allowedRefused[1]++;
            }
        };
        new ContactAuthChecker(act).checkPhoneContactAuthShowDialog(l);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("请允许访问手机通讯录", ((TextView) d.findViewById(R.id.tv_dialog_title)).getText().toString());
        d.findViewById(R.id.tv_cancle).performClick();
        assertEquals(1, allowedRefused[1]);
        // canReadPhoneContactList is static, so each new checker instance sees the answer given to
        // the one before it.
        assertFalse(ContactAuthChecker.canReadPhoneContactList());

        new ContactAuthChecker(act).checkPhoneContactAuthShowDialog(l);
        Dialog again = ShadowDialog.getLatestDialog();
        again.findViewById(R.id.tv_ok).performClick();
        assertEquals(1, allowedRefused[0]);
        assertTrue(ContactAuthChecker.canReadPhoneContactList());

        new ContactAuthChecker(act).checkPhoneContactAuthShowDialog(l);
        // The latest dialog is still the one from the second check, which shows the third check
        // opened none.
        assertSame(again, ShadowDialog.getLatestDialog());
        assertEquals(2, allowedRefused[0]);
    }
}
