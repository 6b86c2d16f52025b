/*
 * Asks for, and remembers, the user's consent to read the phone contact list. The choice is stored
 * as an int in a SharedPreferences file and read when the checker is built and again before each
 * prompt. A dialog offers allow or refuse, stores the pick, updates the instance field and reports
 * the pick to a listener. The static canReadPhoneContactList reads the same key through the
 * application instance, so it works without a checker.
 */
package basic.common.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import basic.common.widget.application.LXApplication;
import basic.common.widget.view.LXDialog;

public class ContactAuthChecker {

    /**
     * These are the stored values; an absent key reads as NEED_ASK.
     */
    public final static int PHONE_CONTACT_AUTH_NEED_ASK = 0;
    public final static int PHONE_CONTACT_AUTH_REFUSED = 1;
    public final static int PHONE_CONTACT_AUTH_ALLOWED = 2;
    private final static String SP_NAME = "tixa_group";
    private final static String SP_KEY = "authContacts_int";

    private int phoneContactAuth = PHONE_CONTACT_AUTH_NEED_ASK;
    private String title;
    private String message;
    private String negativeButtonMsg = "不允许";
    private String positiveButtonMsg = "允许";
    private Activity activity;

    public ContactAuthChecker(Activity activity) {
        this.activity = activity;
        title = "请允许访问手机通讯录";
        message = "凡人链将访问手机通讯录至凡人链服务器以匹配和推荐朋友，凡人链仅使用匹配项用于匹配识别，不会保存你的通讯录内容";
        checkPhoneContactAuth();
    }

    private void checkPhoneContactAuth() {
        // 联系人授权检查
        phoneContactAuth = SharedPreferencesUtils.getInt(activity, SP_NAME, SP_KEY, PHONE_CONTACT_AUTH_NEED_ASK);
    }

    private void savePhoneContactAuthState(int state) {
        SharedPreferencesUtils.put(activity, SP_NAME, SP_KEY, state);
    }

    public static boolean canReadPhoneContactList() {
        return SharedPreferencesUtils.getInt(LXApplication.getInstance(), SP_NAME, SP_KEY, PHONE_CONTACT_AUTH_NEED_ASK) == PHONE_CONTACT_AUTH_ALLOWED;
    }

    public int getContactAuthState() {
        return phoneContactAuth;
    }

    public void checkPhoneContactAuthShowDialog(OnContactAuthConfirmListener listener) {
        checkPhoneContactAuth();
        // Both the never-asked and refused states prompt again, so a refusal is not final; any
        // other stored value, ALLOWED included, skips the dialog and reports allowed at once.
        if (phoneContactAuth == PHONE_CONTACT_AUTH_NEED_ASK || phoneContactAuth == PHONE_CONTACT_AUTH_REFUSED) {
            int phoneContactAuthTmp = phoneContactAuth;
            // The builder takes the title, message and button texts here, so setters must run
            // before this call to take effect.
            LXDialog.Builder builder = new LXDialog.Builder(activity);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setNegativeButton(negativeButtonMsg, new LXDialog.Builder.LXDialogInterface() {
                @Override
                public void onClick(DialogInterface dialog, View v) {
                    // The field is updated before the listener runs, so getContactAuthState called
                    // inside the listener returns the new choice.
                    phoneContactAuth = PHONE_CONTACT_AUTH_REFUSED;
                    savePhoneContactAuthState(PHONE_CONTACT_AUTH_REFUSED);
                    if (listener != null) {
                        listener.onAuthRefused();
                    }
                }
            });
            builder.setPositiveButton(positiveButtonMsg, new LXDialog.Builder.LXDialogInterface() {
                @Override
                public void onClick(DialogInterface dialog, View v) {
                    phoneContactAuth = PHONE_CONTACT_AUTH_ALLOWED;
                    savePhoneContactAuthState(PHONE_CONTACT_AUTH_ALLOWED);
                    if (listener != null) {
                        listener.onAuthAllowed();
                    }
                }
            });
            builder.create().show();
        } else {
            if (listener != null) {
                listener.onAuthAllowed();
            }
        }
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNegativeButtonMsg(String negativeButtonMsg) {
        this.negativeButtonMsg = negativeButtonMsg;
    }

    public void setPositiveButtonMsg(String positiveButtonMsg) {
        this.positiveButtonMsg = positiveButtonMsg;
    }

    public interface OnContactAuthConfirmListener {
        void onAuthAllowed();
        void onAuthRefused();
    }
}
