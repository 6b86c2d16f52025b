/*
 * Keeps three in-memory maps of CloudContact keyed by id: unknown contacts, cloud-directory
 * contacts and friends. getInstance checks the logged-in account on each call and swaps the maps
 * when it changes. Only the unknown-contact map is stored on disk, one file per account. Each
 * accepted put into that map queues an asynchronous save of a snapshot through
 * SettingSaveMissionQueue. The cloud and friend maps live only in memory; network results replace
 * them wholesale and each remark is passed on to ContactRemarkHelper.
 */
package basic.common.cache.file;

import android.content.Context;

import basic.common.log.LoggerUtil;
import basic.common.model.CloudContact;
import basic.common.model.Contact;
import basic.common.setting.SettingSaveMissionQueue;
import basic.common.util.ContactRemarkHelper;
import basic.common.util.FileUtil;
import basic.common.util.StrUtil;
import basic.common.widget.application.LXApplication;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 本地缓存
 */
public class LocalCache {


    /**
     * Every field is static, so mInstance only gates construction; mInstance.onlyCloudContactCache
     * and onlyCloudContactCache name the same map.
     */
    private static LocalCache mInstance;
    /**
     * Contacts outside the cloud and friend lists, keyed by id; the only map written to disk, one
     * file per account.
     */
    private static HashMap<Long, CloudContact> onlyUnknownCloudContactCache;
    private static HashMap<Long, CloudContact> onlyCloudContactCache;
    private static HashMap<Long, CloudContact> onlyFriendCache;
    /**
     * Account whose file filled onlyUnknownCloudContactCache; 0 means none loaded.
     */
    private static long currentAccountId;

    /**
     * Builds a new instance, whose constructor empties the cloud and friend maps; the unknown map
     * and currentAccountId stay as they were.
     */
    public static void init() {
        mInstance = new LocalCache();
    }

    public static LocalCache getInstance() {
        if (mInstance == null) {
            mInstance = new LocalCache();
        }
        // The account id is read on every call, so a login switch reloads the unknown-contact map
        // from that account's file and empties the other two, which the account's files refill;
        // an id of 0 means no account and gives fresh empty maps each time.
        long accountId = LXApplication.getInstance().getAccountId();

        if (accountId == 0) {
            currentAccountId = 0;
            onlyUnknownCloudContactCache = new HashMap<Long, CloudContact>();
            onlyCloudContactCache = new HashMap<Long, CloudContact>();
            onlyFriendCache = new HashMap<>();
        } else if (currentAccountId != accountId) {
            currentAccountId = accountId;
            onlyCloudContactCache = new HashMap<Long, CloudContact>();
            onlyFriendCache = new HashMap<>();
            // The path is the account's folder plus FILENAME, the same name requestSaveToFile
            // writes through saveFileByAccountId.
            String folder = FileUtil.getFileDicByAccountId(LXApplication.getInstance(),
                    accountId);
            String fileName = folder + FILENAME;
            // The stored object is taken to be the HashMap that requestSaveToFile writes; the cast
            // is unchecked, so entries are not type-checked here.
            @SuppressWarnings("unchecked")
            HashMap<Long, CloudContact> temp = (HashMap<Long, CloudContact>) FileUtil.getFile(fileName);
            // A null result is replaced by an empty map so the cache stays usable.
            if (temp != null) {
                onlyUnknownCloudContactCache = temp;
                File file = new File(fileName);
                // Logged size is the file length in bytes.
                LoggerUtil.e("LocalCache", "Cache Size = " + file.length());
            } else {
                onlyUnknownCloudContactCache = new HashMap<Long, CloudContact>();
            }
        } else if (onlyUnknownCloudContactCache == null) {
            onlyUnknownCloudContactCache = new HashMap<Long, CloudContact>();
        }
        return mInstance;
    }

