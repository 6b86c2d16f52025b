/*
 * Groups the static helpers for contacts, which share no instance state. Network helpers build an
 * HttpParameters set and post it to one relation or account endpoint, passing the caller's
 * listener on to HttpUtil. Storage helpers read and write per-account serialized maps and lists
 * through FileUtil, under the file-name constants below. The friend and direct-contact maps are
 * also kept in the LocalCache singleton; reads use that cached map when it is non-empty and only
 * otherwise load the file. Other helpers merge server contacts with address-book entries matched
 * by mobile number, order contact lists, and paint the part of a name that matches a search key
 * red in a TextView.
 */
package basic.common.controller;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import basic.common.cache.file.LocalCache;
import basic.common.config.Constants;
import basic.common.http.HTTPException;
import basic.common.http.HttpParameters;
import basic.common.http.HttpUtil;
import basic.common.http.IHttpResponseListener;
import basic.common.log.LoggerUtil;
import basic.common.model.AbsModel;
import basic.common.model.BaseContact;
import basic.common.model.CloudContact;
import basic.common.model.Contact;
import basic.common.sqlite.ContactDao;
import basic.common.util.FileUtil;
import basic.common.util.JsonUtil;
import basic.common.util.StrUtil;
import basic.common.widget.application.LXApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

public class ContactHandler {
    /**
     * Names of the per-account files passed to FileUtil; changing one makes the readers and
     * writers below use a different stored file.
     */
    public static final String CLOUDCONTACTLISTNAME = "group_cloudContact_6.tx";
    public static final String FRIEND_LISTNAME = "group_friend_2.tx";
    public static final String LOCAL_CONTACT_IN_APP_LIST_NAME = "group_LOCAL_CONTACT_IN_APP_LIST_NAME_2.tx";
    public final static String NEW_FRIEND_FILE_NAME = "group_new_friend_4.tx";
    public final static String UPLOADCONTACTSTOSERVERNAME = "upload_contacts_to_server_5.tx";
    public final static String searchAccountUrl = Constants.webDomain + "relation/searchAccount.jsp";
    public final static String ACCOUNTCONTACTURL = Constants.webDomain + "relation/getFollowList";
    public final static String FRIEND_URL = Constants.webDomain + "relation/getFriendList";
    public final static String GET_NEW_FRIEND_LIST = Constants.webDomain + "relation/getInviteList";
    public final static String NOT_ACCOUNTCONTACTURL = Constants.webDomain + "relation/getContactList";
    public static String uploadContactsUrl = Constants.webDomain + "oauth/setOauthMap";

    private static String getMobilePersonUrl = Constants.webDomain + "account/getMobilePerson";
    private static String deleteContact = Constants.webDomain + "relation/deleteContact";

    private static String deleteInviteRecords = Constants.webDomain + "relation/deleteInvite";
    private static String followPerson = Constants.webDomain + "relation/followPerson";
    private static String unfollowPerson = Constants.webDomain + "relation/unfollowPerson";
    private final static String getResetQRCodeTime = Constants.webDomain + "account/getResetQRCodeTime";

    /**
     * The single id is sent under the plural key "showAccountIds"; the listener goes straight to
     * HttpUtil, so its callbacks come from there unchanged.
     */
    public static void deleteInviteRecords(String showAccountId, IHttpResponseListener iHttpResponseListener) {
        HttpParameters httpParameters = new HttpParameters();
        httpParameters.append("showAccountIds", showAccountId);
        HttpUtil.doPost(deleteInviteRecords, httpParameters, iHttpResponseListener);
    }

    /**
     * 通过ShowAccountId 删除联系人
     *
     * @param showAccountId
     * @param iHttpResponseListener
     */
    public static void deleteContact(String showAccountId, IHttpResponseListener iHttpResponseListener) {
        HttpParameters httpParameters = new HttpParameters();
        httpParameters.append("showAccountIds", showAccountId);
        HttpUtil.doPost(deleteContact, httpParameters, iHttpResponseListener);
    }

