/*
 * Reads the device's phone-number rows through the contacts provider and turns them into app
 * models or JSON. getLocalContactMapReturnContact first checks read permission, then groups rows
 * by contact id into LocalContact objects and returns Contacts keyed by a validated mobile number.
 * getLocalContactJson skips that check and emits one name/number object per row. Rows missing an
 * expected column are skipped, and other failures end the read with whatever was built so far.
 */
package basic.common.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import basic.common.log.LoggerUtil;
import basic.common.model.Contact;
import basic.common.model.LocalContact;
import basic.common.util.LXUtil;
import basic.common.util.PinyinUtil;
import basic.common.util.StrUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContactDao {

    /**
     * Rows arrive sorted by display name, and several rows can share one contact_id, one per
     * number. localContactIDMap accumulates them so each contact id maps to a single LocalContact
     * across rows.
     */
    public static HashMap<String, Contact> getLocalContactMapReturnContact(Context context) {
        HashMap<Long, LocalContact> localContactIDMap = new HashMap();
        HashMap<String, Contact> retContactMap = new HashMap();
        // Without permission the query is never made and the empty map is returned.
        if (LXUtil.canReadPhoneContactList(context)) {
            try {
                Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, "display_name is not null ", null, "display_name asc ");
                if (cursor != null && cursor.getCount() > 0) {
                    LoggerUtil.log("cache", "init Phone cursor count : " + cursor.getCount());
                    for (int i = 0; i < cursor.getCount(); i++) {
                        cursor.moveToPosition(i);
                        try {
                            // getColumnIndexOrThrow throws IllegalArgumentException for a missing
                            // column, which the inner catch turns into skipping just this row.
                            long id = cursor.getLong(cursor.getColumnIndexOrThrow("contact_id"));
                            String mobile = StrUtil.processMobile(cursor.getString(cursor.getColumnIndexOrThrow("data1")));
                            String name = cursor.getString(cursor.getColumnIndexOrThrow("display_name"));
                            int primary = cursor.getInt(cursor.getColumnIndexOrThrow("is_primary"));
                            String photo_id = cursor.getString(cursor.getColumnIndexOrThrow("photo_id"));
                            String sort_key = cursor.getString(cursor.getColumnIndexOrThrow("sort_key"));
                            String photo_uri = cursor.getString(cursor.getColumnIndexOrThrow("photo_uri"));
                            long rawContactId = cursor.getLong(cursor.getColumnIndexOrThrow("raw_contact_id"));
                            LocalContact localContact = (LocalContact) localContactIDMap.get(Long.valueOf(id));
                            if (localContact == null) {
                                localContact = new LocalContact();
                            }
                            ArrayList<String> phs = null;
                            if (StrUtil.isNotEmpty(mobile)) {
                                phs = localContact.getmPhones();
                                if (phs == null) {
                                    phs = new ArrayList();
                                }
                                // A number flagged primary goes to the front of the phone list and
                                // others are appended, so index 0 favours the primary number
                                // whatever the row order.
                                if (primary > 0) {
                                    phs.add(0, mobile);
                                } else {
                                    phs.add(mobile);
                                }
                            }
                            localContact.setId(id);
                            localContact.setName(name);
                            String sortKey = PinyinUtil.getSortKey(name);
                            localContact.setSort_key(sortKey);
                            localContact.setfAlpha(PinyinUtil.getFA(sortKey));
                            localContact.setLogo(photo_uri);
                            localContact.setmPhones(phs);
                            localContact.setmRawContactId(rawContactId);
                            // The contact enters the result only when it has no stored mobile that
                            // verifyPhone accepts and this row's number passes. After that, later
                            // numbers of the same contact are added to mPhones but are never used
                            // as keys. Because the key is the number, a later contact with the
                            // same number replaces the earlier entry.
                            if ((TextUtils.isEmpty(localContact.getMobile()) || !verifyPhone(localContact.getMobile())) && StrUtil.isNotEmpty(mobile) && verifyPhone(mobile)) {
                                localContact.setMobile(mobile);
                                Contact contact = new Contact(null, localContact);
                                retContactMap.put(localContact.getMobile(), contact);
                            }
                            localContactIDMap.put(Long.valueOf(id), localContact);
                        } catch (IllegalArgumentException e) {
                        }
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return retContactMap;
    }

    /**
     * Accepts an optional 86 or +86 prefix followed by 1 and ten more digits. So "10000000000" and
     * "+8610000000000" match, while spaces, dashes or a leading 0 fail. The pattern is recompiled
     * on each call.
     */
    public static boolean verifyPhone(String phone) {
        return Pattern.compile("^((\\+{0,1}86){0,1})1[0-9]{10}$").matcher(phone).matches();
    }

    private static void addOrMergeContactInfo(Contact contact) {
    }

    public static JSONArray getLocalContactJson(Context context) {
        int i;
        JSONArray rArray = new JSONArray();
        try {
            // Only the number and display name columns are requested. Unlike the map method, this
            // read does not check contact permission first, and any exception, including a refused
            // query, leaves the array empty or partial.
            Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{"data1", "display_name"}, "display_name is not null ", null, "display_name asc ");
            if (cursor != null && cursor.getCount() > 0) {
                LoggerUtil.log("cache", "init Phone cursor count : " + cursor.getCount());
                for (i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    try {
                        String mobile = StrUtil.processMobile(cursor.getString(cursor.getColumnIndexOrThrow("data1")));
                        String name = cursor.getString(cursor.getColumnIndexOrThrow("display_name"));
                        JSONObject jo = new JSONObject();
                        // Each row becomes {name, id} with the processed number under id, so a
                        // contact with two numbers yields two objects with the same name.
                        jo.put("name", name);
                        jo.put("id", mobile);
                        rArray.put(jo);
                    } catch (IllegalArgumentException iae) {
                    }
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
        }
        return rArray;
    }

}
