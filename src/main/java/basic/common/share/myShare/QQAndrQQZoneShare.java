/*
 * Packs the share content into a Bundle and starts QQCallBackAct with it, naming the share target,
 * the request kind and the action to send back when done.
 */
package basic.common.share.myShare;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import basic.common.config.IntentConstants;
import basic.common.config.StaticResourceUrl;
import basic.common.login.QQCallBackAct;

import java.util.ArrayList;

/**
 * QQ好友/QQ空间分享，经 QQCallBackAct 交给 QQ，结果以 ACTION_START_QQ_SHARED_SUCCESS 发回
 */
public class QQAndrQQZoneShare extends AbsShare {
    private boolean isQZone; //是否分享到QQ空间

    public QQAndrQQZoneShare(Context context, boolean isQZone) {
        super(context);
        this.isQZone = isQZone;
    }

    @Override
    public void share(ShareContent shareContent) {
        // A null content starts nothing.
        if (shareContent == null) {
            return;
        }
        Bundle params = new Bundle();
        params.putInt("req_type", 1); //图文分享
        params.putString("title", shareContent.getTitle());
        params.putString("summary", shareContent.getContent());
        params.putString("targetUrl", shareContent.getUrl());
        // The same "imageUrl" key holds a one-item list for QZone but a plain string for QQ;
        // either way the image is the fixed default URL, and the content's own image or thumbnail
        // is not used.
        if (isQZone) {
            ArrayList<String> images = new ArrayList<>();
            images.add(StaticResourceUrl.SHARE_DEFAULT_IMG_URL);
            params.putStringArrayList("imageUrl", images);
        } else {
            params.putString("imageUrl", StaticResourceUrl.SHARE_DEFAULT_IMG_URL);
        }
        Intent intent = new Intent(context, QQCallBackAct.class);
        intent.putExtra(QQCallBackAct.KEY_ACT_TYPE, QQCallBackAct.TYPE_SHARE_ACT);
        intent.putExtra(QQCallBackAct.KEY_SHARE_TYPE, isQZone ? QQCallBackAct.TYPE_SHARE_QZONE : QQCallBackAct.TYPE_SHARE_QQ);
        intent.putExtra(QQCallBackAct.KEY_SHARE_DATA, params);
        intent.putExtra(QQCallBackAct.KEY_RESPONSE_ACTION, IntentConstants.ACTION_START_QQ_SHARED_SUCCESS);
        // Needed because the context may not be an activity, and Android requires a new task to
        // start an activity from such a context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