    /**
     * Wraps the caller's listener so that a successful response first updates the cached friend
     * list, and only then is passed on to the caller.
     */
    public static void getMobilePerson(int ImportFlag, long aid, final IHttpResponseListener iHttpResponseListener) {
        IHttpResponseListener iResponseListener = new IHttpResponseListener() {
            @Override
            public void onError(Object arg0, HTTPException arg1) {
                if (iHttpResponseListener != null) {
                    iHttpResponseListener.onError(arg0, arg1);
                }

            }

            @Override
            public void onComplete(Object arg0, String arg1) {
                // Any exception while parsing the response or updating the friend list is
                // swallowed, so the caller's onComplete still runs even when nothing was updated.
                try {
                    // Both values come from the raw response string: "authFlag" is the new flag
                    // and "aid" is the person it belongs to.
                    int authFlag = JsonUtil.opt(arg1, "authFlag", Integer.class);
                    long personId = JsonUtil.opt(arg1, "aid", Long.class);
                    HashMap<Long, CloudContact> friendList = getFriendListFromFile(LXApplication.getInstance());
                    CloudContact contact = friendList.get(personId);
                    // Only a person already in the friend map gets the new flag and the event; the
                    // save below runs in either case and writes the whole map back to the cache
                    // and the file.
                    if (contact != null) {
                        contact.setAuthFlag(authFlag);
                        // The Intent is only used as the EventBus event object carrying the aid
                        // and authFlag extras; it is not sent as an Android broadcast.
                        Intent intent = new Intent("com.lianxi.action.ACTION_PERSON_MOOD_CHANGE");
                        intent.putExtra("aid", personId);
                        intent.putExtra("authFlag", authFlag);
                        EventBus.getDefault().post(intent);
                    }
                    ContactHandler.saveFriendList(LXApplication.getInstance(), friendList);
                } catch (Exception e) {
                }
                if (iHttpResponseListener != null) {
                    iHttpResponseListener.onComplete(arg0, arg1);
                }
            }
        };
        // Sends clientType 1, recordFlag from ImportFlag and showAccountId from aid, with the
        // request tagged "getMobilePerson".
        HttpParameters httpParameters = new HttpParameters();
        httpParameters.append("clientType", 1);
        httpParameters.append("recordFlag", ImportFlag);
        httpParameters.append("showAccountId", aid);
        httpParameters.setTag("getMobilePerson");
        HttpUtil.doPost(getMobilePersonUrl, httpParameters, iResponseListener);
    }

    /**
     * The list holds the address-book map's values in HashMap iteration order; it is not sorted.
     */
    public static ArrayList<Contact> loadLocalPhoneContact(Context context) {
        ArrayList<Contact> localContactList = new ArrayList<Contact>();
        HashMap<String, Contact> localContactHashMap = ContactDao.getLocalContactMapReturnContact(context);
        localContactList.addAll(localContactHashMap.values());
        return localContactList;
    }

    /**
     * Builds one Contact per person. A cloud contact whose mobile is also in the address book is
     * paired with that local entry. A cloud contact with no mobile or no match is added on its
     * own. Local entries left over are added last. Example: cloud {1: mobile "138", 2: no mobile}
     * and local {"138": A, "139": B} give three entries: 1 paired with A's local contact, 2 alone,
     * and B. Order follows HashMap iteration.
     */
    public static ArrayList<Contact> initAllContactListReturnContact(Context context, long myAccountId,
                                                                     HashMap<Long, CloudContact> cloudContactHashMap, boolean isContainsNotFriend) {
        ArrayList<Contact> contactList = new ArrayList<Contact>();
        HashMap<String, Contact> localContactHashMap = ContactDao.getLocalContactMapReturnContact(context); // 本地联系人列表

        if (cloudContactHashMap == null) {
            cloudContactHashMap = new HashMap<Long, CloudContact>();
        }
        // The not-friend entries are written into the caller's own map, replacing any entry with
        // the same id, so the caller sees them after this returns.
        if (isContainsNotFriend) {
            HashMap<Long, CloudContact> notFriendHashMap = getNotFriendToServerFile(context, myAccountId);
            if (notFriendHashMap != null && notFriendHashMap.size() > 0) {
                cloudContactHashMap.putAll(notFriendHashMap);
            }
        }
        // Holds the ids of cloud contacts already paired. A later cloud contact with one of these
        // ids and a matching mobile is treated as present and is not added a second time.
        Set<Long> repeatAccountIds = new HashSet<Long>();
        Set<Long> aids = cloudContactHashMap.keySet(); // 联系数据
        for (Long id : aids) {
            CloudContact cloudContact = cloudContactHashMap.get(id);
            String phoneNumber = null;
            boolean isContains = false;
            // Without a mobile number there is nothing to match against the address book, so the
            // contact is added without a local part.
            if (TextUtils.isEmpty(cloudContact.getMobile()))
                contactList.add(new Contact(cloudContact, null));
            else {
                phoneNumber = cloudContact.getMobile();
                if (localContactHashMap.containsKey(phoneNumber)) {
                    Contact contact = localContactHashMap.get(phoneNumber);
                    if (repeatAccountIds.contains(cloudContact.getId())) {
                        isContains = true;
                    } else {
                        // Removing the matched number keeps that local entry out of the leftovers
                        // added at the end. A second cloud contact with the same mobile then finds
                        // no match and is added on its own.
                        localContactHashMap.remove(phoneNumber);
                        isContains = true;
                        contactList.add(new Contact(cloudContact, contact.getLocalContact()));
                        repeatAccountIds.add(cloudContact.getId());
                    }

                }

                // No address-book entry matched, or none is left for this number, so the cloud
                // contact is added without a local part.
                if (!isContains)
                    contactList.add(new Contact(cloudContact, null));

            }
        }

        // These are the address-book entries that no cloud contact claimed, added as the Contact
        // objects from the DAO map.
        contactList.addAll(localContactHashMap.values());
        return contactList;
    }