    /**
     * Resets the static cloud and friend maps but leaves the unknown map untouched.
     */
    public LocalCache() {
       onlyCloudContactCache = new HashMap<Long, CloudContact>();
       onlyFriendCache = new HashMap<Long, CloudContact>();
    }

    /**
     * Ids of 0 or below are ignored. The put holds the class lock, the same one getHashMap and the
     * save task's copy use, and each accepted put queues a save of the whole map for
     * currentAccountId.
     */
    public void putUnknownContact(CloudContact contact) {
        if (contact != null && contact.getId() > 0) {
            synchronized (LocalCache.class) {
                getHashMap().put(contact.getId(), contact);
            }
            requestSaveToFile(LXApplication.getInstance());
        }
    }

    /**
     * 保存云通讯录
     *
     * @param contact
     */
    public void putDirectContact(CloudContact contact) {
        // Memory only: the cloud map is never written to a file, so its entries last until
        // replaced, cleared or an account change.
        if (contact != null && contact.getId() > 0) {
            mInstance.onlyCloudContactCache.put(contact.getId(), contact);
        }
    }

    /**
     * 保存网络请求到的云通讯录
     *
     * @param map
     */
    public void putDirctNetContactMap(Map<Long, CloudContact> map) {
        if (map != null) {
            // The cache keeps a new HashMap built from the argument, replacing the old map, so
            // later changes to the caller's map are not seen here; a null map leaves the old one
            // in place.
            mInstance.onlyCloudContactCache = new HashMap<Long, CloudContact>(map);
            Set<Map.Entry<Long, CloudContact>> entrySet = mInstance.onlyCloudContactCache.entrySet();
            for (Map.Entry<Long, CloudContact> entry : entrySet) {
                // Each entry's remark goes to ContactRemarkHelper together with its id key.
                ContactRemarkHelper.getInstance().updateRemarkWhenNoCacheHits(entry.getKey(), entry.getValue().getRemark());
            }
        }
    }

    /**
     * 保存网络请求到的好友
     *
     * @param map
     */
    public void putFriendMap(Map<Long, CloudContact> map) {
        if (map != null) {
            // Same replace-and-forward steps as putDirctNetContactMap, applied to the friend map.
            mInstance.onlyFriendCache = new HashMap<>(map);
            Set<Map.Entry<Long, CloudContact>> entrySet = mInstance.onlyFriendCache.entrySet();
            for (Map.Entry<Long, CloudContact> entry : entrySet) {
                ContactRemarkHelper.getInstance().updateRemarkWhenNoCacheHits(entry.getKey(), entry.getValue()
                        .getRemark());
            }
        }
    }

    /**
     * 移除云通讯录
     *
     * @param contact
     */
    public void removeDirectContact(Contact contact) {
        // Keyed by the contact's account id; ids of 0 or below are ignored.
        if (contact != null && contact.getAccountId() > 0) {
            mInstance.onlyCloudContactCache.remove(contact.getAccountId());
        }
    }

    /**
     * 清空所有
     */
    public void clearAll() {
        // Only the cloud map is cleared; friends and unknown contacts remain.
        mInstance.onlyCloudContactCache.clear();
    }


    /**
     * Takes comma-separated ids. For "12,,abc,-3,7" the empty piece is skipped, "abc" fails to
     * parse and is skipped, and -3 is not positive, so only 12 and 7 are removed from the cloud
     * map.
     */
    public void removeCloudList(String ids) {

        if (StrUtil.isEmpty(ids)) {
            return;
        }

        for (int i = 0; i < (ids.split(",").length); i++) {
            String strId = ids.split(",")[i];

            if (StrUtil.isEmpty(strId)) {
                continue;
            }

            try {
                long lId = Long.parseLong(strId);
                if (lId > 0) {
                    removeDirectContact(Long.parseLong(strId));
                }
            } catch (NumberFormatException e) {
                continue;
            }


        }
    }

