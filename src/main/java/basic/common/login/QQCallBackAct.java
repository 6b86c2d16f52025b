/*
 * Runs a QQ share or QQ login through the Tencent SDK and reports the outcome to the rest of the
 * app over EventBus. The launching Intent picks the mode with KEY_ACT_TYPE. In share mode,
 * KEY_SHARE_TYPE and the share bundle choose QQ, Qzone share or Qzone publish. In login mode, the
 * SDK login is followed by a user-info request. The SDK's activity results come back through
 * onActivityResult to whichever listener matches currentType. Every path that receives a callback
 * ends by posting an Intent whose action is the caller-supplied responseAction, then finishing.
 */
package basic.common.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import basic.common.log.LoggerUtil;
import basic.common.share.ShareUtil;

import com.lanterel.instantgame.model.manager.UserModel;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class QQCallBackAct extends Activity {
    /**
     * KEY_ACT_TYPE, KEY_SHARE_TYPE, KEY_SHARE_DATA and KEY_RESPONSE_ACTION are read from the
     * launching Intent; KEY_RESPONSE_DATA, KEY_RESPONSE_OPENID and KEY_RESPONSE_ACCESSTOKEN are
     * extras on the Intent posted to EventBus.
     */
    public static final String KEY_RESPONSE_ACTION = "com.lianxi.plugin.activity.QQCallBackAct_RESPONSE_TYPE";
    public static final String KEY_RESPONSE_DATA = "com.lianxi.plugin.activity.QQCallBackAct_RESPONSE_DATA";
    public static final String KEY_ACT_TYPE = "com.lianxi.plugin.activity.QQCallBackAct_ACT_TYPE";
    public static final String KEY_SHARE_TYPE = "com.lianxi.plugin.activity.QQCallBackAct_share_type";
    public static final String KEY_SHARE_DATA = "com.lianxi.plugin.activity.QQCallBackAct_share_data";
    public static final String KEY_RESPONSE_OPENID = "com.lianxi.plugin.activity.QQCALLBACKACT_RESPONSE_OPENID";
    public static final String KEY_RESPONSE_ACCESSTOKEN = "com.lianxi.plugin.activity.QQCALLBACKACT_RESPONSE_ACCESSTOKEN";
    private Activity context;
    private String responseAction;
    private Tencent mTencent;
    /**
     * Read in onCreate to pick share or login, in listener to decide whether share-result
     * reporting runs, and in onActivityResult to route SDK results.
     */
    private int currentType = TYPE_SHARE_ACT;
    private Handler handler = new Handler();
    /**
     * QQ/QZONE values belong to the KEY_SHARE_TYPE extra and ACT/LOGIN values to the KEY_ACT_TYPE
     * extra, so TYPE_SHARE_QZONE and TYPE_SHARE_ACT both being 1 does not collide.
     */
    public static final int TYPE_SHARE_QQ = 0;
    public static final int TYPE_SHARE_QZONE = 1;
    public static final int TYPE_SHARE_ACT = 1;
    public static final int TYPE_LOGIN_ACT = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        context = QQCallBackAct.this;
        super.onCreate(savedInstanceState);
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        Intent it = getIntent();
        // Any act type other than TYPE_SHARE_ACT takes the login branch, not only TYPE_LOGIN_ACT.
        currentType = it.getIntExtra(KEY_ACT_TYPE, TYPE_SHARE_ACT);
        responseAction = it.getStringExtra(KEY_RESPONSE_ACTION);
        if (currentType == TYPE_SHARE_ACT) {
            // Share type defaults to QQ. Any other value goes to Qzone, where the bundle's
            // req_type picks the call: 1 shares to Qzone and anything else publishes. The Qzone
            // branch calls getInt on shareBundle directly, so that extra must be present there.
            int shareType = it.getIntExtra(KEY_SHARE_TYPE, TYPE_SHARE_QQ);
            final Bundle shareBundle = it.getBundleExtra(KEY_SHARE_DATA);
            if (shareType == TYPE_SHARE_QQ) {
                doShareQQ(shareBundle);
            } else {
                int req_type = shareBundle.getInt("req_type");
                if (req_type == 1) {
                    doShareToQzone(shareBundle);
                } else {
                    doPublishToQzone(shareBundle);
                }
            }
        } else {
            if (!mTencent.isSessionValid()) {
                // Login only starts when there is no valid session. Its result comes back through
                // onActivityResult into loginUiListener.
                mTencent.login(context, "all", loginUiListener);
            }
        }
    }

    /**
     * A null or empty JSON response ends the screen with a toast. Otherwise the credentials are
     * stored and user info is fetched. That reply goes to listener, not here, so a login posts the
     * user-info JSON together with the openid and access token.
     */
    IUiListener loginUiListener = new IUiListener() {
        @Override
        public void onComplete(Object arg0) {
            if (arg0 == null) {
                Toast.makeText(context, "登录失败", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            JSONObject jsonResponse = (JSONObject) arg0;
            if (jsonResponse != null && jsonResponse.length() == 0) {
                Toast.makeText(context, "登录失败", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            doComplete((JSONObject) arg0);
        }

        protected void doComplete(JSONObject values) {
            initOpenidAndToken(values);
            updateUserInfo();
        }

        @Override
        public void onError(UiError e) {
            Toast.makeText(context, "登录失败", Toast.LENGTH_SHORT).show();
            finish();
        }

        @Override
        public void onCancel() {
            Toast.makeText(context, "取消登录", Toast.LENGTH_SHORT).show();
            finish();
        }
    };

    /**
     * getString throws when a key is absent, which lands in the catch and finishes the screen. The
     * SDK is given the token and openid only when all three values are non-empty; otherwise they
     * are left unset and updateUserInfo still runs.
     */
    public void initOpenidAndToken(JSONObject jsonObject) {
        try {
            String token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                    && !TextUtils.isEmpty(openId)) {
                mTencent.setAccessToken(token, expires);
                mTencent.setOpenId(openId);
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    private void updateUserInfo() {
        // Without a valid session this returns without starting a request and without posting any
        // result.
        if (mTencent != null && mTencent.isSessionValid()) {
            UserInfo info = new UserInfo(context, mTencent.getQQToken());
            info.getUserInfo(listener);
        }
    }

    private void doShareQQ(final Bundle shareBundle) {
        // post queues the SDK call as a later main-thread message, so it runs after onCreate has
        // returned rather than inside it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                mTencent.shareToQQ(context, shareBundle, listener);
            }
        });
    }

    private void doShareToQzone(final Bundle params) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                mTencent.shareToQzone(context, params, listener);
            }
        });
    }

    private void doPublishToQzone(final Bundle params) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                mTencent.publishToQzone(context, params, listener);
            }
        });
    }

    /**
     * Shared callback for the three share calls and the user-info request. Cancel and error post
     * the Intent with no extras, so subscribers tell success by the presence of KEY_RESPONSE_DATA.
     */
    IUiListener listener = new IUiListener() {
        @Override
        public void onCancel() {
            Intent intent = new Intent(responseAction);
            EventBus.getDefault().post(intent);
            finish();
        }

        @Override
        public void onComplete(Object arg0) {
            Intent intent = new Intent(responseAction);
            // Assumes the SDK reports completion as a JSONObject; toString serialises it for the
            // Intent extra.
            intent.putExtra(KEY_RESPONSE_DATA, ((JSONObject) arg0).toString());
            intent.putExtra(KEY_RESPONSE_OPENID, mTencent.getOpenId());
            intent.putExtra(KEY_RESPONSE_ACCESSTOKEN, mTencent.getAccessToken());
            EventBus.getDefault().post(intent);
            LoggerUtil.e("shareSucGuide","shareSucGuide");
            // Share-result reporting runs only in share mode, so the user-info reply of a login
            // skips it.
            if(currentType == TYPE_SHARE_ACT){
                ShareUtil.shareSucGuide(getApplicationContext());
                // Stored flag 1 is reported as 5 and 2 as 6. Any other non-zero value is sent
                // unchanged, and 0 sends nothing.
                int shareFlag = UserModel.getShareFlag();
                if (shareFlag == 1) {
                    shareFlag = 5;
                } else if (shareFlag == 2) {
                    shareFlag = 6;
                }
                if (shareFlag != 0) {
                    ShareUtil.shareResultToServer(shareFlag,"9");
                }
            }
            finish();
        }

        @Override
        public void onError(UiError arg0) {
            Intent intent = new Intent(responseAction);
            EventBus.getDefault().post(intent);
            finish();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Routes each SDK result to the listener matching the mode set in onCreate: share results
        // to listener and the login result to loginUiListener.
        if(currentType == TYPE_SHARE_ACT){
            Tencent.onActivityResultData(requestCode, resultCode, data, listener);
        }else{
            Tencent.onActivityResultData(requestCode, resultCode, data, loginUiListener);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Logs out and frees SDK resources each time this screen is destroyed, after shares as
        // well as logins.
        if (mTencent != null) {
            mTencent.logout(this);
            mTencent.releaseResource();
        }
    }
}