    /**
     * Pairs cloud contacts with address-book entries in the same way, but does not read the
     * not-friend file. A cloud contact with a mobile that matches no address-book entry, or whose
     * id was already paired, is left out of the result. Cloud contacts with no mobile and
     * unmatched local entries are still included.
     */
    public static ArrayList<Contact> initAllContactListReturnMixedContact(Context context, long myAccountId,
                                                                          HashMap<Long, CloudContact> cloudContactHashMap) {
        ArrayList<Contact> contactList = new ArrayList<Contact>();
        HashMap<String, Contact> localContactHashMap = ContactDao.getLocalContactMapReturnContact(context); // 本地联系人列表

        if (cloudContactHashMap == null) {
            cloudContactHashMap = new HashMap<Long, CloudContact>();
        }
        Set<Long> repeatAccountIds = new HashSet<Long>();
        Set<Long> aids = cloudContactHashMap.keySet(); // 联系数据
        for (Long id : aids) {
            CloudContact cloudContact = cloudContactHashMap.get(id);
            String phoneNumber = null;
            if (TextUtils.isEmpty(cloudContact.getMobile()))
                contactList.add(new Contact(cloudContact, null));
            else {
                phoneNumber = cloudContact.getMobile();
                if (localContactHashMap.containsKey(phoneNumber)) {
                    Contact contact = localContactHashMap.get(phoneNumber);
                    if (!repeatAccountIds.contains(cloudContact.getId())) {
                        localContactHashMap.remove(phoneNumber);
                        contactList.add(new Contact(cloudContact, contact.getLocalContact()));
                        repeatAccountIds.add(cloudContact.getId());
                    }

                }
            }
        }
        contactList.addAll(localContactHashMap.values());
        return contactList;
    }

    public static HashMap<Long, CloudContact> initCloudCache(Context context, long myAccountId, JSONArray jsonArray) {
        HashMap<Long, CloudContact> cloudContactHashMap = new HashMap<Long, CloudContact>();
        return cloudContactHashMap;
    }

    /**
     * A null map gives a new empty list. Otherwise the values are copied into a new list and
     * ordered by the generic sortList.
     */
    public static ArrayList<Contact> sortList(HashMap<Long, Contact> hashMap) {

        if (hashMap == null)
            return new ArrayList<Contact>();
        return sortList(new ArrayList<Contact>(hashMap.values()));
    }

    public static ArrayList<CloudContact> sortListCloudContact(HashMap<Long, CloudContact> hashMap) {

        if (hashMap == null)
            return new ArrayList<CloudContact>();
        return sortList(new ArrayList<CloudContact>(hashMap.values()));
    }


