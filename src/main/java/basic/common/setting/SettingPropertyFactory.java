/*
 * Supplies settings keys; the group-chat @ record key is the same fixed string on every call.
 */
package basic.common.setting;

/**
 * 设置项的键
 */
public class SettingPropertyFactory {

    private static final String KEY_AT_PERSON = "AT_PERSON";

    /**
     * 群聊@人记录的键
     */
    public static String genAtPersonKey() {
        return KEY_AT_PERSON;
    }
}
