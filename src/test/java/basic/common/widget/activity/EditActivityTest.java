/*
 * Opens EditActivity the way the app does, through IntentHelper.openEdit on a host activity, then
 * builds the screen from the captured start-for-result intent. Saving is done by clicking the
 * topbar's third button. Rejected input is checked through the latest toast and the absence of a
 * result. Accepted input is read from the result intent under KEY_RETURN_VALUE.
 */
package basic.common.widget.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import basic.common.widget.view.Topbar;

import com.kx.android.farm.R;
import com.lanterel.instantgame.helper.IntentHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {

    /**
     * The 20 passed here is the character cap that limitsAndChecksMobile sees; the other fixed
     * arguments are the same for every test.
     */
    private EditActivity open(int mode, String value, int showType) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IntentHelper.openEdit(host, 3, mode, 20, "hint", "title", value, null, "保存", showType);
        // getNextStartedActivityForResult is needed because openEdit starts the screen for a
        // result, not with a plain start.
        Intent start = shadowOf(host).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(EditActivity.class, start).setup().get();
    }

    private static void save(EditActivity edit) {
        ((Topbar) edit.findViewById(R.id.topbar)).performButton3Click(null);
    }

    /** The email type checks the address and returns it; the remark type returns text unchecked. */
    @Test
    public void editsValueByShowType() {
        // The start value 未填写 is shown as an empty field, not as text.
        EditActivity edit = open(EditActivity.MODE_EMAIL, "未填写", 0);
        EditText email = edit.findViewById(R.id.group_actv);
        assertEquals("", email.getText().toString());
        email.setText("someone@");
        save(edit);
        assertEquals("请填写正确的邮箱地址", ShadowToast.getTextOfLatestToast());
        // A rejected address leaves no result intent set at all.
        assertNull(shadowOf(edit).getResultIntent());
        // The spaces around the address are trimmed before it is returned.
        email.setText(" someone@mail.com ");
        save(edit);
        assertEquals("someone@mail.com", shadowOf(edit).getResultIntent().getStringExtra(EditActivity.KEY_RETURN_VALUE));

        // With TYPE_REMARK an empty value is accepted, returned as an empty string together with
        // RESULT_OK.
        edit = open(EditActivity.MODE_SINGLE_LINE, "", EditActivity.TYPE_REMARK);
        save(edit);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals("", shadowOf(edit).getResultIntent().getStringExtra(EditActivity.KEY_RETURN_VALUE));
    }

    /** Text over the limit is cut to it; the mobile type rejects a wrong number. */
    @Test
    public void limitsAndChecksMobile() {
        // The modes are bit flags and can be combined with |.
        EditActivity edit = open(EditActivity.MODE_MOBILEPHONE | EditActivity.MODE_SINGLE_LINE, "", 0);
        EditText field = edit.findViewById(R.id.group_editview);
        field.setText("123456789012345678901234");
        // The 24 digits typed in are cut to the cap of 20, and the counter then reads 20/20字.
        assertEquals(20, field.getText().length());
        assertEquals("20/20字", ((android.widget.TextView) edit.findViewById(R.id.tv_dynamic_count)).getText().toString());
        save(edit);
        // The 20 digits fail the mobile check. 13800000000 has 11 digits and starts with 13, so it
        // passes and is returned.
        assertEquals("请填写\"1(3/5/8)\" 开始的11位手机号码", ShadowToast.getTextOfLatestToast());
        field.setText("13800000000");
        save(edit);
        assertEquals("13800000000", shadowOf(edit).getResultIntent().getStringExtra(EditActivity.KEY_RETURN_VALUE));
    }
}