    /**
     * Sorts the given list in place and returns it, or returns a new empty list for null. Order,
     * rule by rule: new-friend-marked CloudContacts first (only when both are CloudContacts), then
     * often-used, then contactType > 0 before type 0, non-blacklisted before blacklisted, higher
     * contactType first, top letter A–Z before others, then by top letter ascending. Because the
     * type check comes before the blacklist check, a blacklisted type 2 contact still precedes a
     * non-blacklisted type 0 one.
     */
    public static <T extends BaseContact> ArrayList<T> sortList(ArrayList<T> list) {

        if (list == null) {
            list = new ArrayList<>();
        } else {
            try {
                // Sets the JDK system property that selects the older merge sort. Any exception
                // from the sort is caught and printed, and the list is returned in whatever order
                // it then holds.
                System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
                Collections.sort(list, new Comparator<T>() {
                    @Override
                    public int compare(T o1, T o2) {
                        if (o1 instanceof CloudContact && o2 instanceof CloudContact) {
                            if (!((CloudContact) o1).isMarkAsNewFriend() && ((CloudContact) o2).isMarkAsNewFriend())
                                return 1;
                            if (((CloudContact) o1).isMarkAsNewFriend() && !((CloudContact) o2).isMarkAsNewFriend())
                                return -1;
                        }
                        if (o1.isOften() != o2.isOften())
                            return o1.isOften() ? -1 : 1;

                        if (o1.getContactType() > 0 && o2.getContactType() == 0) {
                            return -1;
                        }
                        if (o1.getContactType() == 0 && o2.getContactType() > 0) {
                            return 1;
                        }
                        if (o1.isBlack() && !o2.isBlack()) {
                            return 1;
                        }
                        if (!o1.isBlack() && o2.isBlack()) {
                            return -1;
                        }
                        if (o1.getContactType() < o2.getContactType()) {
                            return 1;
                        }
                        if (o1.getContactType() > o2.getContactType()) {
                            return -1;
                        }
                        // A top letter within A–Z beats one outside it. For example, 'B' sorts
                        // before '#'.
                        if (o1.getTopChar() >= 'A' && o1.getTopChar() <= 'Z' && (o2.getTopChar() < 'A' || o2.getTopChar() > 'Z')) {
                            return -1;
                        }
                        if ((o2.getTopChar() >= 'A' && o2.getTopChar() <= 'Z') && (o1.getTopChar() < 'A' || o1.getTopChar() > 'Z')) {
                            return 1;
                        } else {
                            if (o1.getTopChar() > o2.getTopChar()) {
                                return 1;
                            }
                            if (o1.getTopChar() < o2.getTopChar()) {
                                return -1;
                            }
                            return 0;
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Sorts in place. Entries with a non-empty fAlpha come before empty ones. Among the non-empty
     * ones, those whose fAlpha contains sortKey come first, and all other pairs compare equal, so
     * Collections.sort's stability keeps their earlier order. Example with key "Z": fAlpha "ZS",
     * "", "LZ", "AB" becomes "ZS", "LZ", "AB", "". A null sortKey makes contains throw; that
     * exception is caught and printed.
     */
    public static <T extends BaseContact> ArrayList<T> sortListByFAlphaAndSortKey(ArrayList<T> list, final String sortKey) {

        if (list == null) {
            list = new ArrayList<>();
        } else {
            try {
                System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
                Collections.sort(list, new Comparator<T>() {
                    @Override
                    public int compare(T o1, T o2) {
                        if (TextUtils.isEmpty(o1.getfAlpha()) && !TextUtils.isEmpty(o2.getfAlpha()))
                            return 1;
                        if (!TextUtils.isEmpty(o1.getfAlpha()) && TextUtils.isEmpty(o2.getfAlpha()))
                            return -1;
                        if (TextUtils.isEmpty(o1.getfAlpha()) && TextUtils.isEmpty(o2.getfAlpha()))
                            return 0;

                        if (o1.getfAlpha().contains(sortKey) && !o2.getfAlpha().contains(sortKey))
                            return -1;
                        if (!o1.getfAlpha().contains(sortKey) && o2.getfAlpha().contains(sortKey))
                            return 1;
                        return 0;

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;

    }

    /**
     * Nothing is sent, and the listener is never called, when the DAO returns null or an empty
     * array. Otherwise the whole address book goes up as one JSON string with oauthType 8.
     */
    public static void uploadContactsToServer(Context context, long myAccountId, IHttpResponseListener iHttpResponseListener) {
        JSONArray data = ContactDao.getLocalContactJson(context);
        if (data != null && data.length() > 0) {
            HttpParameters httpParameters = new HttpParameters();
            httpParameters.append("accountId", myAccountId);
            httpParameters.append("oauthType", 8);
            httpParameters.append("data", data.toString());
            HttpUtil.doPost(uploadContactsUrl, httpParameters, iHttpResponseListener);
        }
    }

    /**
     * 最近添加的不是好友的人
     *
     * @param context
     * @param myId
     * @return
     */
    @SuppressWarnings("unchecked")
    public static HashMap<Long, CloudContact> getNotFriendToServerFile(Context context, long myId) {
        // Casts whatever FileUtil deserializes; a stored object that is not a HashMap throws
        // ClassCastException here. The generic types are not checked.
        return (HashMap<Long, CloudContact>) FileUtil
                .getFileByAccountId(context, UPLOADCONTACTSTOSERVERNAME, myId);
    }

    public static void saveNotFriendToServerList(Context context, long myId,
                                                 HashMap<Long, CloudContact> cloudList) {
        FileUtil.saveFileByAccountId(context, UPLOADCONTACTSTOSERVERNAME, myId,
                cloudList);
    }

    /**
     * 保存最近添加的好友
     *
     * @param context
     * @param myId
     */
    public static void saveNewFriendList(Context context, long myId,
                                         LinkedHashMap<Long, CloudContact> cloudList) {
        // Typed as LinkedHashMap so that it matches the cast in getNewFriendListFromFile when read
        // back.
        FileUtil.saveFileByAccountId(context, NEW_FRIEND_FILE_NAME, myId,
                cloudList);

    }

    /**
     * 获取最近添加好友
     */
    @SuppressWarnings("unchecked")
    public static LinkedHashMap<Long, CloudContact> getNewFriendListFromFile(Context context, long myId) {
        return (LinkedHashMap<Long, CloudContact>) FileUtil
                .getFileByAccountId(context, NEW_FRIEND_FILE_NAME, myId);
    }


    public static void getNewFriendListFromNet(Context context, long myId, IHttpResponseListener iHttpResponseListener) {
        HttpParameters httpParameters = new HttpParameters();
        HttpUtil.doPost(GET_NEW_FRIEND_LIST, httpParameters, iHttpResponseListener);
    }

    /**
     * personId is sent as a string built from myId.
     */
    public static void getDirectContactListFromNet(Context context, long myId, IHttpResponseListener iHttpResponseListener) {
        HttpParameters httpParameters = new HttpParameters();
        httpParameters.append("personId", "" + myId);
        HttpUtil.doPost(ACCOUNTCONTACTURL, httpParameters, iHttpResponseListener);
    }

    /**
     * Uses the application's current account id as personId; the overload below takes the id
     * explicitly.
     */
    public static void getFriendListFromNet(IHttpResponseListener iHttpResponseListener) {
        HttpParameters httpParameters = new HttpParameters();
        httpParameters.append("personId", LXApplication.getInstance().getAccountId());
        HttpUtil.doPost(FRIEND_URL, httpParameters, iHttpResponseListener);
    }

    public static void getFriendListFromNet(long personId, IHttpResponseListener iHttpResponseListener) {
        HttpParameters httpParameters = new HttpParameters();
        httpParameters.append("personId", personId);
        HttpUtil.doPost(FRIEND_URL, httpParameters, iHttpResponseListener);
    }

    /**
     * Sends the mobiles joined by commas, without a trailing comma. For example, "138" and "139"
     * become "138,139". A null or empty list sends an empty "mobiles" value.
     */
    public static <T extends BaseContact> void getNotDirectContactListFromNet(Context context,
                                                                              final ArrayList<T> phoneContacts, IHttpResponseListener iHttpResponseListener) {
        HttpParameters parameters = new HttpParameters();
        if (phoneContacts != null && phoneContacts.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < phoneContacts.size(); i++) {
                String mobile = phoneContacts.get(i).getMobile();
                if (i == phoneContacts.size() - 1) {
                    builder.append(mobile);
                } else {
                    builder.append(mobile + ",");
                }
            }
            parameters.append("mobiles", builder.toString());
        } else {
            parameters.append("mobiles", "");
        }
        HttpUtil.doPost(NOT_ACCOUNTCONTACTURL, parameters, iHttpResponseListener);

    }

    /**
     * Mode decides the sources. Mode 0 reports only the local file. Mode 1 skips the file and
     * requests from the network. Mode 3 requests from the network only when the file gave nothing.
     * Any other mode reports the local result and then also requests. Example: mode 3 with no
     * stored contacts calls onLocalFail and then makes the network request. A null listener is
     * allowed in every path.
     */
    public static void getDirectContact(final Context context, final long myId, final int mode, final DataHandler.RequestListener listener) {
        // mode 1: skip the local file
        if (mode != 1) {
            HashMap<Long, CloudContact> cloudContacts = getDirectContactListFromFile(context, myId);
            if (cloudContacts != null && !cloudContacts.isEmpty()) {
                if (listener != null) {
                    listener.onLocalSuccess(cloudContacts);
                }
                // mode 3: no network request once local data was found
                if (mode == 3) {
                    return;
                }
            } else {
                if (listener != null) {
                    listener.onLocalFail(null);
                }
            }
        }
        // mode 0: local file only
        if (mode == 0) {
            return;
        }
        // Failure is reported as onGetFailed with an empty string; success passes the raw response
        // text to onGetOk, unparsed.
        getDirectContactListFromNet(context, myId, new IHttpResponseListener() {
            @Override
            public void onError(Object arg0, HTTPException arg1) {
                if (listener != null) {
                    listener.onGetFailed("");
                }
            }

            @Override
            public void onComplete(Object arg0, String arg1) {
                if (listener != null) {
                    listener.onGetOk(arg1);
                }

            }
        });
    }

    /**
     * Returns the cached map when it is non-empty; otherwise it loads the current account's file
     * and puts the result into the cache. Unlike the overload taking myId, the file result is
     * returned as it is, with no empty-map substitute. An empty cache always falls through, so an
     * account with no contacts rereads the file on each call.
     */
    public static HashMap<Long, CloudContact> getDirectContactListFromFile(Context context) {
        if (!LocalCache.getInstance().getCloudContactHashMap().isEmpty()) {
            return LocalCache.getInstance().getCloudContactHashMap();
        }

        @SuppressWarnings("unchecked")
        HashMap<Long, CloudContact> cloudContactHashMap = (HashMap<Long, CloudContact>) FileUtil
                .getFileByAccountId(context, CLOUDCONTACTLISTNAME,
                        LXApplication.getInstance().getAccountId());
        LocalCache.getInstance().putDirctNetContactMap(cloudContactHashMap);
        return cloudContactHashMap;
    }

    /**
     * Same cache-first pattern as the direct-contact reader, but for the friend map. The file
     * chosen is always the current account's.
     */
    public static HashMap<Long, CloudContact> getFriendListFromFile(Context context) {
        if (!LocalCache.getInstance().getFriendHashMap().isEmpty()) {
            return LocalCache.getInstance().getFriendHashMap();
        }

        @SuppressWarnings("unchecked")
        HashMap<Long, CloudContact> cloudContactHashMap = (HashMap<Long, CloudContact>) FileUtil
                .getFileByAccountId(context, FRIEND_LISTNAME,
                        LXApplication.getInstance().getAccountId());
        LocalCache.getInstance().putFriendMap(cloudContactHashMap);
        return cloudContactHashMap;
    }

    /**
     * 取出直接关系好友
     *
     * @param context
     * @param myId
     * @return
     */
    public static HashMap<Long, CloudContact> getDirectContactListFromFile(Context context, long myId) {
        // The cache holds no account id, so a non-empty cached map is returned whatever myId is;
        // myId only selects the file when the cache is empty.
        if (!LocalCache.getInstance().getCloudContactHashMap().isEmpty()) {
            return LocalCache.getInstance().getCloudContactHashMap();
        }

        @SuppressWarnings("unchecked")
        HashMap<Long, CloudContact> cloudContactHashMap = (HashMap<Long, CloudContact>) FileUtil
                .getFileByAccountId(context, CLOUDCONTACTLISTNAME, myId);
        LocalCache.getInstance().putDirctNetContactMap(cloudContactHashMap);
        // Only this reader replaces a null file result with an empty map, so its callers need no
        // null check.
        return cloudContactHashMap == null ? new HashMap<Long, CloudContact>() : cloudContactHashMap;
    }

    /**
     * Returns the friend map of the application's current account; myId plays no part in the
     * lookup.
     */
    public static HashMap<Long, CloudContact> getFollowEachOtherContactListFromFile(Context context, long myId) {
        return getFriendListFromFile(context);
    }


    /**
     * 保存直接关系的好友
     *
     * @param context
     * @param cloudContactList
     */
    synchronized public static void saveDirectContactList(Context context, long myId,
                                                          HashMap<Long, CloudContact> cloudContactList) {
        // The cache is updated before the file is written, so readers see the new map even while
        // the write is in progress. The synchronized static saves share the class lock, so they
        // run one at a time, but readers take no lock.
        LocalCache.getInstance().putDirctNetContactMap(cloudContactList);
        FileUtil.saveFileByAccountId(context, CLOUDCONTACTLISTNAME, myId, cloudContactList);
    }

    /**
     * 保存通讯录中应用里有的好友
     *
     * @param context
     * @param cloudContactList
     */
    synchronized public static void saveLocalContactInAppList(Context context, long myId,
                                                              ArrayList<Contact> cloudContactList) {
        // Only the file is written here, with no LocalCache copy. The reader below uses the
        // current account id, so a list saved under another myId is not read back.
        FileUtil.saveFileByAccountId(context, LOCAL_CONTACT_IN_APP_LIST_NAME,
                myId, cloudContactList);
    }

    /**
     * 获取通讯录中应用中有的联系人
     *
     * @param context
     * @return
     */
    @SuppressWarnings("unchecked")
    public static ArrayList<Contact> getLocalContactInAppListFromFile(
            Context context) {
        return (ArrayList<Contact>) FileUtil.getFileByAccountId(context,
                LOCAL_CONTACT_IN_APP_LIST_NAME, LXApplication.getInstance().getAccountId());
    }

    /**
     * 保存好友
     *
     * @param context
     * @param friendList
     */
    synchronized public static void saveFriendList(Context context, HashMap<Long, CloudContact> friendList) {
        // Stored under the application's current account id, with the cache updated first as in
        // saveDirectContactList.
        LocalCache.getInstance().putFriendMap(friendList);
        FileUtil.saveFileByAccountId(context, FRIEND_LISTNAME, LXApplication.getInstance().getAccountId(), friendList);
    }

    /**
     * 根据AccoutId查询联系人
     *
     * @param context
     * @param aid
     * @param myId
     * @return
     */
    public static CloudContact finaContactByAccountId(Context context, long aid,
                                                      long myId) {
        // A null context or a non-positive aid is logged and gives null rather than a lookup.
        if (context == null || aid <= 0) {
            LoggerUtil.e("contact", "finaContactByAccountId args invalid!!!");
            return null;
        }
        // Looks only in the direct-contact map of the current account; the myId argument is not
        // used in the lookup.
        HashMap<Long, CloudContact> cloudContactHashMap = getDirectContactListFromFile(context, LXApplication.getInstance().getAccountId());
        if (cloudContactHashMap != null && !cloudContactHashMap.isEmpty()) {
            return cloudContactHashMap.get(aid);
        }

        return null;
    }

    public static boolean isFollowedPerson(long accountId) {
        return false;
    }

    public static boolean isFriend(Context context, long myId, long accountId) {
        // The signed-in account counts as a friend of itself. Any other id is a friend only if it
        // is in the direct-contact map, not the friend-list map.
        if (accountId == LXApplication.getInstance().getAccountId()) {
            return true;
        }
        if (finaContactByAccountId(context, accountId, myId) == null) {
            return false;
        } else {
            return true;
        }
    }

    public static String getLocalName(Context context, AbsModel contact) {

        // Gives the address-book name only for a Contact with a local part; every other model, or
        // a Contact without one, gives null.
        String localName = contact instanceof Contact ? (((Contact) contact).getLocalContact() == null ? null : ((Contact) contact).getLocalContact().getName()) : null;
        return localName;
    }

    public static void drawContactNameBySearchKey(Context context, AbsModel contact, TextView tv, String searchKey, boolean isShowLocal) {
        String localName;
        if (!isShowLocal) {
            drawContactNameBySearchKey(context, contact, tv, searchKey, contact.getName());
        } else {
            if (contact instanceof Contact) {
                Contact mContact = (Contact) contact;
                localName = (mContact.getLocalContact() == null ? null : mContact.getLocalContact().getName());
                // When the contact has both a cloud side and a non-empty address-book name, the
                // text shown is "Name（LocalName）" with full-width brackets, for example "Li（Mom）".
                // The search highlight is then applied to this combined string.
                if (!TextUtils.isEmpty(localName) && mContact.getCloudContact() != null)
                    drawContactNameBySearchKey(context, contact,tv, searchKey, contact.getName() + "（" + localName + "）");
                else
                drawContactNameBySearchKey(context, contact, tv, searchKey, contact.getName());
            } else
                drawContactNameBySearchKey(context, contact, tv, searchKey, contact.getName());

        }
    }

    /**
     * Shows the address-book name alongside by default.
     */
    public static void drawContactNameBySearchKey(Context context, AbsModel contact, TextView tv, String searchKey) {
        drawContactNameBySearchKey(context, contact, tv, searchKey, true);
    }

    /**
     * Writes tempName into tv, coloring the first part that matches searchKey red. A null context,
     * contact or view is logged, and nothing is written.
     */
    public static void drawContactNameBySearchKey(Context context, AbsModel contact,TextView tv, String searchKey, String tempName) {
        if (context == null || contact == null || tv == null) {
            LoggerUtil.e("contact", "drawContactNameBySearchKey args is invalid !!!");
            return;
        }

        // Called before getSort_key and getfAlpha are read, so the matching below uses the values
        // the contact holds after this call.
        contact.initSortIndexByName();
        String resultSortKey = contact.getSort_key();
        String resultFalpha = contact.getfAlpha();
        try {
            // An empty key just shows the plain text.
            if (StrUtil.isEmpty(searchKey)) {
                tv.setText(tempName);
                return;
            }
            // Direct match on the upper-cased name. searchKey is not upper-cased, so only an
            // upper-case or caseless key matches here. The length check guards against
            // upper-casing lengthening the text, as "ß" becomes "SS", which would push the span
            // past the original string. Example: "Tom" with key "OM" colors chars 1 to 3.
            if (tempName.toUpperCase(Locale.getDefault()).contains(searchKey)
                    && (tempName.toUpperCase(Locale.getDefault()).indexOf(searchKey)
                    + searchKey.length() <= tempName.length())) {
                SpannableString ss = new SpannableString(tempName);
                ss.setSpan(new ForegroundColorSpan(Color.RED),
                        tempName.toUpperCase(Locale.getDefault()).indexOf(searchKey),
                        (tempName.toUpperCase(Locale.getDefault())).indexOf(searchKey) + searchKey.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv.setText(ss);
            } else if (resultSortKey.contains(searchKey)) {
                for (int i = 0; i < resultSortKey.split(" ").length; i += 2) {
                    String sortString = resultSortKey.split(" ")[i];
                    if (sortString.contains(searchKey)) {
                        if (i + 1 < resultSortKey.split(" ").length) {
                            String str = resultSortKey.split(" ")[i + 1];
                            SpannableString ss = new SpannableString(tempName);

                            if (tempName.contains(str) && tempName.indexOf(str) + str.length() <= tempName.length()) {
                                ss.setSpan(new ForegroundColorSpan(Color.RED), tempName.indexOf(str), tempName.indexOf(str) + str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                            tv.setText(ss);
                            return;
                        }
                    }
                }
                tv.setText(tempName);
            } else if (resultFalpha.contains(searchKey)) {

                // Maps the key's position in fAlpha to a sort-key token as index × 2 + 1, then
                // colors searchKey.length() chars of the name from where that token starts.
                // Example: fAlpha "ZS" and sort key "ZHANG 张 SAN 三" with key "ZS" give index 0,
                // token 1 "张", and two chars "张三" colored.
                int i = resultFalpha.indexOf(searchKey) * 2 + 1;
                if (i < resultSortKey.split(" ").length) {
                    String str = resultSortKey.split(" ")[i];
                    if (tempName.contains(str) && tempName.indexOf(str) + searchKey.length() <= tempName.length()) {
                        SpannableString ss = new SpannableString(tempName);
                        ss.setSpan(new ForegroundColorSpan(Color.RED), tempName.indexOf(str), tempName.indexOf(str) + searchKey.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tv.setText(ss);
                    } else {
                        tv.setText(tempName);
                    }

                } else {
                    tv.setText(tempName);
                }
            } else
                tv.setText(tempName);
        } catch (Exception e) {
            // Any failure, such as a null sort key or fAlpha, falls back to the plain name, so the
            // view always gets text.
            e.printStackTrace();
            tv.setText(tempName);
        }

    }

    /**
     * Posts the given id as personId; the response goes unchanged to the listener.
     */
    public static void getResetQRCodeTime(long id, IHttpResponseListener listener) {
        HttpParameters params = new HttpParameters();
        params.append("personId", id);
        HttpUtil.doPost(getResetQRCodeTime, params, listener);
    }

}
