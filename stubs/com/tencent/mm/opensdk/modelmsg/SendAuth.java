// Stand-in for the WeChat OpenSDK's sign-in request: the stand-in WeChat app grants it with a one-time code.
package com.tencent.mm.opensdk.modelmsg;

import android.content.Context;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.util.UUID;

public final class SendAuth {

    public static class Req extends BaseReq {
        public String scope;
        public String state;

        @Override
        public int getType() {
            return ConstantsAPI.COMMAND_SENDAUTH;
        }

        /**
         * In this stub the one-time code comes from a random UUID made locally; with the real SDK,
         * the WeChat app issues it.
         */
        @Override
        public BaseResp answer(Context context) {
            Resp resp = new Resp();
            resp.state = state;
            if (scope == null || scope.isEmpty()) {
                resp.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
            } else {
                resp.errCode = BaseResp.ErrCode.ERR_OK;
                resp.code = UUID.randomUUID().toString().replace("-", "");
            }
            return resp;
        }
    }

    public static class Resp extends BaseResp {
        public String code;
        public String state;

        @Override
        public int getType() {
            return ConstantsAPI.COMMAND_SENDAUTH;
        }

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putString("_wxapi_sendauth_resp_token", code);
            bundle.putString("_wxapi_sendauth_resp_state", state);
        }

        @Override
        public void fromBundle(Bundle bundle) {
            super.fromBundle(bundle);
            code = bundle.getString("_wxapi_sendauth_resp_token");
            state = bundle.getString("_wxapi_sendauth_resp_state");
        }
    }
}
