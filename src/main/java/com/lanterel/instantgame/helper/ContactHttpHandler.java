/*
 * Static helpers that post contact, follow, fan, search and profile requests to fixed URLs under
 * Config.BASE_URL. Each call builds a fresh HttpParameters, usually tags it, and hands it with the
 * caller's listener to HttpUtil.doPost, so replies arrive only through that listener. uploadUpInfo
 * differs: it posts nothing and only returns an avatar-upload URL string.
 */
package com.lanterel.instantgame.helper;

import basic.common.http.FunHttpResponseListener;
import basic.common.http.HttpParameters;
import basic.common.http.HttpUtil;
import basic.common.util.Utils;
import basic.common.util.StrUtil;
import basic.common.widget.application.LXApplication;

import com.lanterel.instantgame.config.Config;

public class ContactHttpHandler {
    // 上传头像和上传信息
    public static final String contactList = Config.BASE_URL + "imMsg/contactList/"; // 用戶列表
    public static final String followList = Config.BASE_URL + "fans/getFollowList/";
    public static final String getFansList = Config.BASE_URL + "fans/getFansList/";
    public static final String search = Config.BASE_URL + "index/search/"; // 搜索
    public static final String upInfo = Config.BASE_URL + "user/upInfo/"; // 修改资料
    public static final String upAvatar = Config.BASE_URL + "user/upAvatar/"; // 头像上传

    public static void getContactList(FunHttpResponseListener listener) {
        HttpParameters parms = new HttpParameters();
        parms.setTag("contactList");
        HttpUtil.doPost(contactList, parms, listener);
    }

    public static void getFollowedList(FunHttpResponseListener listener) {
        HttpParameters parms = new HttpParameters();
        parms.setTag("followList");
        HttpUtil.doPost(followList, parms, listener);
    }

    public static void getFansList(FunHttpResponseListener listener) {
        HttpParameters parms = new HttpParameters();
        parms.setTag("getFansList");
        HttpUtil.doPost(getFansList, parms, listener);
    }

    public static void searchContact(String keyword, FunHttpResponseListener listener) {
        HttpParameters parms = new HttpParameters();
        parms.append("keyword", keyword);
        parms.setTag("search");
        HttpUtil.doPost(search, parms, listener);
    }

    /**
     * Sends only the fields that are set: empty strings are skipped and sex goes out only when
     * above zero, so a call with sex 0 and blank text posts the token alone. The password is never
     * sent as given, only its Utils.md5 digest. Unlike the other helpers here, this one sets no
     * tag and appends the token from LXApplication itself.
     */
    public static void upInfo(String nickName, String nickC, int sex, String sign, String summary, String ps, FunHttpResponseListener listener) {
        HttpParameters parameters = new HttpParameters();
        if (StrUtil.isNotEmpty(nickName)) {
            //昵称
            parameters.append("nickname", nickName);
        }
        if (sex > 0) {
            //性别
            parameters.append("sex", sex);
        }
        if (StrUtil.isNotEmpty(sign)) {
            //社交标签
            parameters.append("sign", sign);
        }
        if (StrUtil.isNotEmpty(summary)) {
            //个人简介
            parameters.append("summary", summary);
        }
        if (StrUtil.isNotEmpty(ps)) {
            //密码
            parameters.append("ps", Utils.md5(ps));
        }
        parameters.append("token", LXApplication.getInstance().getToken());
        HttpUtil.doPost(upInfo, parameters, listener);
    }

    public static String uploadUpInfo() {
        HttpParameters parms = new HttpParameters();
        // Nothing is posted here; the URL is the avatar path plus a question mark and whatever
        // fromMap yields for a parameter set with nothing appended.
        String url = upAvatar + "?" + parms.fromMap();
        return url;
    }

}
