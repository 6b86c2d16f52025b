/*
 * Keeps account-id-to-remark pairs in memory for the life of the process in a ConcurrentHashMap,
 * so calls from different threads need no extra locking.
 */
package basic.common.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The remarks (names the user gave) of contacts by account id, kept for contacts that are not in
 * the contact cache.
 */
public class ContactRemarkHelper {

    private static final ContactRemarkHelper INSTANCE = new ContactRemarkHelper();

    private final Map<Long, String> remarks = new ConcurrentHashMap<>();

    public static ContactRemarkHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Records the remark of the account; an empty remark removes it.
     */
    public void updateRemarkWhenNoCacheHits(long accountId, String remark) {
        if (StrUtil.isEmpty(remark)) {
            // Removing an absent id does nothing, so clearing twice is harmless.
            remarks.remove(accountId);
        } else {
            remarks.put(accountId, remark);
        }
    }

    /**
     * The remark of the account, or null.
     */
    public String getRemark(long accountId) {
        // Null for any account never given a remark or cleared since.
        return remarks.get(accountId);
    }
}
