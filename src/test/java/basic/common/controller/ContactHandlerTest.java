/*
 * Exercises ContactHandler's friend files scoped to an account, the refresh of the auth flag from
 * the server, pairing of phone contacts with cloud contacts by mobile number, list sorting, and
 * highlighting of the search key. Phone contacts come from the PhoneBook provider registered at
 * the contacts authority. Cloud contacts are parsed from short JSON strings. login switches the
 * current account through LXApplication. In the refresh test, the test object subscribes to
 * EventBus so that posted Intents are captured as strings.
 */
package basic.common.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import basic.common.http.HTTPException;
import basic.common.http.IHttpResponseListener;
import basic.common.model.CloudContact;
import basic.common.model.Contact;
import basic.common.model.LocalContact;
import basic.common.util.ContactAuthChecker;
import basic.common.util.FileUtil;
import basic.common.util.SharedPreferencesUtils;
import basic.common.widget.application.LXApplication;

import com.lanterel.instantgame.server.StandInServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContactHandlerTest {

    private final LXApplication app = (LXApplication) RuntimeEnvironment.getApplication();
    /**
     * Posted Intents as rendered by onEvent. It is only filled while this object is registered.
     */
    private final List<Object> events = new ArrayList<>();

    /** The phone's contacts, one row per number, as the contacts provider answers. */
    public static class PhoneBook extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"contact_id", "data1", "display_name",
                    "is_primary", "photo_id", "sort_key", "photo_uri", "raw_contact_id"});
            // Contact 1 has two numbers, a non-primary landline and a primary mobile written with
            // spaces. This covers merging rows into one contact and putting the primary number
            // first.
            cursor.addRow(new Object[]{1, "010-8888", "王五", 0, null, null, null, 11});
            cursor.addRow(new Object[]{1, "138 0000 0001", "王五", 1, null, null, null, 11});
            // A +86 prefix with dashes exercises number normalisation.
            cursor.addRow(new Object[]{2, "+86 138-0000-0002", "赵六", 0, null, null, null, 12});
            // A five-digit number, which the pairing test expects to be left out of the result.
            cursor.addRow(new Object[]{3, "12345", "Bad", 0, null, null, null, 13});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true lets the provider load. The write methods below change nothing.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static CloudContact cloud(String json) throws Exception {
        // org.json accepts the unquoted keys and single-quoted values used in these fixtures.
        return new CloudContact(new JSONObject(json));
    }

    private void login(long accountId) {
        CloudContact me = new CloudContact();
        me.setId(accountId);
        app.updateCloudContact(me);
    }

    @Subscribe
    public void onEvent(Intent intent) {
        // Missing extras show as 0 for aid and -1 for authFlag, so an absent flag can be told
        // apart in the string.
        events.add(intent.getAction() + " " + intent.getLongExtra("aid", 0) + " " + intent.getIntExtra("authFlag", -1));
    }

    @Test
    public void theServersAuthFlagUpdatesTheSavedFriendAndIsAnnounced() throws Exception {
        StandInServer.start();
        login(601);
        HashMap<Long, CloudContact> friends = new HashMap<>();
        friends.put(9L, cloud("{id:9,name:'Li',authFlag:1}"));
        // The friend is saved with authFlag 1 under account 601 before the request, so a later 0
        // shows that the reply was applied.
        ContactHandler.saveFriendList(app, friends);
        final String[] reply = new String[1];
        // Registered only around the request, so events from other tests are not collected.
        EventBus.getDefault().register(this);
        // The second argument is sent as showAccountId, as the request check below confirms.
        ContactHandler.getMobilePerson(1, 9, new IHttpResponseListener() {
            @Override
            public void onComplete(Object tag, String response) {
                reply[0] = response;
            }

            @Override
            public void onError(Object tag, HTTPException e) {
                reply[0] = "error";
            }
        });
        // Polls for up to 5 s, idling the main looper each round so callbacks posted to it run.
        for (int i = 0; i < 100 && reply[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        EventBus.getDefault().unregister(this);

        // The response is passed to the listener as received, carrying aid 9.
        assertEquals(9, new JSONObject(reply[0]).getLong("aid"));
        assertEquals("9", StandInServer.lastRequest("account/getMobilePerson").get("showAccountId"));
        // Exactly one mood-change Intent is posted, for aid 9, carrying the new flag 0.
        assertEquals(Arrays.asList((Object) "com.lianxi.action.ACTION_PERSON_MOOD_CHANGE 9 0"), events);
        @SuppressWarnings("unchecked")
        HashMap<Long, CloudContact> saved = (HashMap<Long, CloudContact>) FileUtil.getFileByAccountId(app,
                ContactHandler.FRIEND_LISTNAME, 601);
        // The friend list saved on disk for 601 now holds flag 0 in place of 1.
        assertEquals(0, saved.get(9L).getAuthFlag());
    }

    @Test
    public void contactFilesAndCachesBelongToTheAccountThatSavedThem() throws Exception {
        login(602);
        HashMap<Long, CloudContact> friends = new HashMap<>();
        friends.put(5L, cloud("{id:5,name:'Ann'}"));
        ContactHandler.saveFriendList(app, friends);
        LinkedHashMap<Long, CloudContact> newFriends = new LinkedHashMap<>();
        newFriends.put(6L, cloud("{id:6,name:'Bo'}"));
        // The new-friend list takes the account explicitly, while the friend list uses the
        // logged-in account.
        ContactHandler.saveNewFriendList(app, 602, newFriends);

        login(603);
        // Both lookups miss for 603, so neither file is shared between accounts.
        assertNull(ContactHandler.getFriendListFromFile(app));
        assertNull(ContactHandler.getNewFriendListFromFile(app, 603));
        login(602);
        // Switching back to 602 finds both lists again with their names intact.
        assertEquals("Ann", ContactHandler.getFriendListFromFile(app).get(5L).getName());
        assertEquals("Bo", ContactHandler.getNewFriendListFromFile(app, 602).get(6L).getName());
    }

    @Test
    public void phoneContactsArePairedWithCloudContactsByMobile() throws Exception {
        // Stores PHONE_CONTACT_AUTH_ALLOWED under the authContacts_int key, the setting this test
        // relies on for the phone book to be read.
        SharedPreferencesUtils.put(app, "tixa_group", "authContacts_int", ContactAuthChecker.PHONE_CONTACT_AUTH_ALLOWED);
        // Routes contacts queries to PhoneBook.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        HashMap<Long, CloudContact> cloud = new HashMap<>();
        cloud.put(11L, cloud("{id:11,name:'Li',mobile:'13800000001',contactType:4}"));
        cloud.put(12L, cloud("{id:12,name:'Ann',mobile:'13900000000',contactType:2}"));

        ArrayList<Contact> all = ContactHandler.sortList(
                ContactHandler.initAllContactListReturnContact(app, 604, cloud, false));
        // Three results are expected: 11 paired with 王五, 12 with no phone contact, and 赵六 with no
        // cloud contact. Bad's 12345 is dropped.
        assertEquals(3, all.size());
        assertEquals(11, all.get(0).getId());
        assertEquals("王五", all.get(0).getLocalContact().getName());
        // Numbers lose spaces and dashes, and the primary number comes first. 138 0000 0001
        // becomes 13800000001 and leads; 010-8888 becomes 0108888.
        assertEquals(Arrays.asList("13800000001", "0108888"), all.get(0).getLocalContact().getmPhones());
        assertEquals(12, all.get(1).getId());
        // 12's mobile matches no phone number, so it has no local contact.
        assertNull(all.get(1).getLocalContact());
        assertEquals("赵六", all.get(2).getName());
        // The +86 prefix and the dashes are removed, so +86 138-0000-0002 becomes 13800000002.
        assertEquals("13800000002", all.get(2).getMobile());
    }

    @Test
    public void contactsSortNewFriendsOftenTypedUnblockedByTypeThenLetters() throws Exception {
        CloudContact hash = cloud("{id:1,name:'1',contactType:4}");
        CloudContact bob = cloud("{id:2,name:'Bob',contactType:4}");
        CloudContact amy = cloud("{id:3,name:'Amy',contactType:2}");
        CloudContact black = cloud("{id:4,name:'Al',contactType:4}");
        black.setBlack(true);
        CloudContact zed = cloud("{id:5,name:'Zed',contactType:1}");
        zed.setMarkAsNewFriend(true);
        CloudContact often = cloud("{id:6,name:'Cy',contactType:0}");
        often.setOften(true);
        CloudContact local = cloud("{id:7,name:'Al',contactType:0}");

        // The input starts in mixed order, so the result depends only on the sort's rules.
        ArrayList<CloudContact> list = new ArrayList<>(Arrays.asList(local, hash, black, amy, bob, often, zed));
        // Expected order: the new friend, then the often contact, then unblocked type 4 with the
        // letter name Bob before 1, then type 2, then the blacklisted type 4, then type 0.
        assertEquals(Arrays.asList(zed, often, bob, hash, amy, black, local), ContactHandler.sortList(list));
    }

    @Test
    public void theSearchKeyIsPaintedRedInTheNameByLettersPinyinOrInitials() throws Exception {
        TextView tv = new TextView(app);
        LocalContact phone = new LocalContact();
        phone.setName("Lee");
        Contact both = new Contact(cloud("{id:8,name:'李四'}"), phone);
        ContactHandler.drawContactNameBySearchKey(app, both, tv, "SI");
        // The phone name follows the cloud name in full-width brackets, so it starts at index 3.
        assertEquals("李四（Lee）", tv.getText().toString());
        // SI matches the pinyin of the second character only, giving span 1 to 2.
        assertRed(tv, 1, 2);
        ContactHandler.drawContactNameBySearchKey(app, both, tv, "LS");
        // The initials LS cover both characters, giving 0 to 2.
        assertRed(tv, 0, 2);
        ContactHandler.drawContactNameBySearchKey(app, both, tv, "LEE");
        // LEE matches within the phone name, giving 3 to 6.
        assertRed(tv, 3, 6);
        ContactHandler.drawContactNameBySearchKey(app, cloud("{id:9,name:'Tom Li'}"), tv, "LI");
        // For a Latin name the match is by letters, so LI in Tom Li is 4 to 6.
        assertRed(tv, 4, 6);
    }

    private static void assertRed(TextView tv, int start, int end) {
        Spanned text = (Spanned) tv.getText();
        // Only the first ForegroundColorSpan in the text is checked; the end index is exclusive.
        ForegroundColorSpan span = text.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
        assertEquals(Color.RED, span.getForegroundColor());
        assertEquals(start, text.getSpanStart(span));
        assertEquals(end, text.getSpanEnd(span));
    }
}
