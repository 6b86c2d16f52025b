// Stand-in for the WeChat OpenSDK (not served here): the billing stand-in. It answers every payment
// "not paid" (ERR_USER_CANCEL); only a test's own call to setStandInPaid(true) makes it answer paid.
package com.tencent.mm.opensdk.modelpay;

import android.content.Context;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class PayReq extends BaseReq {
    private static boolean standInPaid;

    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
    public String extData;

    /** For tests only. */
    public static void setStandInPaid(boolean paid) {
        standInPaid = paid;
    }

    @Override
    public int getType() {
        return ConstantsAPI.COMMAND_PAY_BY_WX;
    }

    @Override
    public BaseResp answer(Context context) {
        PayResp resp = new PayResp();
        resp.errCode = standInPaid ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL;
        resp.prepayId = prepayId;
        resp.extData = extData;
        return resp;
    }
}
