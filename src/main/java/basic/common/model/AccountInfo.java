/*
 * Serializable holder for the signed-in account: a login flag, the session token, the weixin
 * access and refresh tokens and ids, and a CloudContact that carries the profile. The
 * three-argument constructor stores the token and builds the contact from JSON, and ignores the
 * Context.
 */
package basic.common.model;

import android.content.Context;

import java.io.Serializable;

import org.json.JSONObject;

public class AccountInfo implements Serializable {
	private static final long serialVersionUID = 0l;
	/**
	 * The setter accepts any int; nothing here restricts it to 0 or 1.
	 */
	private int isLogined = 0; // 当前是否登录, 1，已登录; 0 未登录
	private String token;
	private  String weixinAccessToken;
	private  String  weixinRefreshToken;
	private  String weixinUninID;
	private  String  weixinOpenID;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getWeixinOpenID() {
		return weixinOpenID;
	}

	public void setWeixinOpenID(String weixinOpenID) {
		this.weixinOpenID = weixinOpenID;
	}

	public String getWeixinUninID() {
		return weixinUninID;
	}

	public void setWeixinUninID(String weixinUninID) {
		this.weixinUninID = weixinUninID;
	}

	public String getWeixinRefreshToken() {
		return weixinRefreshToken;
	}

	public void setWeixinRefreshToken(String weixinRefreshToken) {
		this.weixinRefreshToken = weixinRefreshToken;
	}

	public String getWeixinAccessToken() {
		return weixinAccessToken;
	}

	public void setWeixinAccessToken(String weixinAccessToken) {
		this.weixinAccessToken = weixinAccessToken;
	}

	public AccountInfo() {
	}

	public AccountInfo(Context context, String token, JSONObject jsonObj) {
		this.token = token;
		// A null JSON object gives an empty CloudContact, so contact is never null right after
		// this constructor.
		contact = jsonObj==null?new CloudContact():new CloudContact(jsonObj);
	}

	public int getIsLogined() {
		return isLogined;
	}

	public void setIsLogined(int isLogined) {
		this.isLogined = isLogined;
	}
	private CloudContact contact;

    public CloudContact getContact() {
        // When no contact is set, this returns a new CloudContact on each call without storing it.
        // Changes made to that returned object are therefore lost.
        if (contact == null)
            return new CloudContact();
        return contact;
    }

    public void setContact(CloudContact contact) {
        this.contact = contact;
    }
}