    /**
     * Returns the removed contact, or null when the id is absent.
     */
    public CloudContact removeDirectContact(long accountId) {
        if(mInstance.onlyCloudContactCache.get(accountId) != null)
            return mInstance.onlyCloudContactCache.remove(accountId);
        return null;
    }


    /**
     * 获取云通讯录通过机构Id
     *
     * @param orgId
     * @param accountId
     * @return
     */
    public CloudContact getContactByOrgId(long orgId, long accountId) {
        // Looks up by accountId alone through getDirectContact.
        return getDirectContact(accountId);
    }

    /**
     * 获取云通讯录
     *
     * @param accountId
     * @return
     */
    public CloudContact getDirectContact(long accountId) {
        return mInstance.onlyCloudContactCache.containsKey(accountId) ? mInstance.onlyCloudContactCache.get(accountId)
                : null;
    }

    /**
     * 获取好友
     *
     * @param accountId
     * @return
     */
    public CloudContact getFriend(long accountId) {
        return mInstance.onlyFriendCache.containsKey(accountId) ? mInstance.onlyFriendCache.get(accountId)
                : null;
    }

    /**
     * get unknown contact
     *
     * @param accountId
     * @return
     */
    public CloudContact getUnknownContact(long accountId) {
        return getHashMap().containsKey(accountId) ? getHashMap().get(accountId) : null;
    }

    /**
     * 获取非企业联系人，即云通讯录好友和陌生人
     *
     * @param accountId
     * @return
     */
    public CloudContact getDirectOrUnknownContact(long accountId) {
        // The cloud map is checked first, so an id in both maps gives the cloud entry. An id only
        // in the unknown map gives that entry, and an id in neither gives null.
        return mInstance.onlyCloudContactCache.containsKey(accountId) ? mInstance.onlyCloudContactCache.get(accountId) : (getHashMap().containsKey(accountId) ? (getHashMap().get
                (accountId)) : null);
    }

    public boolean containDirct(long accountId) {
        return mInstance.onlyCloudContactCache.containsKey(accountId);
    }

    /**
     * Returns the live map, not a copy, so a caller's changes alter the cache; getFriendHashMap
     * does the same.
     */
    public HashMap<Long, CloudContact> getCloudContactHashMap() {
        return mInstance.onlyCloudContactCache;
    }
    public HashMap<Long, CloudContact> getFriendHashMap() {
        return mInstance.onlyFriendCache;
    }

    /**
     * 获取本地陌生人通讯录。
     *
     * @return
     */
    private synchronized static HashMap<Long, CloudContact> getHashMap() {
        return onlyUnknownCloudContactCache;
    }


    /**
     * Single file name for loading in getInstance and saving in requestSaveToFile.
     */
    private static final String FILENAME = "LocalCache1";

    /**
     * 缓存版本
     */
    private static final int version = 1;

    /**
     * Mission id sent with every save request from this class to SettingSaveMissionQueue.
     */
    private static final int UNIQUE_MISSION_SAVE_MAP = 106;

    private static void requestSaveToFile(final Context context) {
        // Account id and map are captured now, so the write goes to the account that was current
        // at the request, even if getInstance switches accounts before the task runs.
        final long accountId = currentAccountId;
        final HashMap<Long, CloudContact> map = getHashMap();
        Runnable runnableTask = new Runnable() {
            @Override
            public void run() {
                HashMap<Long, CloudContact> copy;
                synchronized (LocalCache.class) {
                    // The copy is made under the class lock so puts on other threads cannot change
                    // the map while it is copied; the file write then works on the snapshot
                    // outside the lock.
                    copy = new HashMap<Long, CloudContact>(map);
                }
                FileUtil.saveFileByAccountId(context,
                        FILENAME, accountId, copy);
            }
        };
        SettingSaveMissionQueue.getInstance()
                .pushMission(UNIQUE_MISSION_SAVE_MAP, runnableTask);
    }
}
