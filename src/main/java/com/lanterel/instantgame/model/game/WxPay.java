/*
 * Read-only payment order parameters: the fields a WeChat pay request needs, plus the order id
 * oid.
 */
package com.lanterel.instantgame.model.game;

import com.google.gson.annotations.SerializedName;

/**
 * 微信支付下单参数
 */
public class WxPay {
    private String appid;
    private String partnerid;
    private String prepayid;
    /**
     * Gson reads the JSON key "package" into this field, because package is a Java keyword and
     * cannot be used as a field name.
     */
    @SerializedName("package")
    private String packageValue;
    private String noncestr;
    /**
     * Kept as a String, like every other field here, not as a number.
     */
    private String timestamp;
    private String sign;
    private String oid;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }

    public String getOid() {
        return oid;
    }
}
