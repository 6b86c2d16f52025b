/*
 * Static helpers that launch other screens, send and check tagged broadcasts, format text and
 * compute values such as zodiac signs, great-circle distance and map zoom. Most launchers build an
 * implicit Intent from one shared action string plus a route URI, attach extras and start it,
 * often swallowing any exception so a missing target does nothing. Broadcasts sent through
 * sendLXBroadCast or sendLXBroadCasts carry the sender's package name, and receivers call
 * isCorrectBroadCast to accept only those whose name matches their own. The class keeps no state
 * beyond the static zodiac tables and the earth radius.
 */
package basic.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import basic.common.config.UriConfig;
import basic.common.filter.AbsFilter;
import basic.common.log.LoggerUtil;
import basic.common.model.AbsModel;
import basic.common.model.BaseContact;
import basic.common.model.MediaResource;
import basic.common.widget.activity.BaseVideoActivity;
import basic.common.widget.application.LXApplication;

import com.lanterel.instantgame.config.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.greenrobot.eventbus.EventBus;

public class LXUtil {
    /**
     * Earth radius in kilometres; GetDistance multiplies the angular distance by it and then by
     * 1000 to get metres.
     */
    private static double EARTH_RADIUS = 6378.137;
    /**
     * Zodiac names in an order starting with Capricorn, the same order used by the packed string
     * in getHoroscope(String); getHoroscopeIndexForMonth returns positions in this array.
     */
    public static String[] horoscope_net = {"摩羯座", "水瓶座", "双鱼座",
            "白羊座", "金牛座", "双子座",
            "巨蟹座", "狮子座", "处女座",
            "天秤座", "天蝎座", "射手座"};
    /**
     * Zodiac names in an order starting with Aries; getHoroscope(int) indexes it from 0 and
     * getHoroscopeIndexForNet returns 1-based positions in it.
     */
    public static String[] horoscope_real = {"白羊座", "金牛座", "双子座",
            "巨蟹座", "狮子座", "处女座",
            "天秤座", "天蝎座", "射手座",
            "摩羯座", "水瓶座", "双鱼座"};

    /**
     * 打开视频播放页查看短视频
     */
    public static void seeVideo(Context context, String src) {
        // Theme and layout of 0 mean neither extra is put on the Intent.
        LXUtil.seeVideo(context, src, 0);
    }

    public static void seeVideo(Context context, String src, int theme) {
        LXUtil.seeVideo(context, src, theme, 0);
    }

    /**
     * Starts BaseVideoActivity by explicit class, so no route lookup is involved; theme or layout
     * values of 0 are left off the Intent rather than sent as zero.
     */
    public static void seeVideo(Context context, String src, int theme, int layout) {
        Intent intent = new Intent();
        if (theme != 0) {
            intent.putExtra("Key_theme", theme);
        }
        if (layout != 0) {
            intent.putExtra("Key_layout", layout);
        }
        intent.putExtra("Key_video_src", src);
        intent.setClass(context, BaseVideoActivity.class);
        context.startActivity(intent);
    }

    /**
     * Strips one trailing administrative suffix (province, city, county, district or league
     * character), e.g. "广东省" becomes "广东"; empty input is returned unchanged.
     */
    public static String getSimpleCity(String city) {
        if (StrUtil.isEmpty(city)) {
            return city;
        }
        // indexOf finds the first occurrence, so this only matches when the suffix character
        // appears once and only at the end; "市中区" skips the city test (index 0) and loses only its
        // last character, giving "市中". Because the character then occurs only once, replaceAll
        // removes just that suffix.
        if (city.indexOf("省") == city.length() - 1) {
            return city.replaceAll("省", "");
        } else if (city.indexOf("市") == city.length() - 1) {
            return city.replaceAll("市", "");
        } else if (city.indexOf("县") == city.length() - 1) {
            return city.replaceAll("县", "");
        } else if (city.indexOf("区") == city.length() - 1) {
            return city.replaceAll("区", "");
        } else if (city.indexOf("盟") == city.length() - 1) {
            return city.replaceAll("盟", "");
        }
        return city;

    }

    public static boolean checkPhoneNumberAvailable(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return false;
        }
        // Optional "86" or "+86" prefix, then an 11-digit number starting with 1, e.g.
        // "+8613800000000" passes and "12345" fails. With ^ and $ anchors and no MULTILINE flag,
        // find() behaves like a full match.
        String regex = "^((\\+{0,1}86){0,1})1[0-9]{10}$";
        Matcher m = Pattern.compile(regex).matcher(phoneNumber);
        boolean result = false;
        if (m.find()) {
            result = true;
        }
        return result;

    }

    /**
     * The context is cast to Activity further down, so callers must pass an Activity or a
     * ClassCastException is thrown.
     */
    public static void seeImage(Context mContext, ArrayList<String> imageUrls, int clickIndex) {
        seeImage(mContext, imageUrls, null, clickIndex);
    }

    /**
     * Builds one MediaResource per URL and pairs the local path at the same index; when
     * fileImagePaths is shorter, the remaining items get no local path. A null or empty URL list
     * opens nothing.
     */
    public static void seeImage(Context mContext, ArrayList<String> imageUrls, ArrayList<String> fileImagePaths, int clickIndex) {

        if (imageUrls == null || imageUrls.isEmpty()) {
            return;
        }
        ArrayList<MediaResource> ls = new ArrayList<>();
        for (int i = 0; i < imageUrls.size(); i++) {
            MediaResource item = new MediaResource();
            item.setFilePath(imageUrls.get(i));
            if (fileImagePaths != null && i < fileImagePaths.size()) {
                item.setFileImagePath(fileImagePaths.get(i));
            }
            ls.add(item);
        }
        Intent intent = new Intent("com.lanterel.instantgame.action.view");
        intent.setData(Uri.parse("instantgame://group/image_browser_touch_gallery"));
        intent.putExtra("type", 2);
        intent.putExtra("mediaList", ls);
        intent.putExtra("clickIndex", clickIndex);
        // Both animation ids are 0.
        IntentUtil.startActivityWithAnim((Activity) mContext, intent, 0, 0);

    }

    /**
     * The overload chain fills in null for local paths and sizes and 0 for changeHeight before
     * reaching the full version.
     */
    public static void seeImageSmoothTransition(Context mContext, ArrayList<String> imageUrls, int clickIndex, View view) {
        seeImageSmoothTransition(mContext, imageUrls, clickIndex, view, 0);
    }

    public static void seeImageSmoothTransition(Context mContext, ArrayList<String> imageUrls, int clickIndex, View view, int changeHeight) {
        seeImageSmoothTransition(mContext, imageUrls, null, clickIndex, view, changeHeight);
    }

    public static void seeImageSmoothTransition(Context mContext, ArrayList<String> imageUrls, ArrayList<String> fileImagePaths, int clickIndex, View view, int changeHeight) {
        seeImageSmoothTransition(mContext, imageUrls, fileImagePaths, null, clickIndex, view, changeHeight);
    }

    public static void seeImageSmoothTransition(Context mContext, ArrayList<String> imageUrls, ArrayList<String> fileImagePaths, int clickIndex, View view) {
        seeImageSmoothTransition(mContext, imageUrls, fileImagePaths, null, clickIndex, view);
    }

    public static void seeImageSmoothTransition(Context mContext, ArrayList<String> imageUrls, ArrayList<String> fileImagePaths, ArrayList<String> imageSizes, int clickIndex, View view) {
        seeImageSmoothTransition(mContext, imageUrls, fileImagePaths, imageSizes, clickIndex, view, 0);
    }

    /**
     * Like seeImage, but when a view is given it also passes the view's on-screen rectangle and
     * changeHeight, which the viewer can use to animate from the tapped thumbnail. Sizes are
     * paired by index the same way as local paths.
     */
    public static void seeImageSmoothTransition(Context mContext, ArrayList<String> imageUrls, ArrayList<String> fileImagePaths, ArrayList<String> imageSizes, int clickIndex, View view, int changeHeight) {
        if (imageUrls == null || imageUrls.isEmpty()) {
            return;
        }
        ArrayList<MediaResource> ls = new ArrayList<>();
        for (int i = 0; i < imageUrls.size(); i++) {
            MediaResource item = new MediaResource();
            item.setFilePath(imageUrls.get(i));
            if (fileImagePaths != null && i < fileImagePaths.size()) {
                item.setFileImagePath(fileImagePaths.get(i));
            }
            if (imageSizes != null && i < imageSizes.size()) {
                item.setImageSize(imageSizes.get(i));
            }
            ls.add(item);
        }
        Intent intent = new Intent("com.lanterel.instantgame.action.view");
        intent.setData(Uri.parse("lianxi_ismpbc://group/image_browser_touch_gallery"));
        intent.putExtra("type", 2);
        intent.putExtra("mediaList", ls);
        intent.putExtra("clickIndex", clickIndex);
        if (view != null) {
            intent.putExtra("INTENT_NEED_TRANSITION_ANIMATION", true);
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            intent.putExtra("INTENT_PIC_START_X", location[0]);
            // Subtracts the status bar height so the Y coordinate is measured from below the
            // status bar; e.g. a view at screen Y 300 with a 72 px status bar sends 228.
            intent.putExtra("INTENT_PIC_START_Y", location[1] - AndroidSysUtil.getStatusBarHeight(mContext));
            intent.putExtra("INTENT_PIC_WIDTH", view.getWidth());
            intent.putExtra("INTENT_PIC_HEIGHT", view.getHeight());
            intent.putExtra("INTENT_CHANGE_HEIGHT", changeHeight);
        }
        IntentUtil.startActivityWithAnim((Activity) mContext, intent, 0, 0);
    }

    public static void selectPic(Activity a, int reqId) {
        // Default selection limit of 9 images.
        LXUtil.selectPic(a, reqId, 9);
    }

    public static void selectPic(Activity a, int reqId, int n) {
        // The limit is set before the picker starts, because it is passed through Config and not
        // in the Intent. The result comes back to the Activity's onActivityResult with reqId.
        Config.setLimit(n);
        Intent intent = new Intent("com.lanterel.instantgame.action.view");
        intent.putExtra("isShowGif", true);
        intent.setData(Uri.parse("lianxi_ismpbc://calendar/image_select"));
        a.startActivityForResult(intent, reqId);
    }


    /**
     * Recycles only a non-null bitmap that is not already recycled, so calling this twice on the
     * same bitmap is harmless.
     */
    public static void releaseImageBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * 查看群成员
     */
    public static void seeGroupMember(Context context, long groupId, long groupMemberId) {
        // A null context is logged and ignored; any failure from startActivity, such as no
        // matching screen, is caught and dropped.
        if (context == null) {
            Log.e("lx", "seeContact context is null !!!");
            return;
        }
        try {
            Uri uri = Uri.parse("lianxi_ismpbc://group_member_detail/detail");
            Intent intent = new Intent("com.lanterel.instantgame.action.view");
            intent.setData(uri);
            intent.putExtra("accountId", groupMemberId);
            intent.putExtra("roomId", groupId);
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    public static void seeContact(Context context, long accountId, String source) {
        // Uses roomId 0 when no room applies.
        LXUtil.seeContact(context, 0, accountId, source);
    }

    /**
     * 查看联系人
     */
    public static void seeContact(Context context, long roomId, long accountId, String source) {
        if (context == null) {
            Log.e("lx", "seeContact context is null !!!");
            return;
        }

        // The route host comes from the last dotted segment of this app's package name, e.g.
        // "a.b.c" gives "c_contacts", so each app built on this code resolves its own contacts
        // screen.
        String[] packs = AndroidSysUtil.getPakageName(context).split("\\.");
        String packageName = packs[packs.length - 1];
        try {
            Uri uri = Uri.parse(UriConfig.getAction(packageName + "_contacts", "detail"));
            Intent intent = new Intent("com.lanterel.instantgame.action.view");
            intent.setData(uri);
            intent.putExtra("roomId", roomId);
            intent.putExtra("accountId", accountId);
            intent.putExtra("source", source);
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    public static void seeContact(Context context, BaseContact contact, String source){
    }

    /**
     * Adds a fixed offset of 1,000,000 to the numeric id before turning it into text, e.g. 42
     * becomes "1000042".
     */
    public static String parseLixiId(long lxId) {
        lxId += 1000000;
        return String.valueOf(lxId);
    }

    /**
     * Takes a "yyyy-MM-dd" date and returns the sign name followed by "座" and two spaces, or ""
     * when parsing fails (wrong format, non-numeric parts, month outside 1-12). The year is parsed
     * but does not affect the result.
     */
    public static String getHoroscope(String str) {
        try {
            // Day of each month, January first, on which the next sign begins.
            int[] xz_begin_day = new int[]{20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

            String[] strs = str.split("-");
            int yy = Integer.valueOf(strs[0]);
            int mm = Integer.valueOf(strs[1]);
            int dd = Integer.valueOf(strs[2]);
            Log.v("TAG", "date=" + yy + mm + dd);
            int offset;

            // 每个星座名占两个字符，日期早于当月分界日时取上一个星座
            offset = (2 * mm) - (dd < xz_begin_day[mm - 1] ? 2 : 0);
            // The packed string holds 13 two-character names from Capricorn to Capricorn, so
            // December dates on or after the 22nd reach the second Capricorn. Example: 1990-01-25
            // gives offset 2, which is Aquarius; 1990-12-10 gives offset 22, which is Sagittarius;
            // 1990-12-25 gives offset 24, which is Capricorn.
            return "魔羯水瓶双鱼牡羊金牛双子巨蟹狮子处女天秤天蝎射手魔羯_".substring(offset, offset + 2) + "座  ";
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Valid indices are 0 to 11 in horoscope_real order (0 is Aries); anything else yields "".
     */
    public static String getHoroscope(int index) {
        if (index < 0 || index >= horoscope_real.length) {
            return "";
        }
        return horoscope_real[index];
    }

    /**
     * Returns the 1-based position in horoscope_net, e.g. "水瓶座" gives 2. An empty or unknown name
     * also gives 1, the same as Capricorn.
     */
    public static int getHoroscopeIndexForMonth(String horoscope) {
        if (StrUtil.isNotEmpty(horoscope)) {
            for (int i = 0; i < horoscope_net.length; i++) {
                if (horoscope.equals(horoscope_net[i])) {
                    return i + 1;
                }
            }
        }
        return 1;
    }

    /**
     * 返回星座在 horoscope_real 中的序号（从1开始），找不到时返回1
     */
    public static int getHoroscopeIndexForNet(String horoscope) {
        if (StrUtil.isNotEmpty(horoscope)) {
            for (int i = 0; i < horoscope_real.length; i++) {
                if (horoscope.equals(horoscope_real[i])) {
                        return i + 1;
                }
            }
        }
        return 1;
    }

    /**
     * 发送本App广播
     */
    public static void sendLXBroadCast(Context context, Intent intent) {
        // Stamps the sender's package name so that isCorrectBroadCast on the receiving side can
        // tell its own broadcasts from others with the same action.
        if (context == null || intent == null) {
            LoggerUtil.e("", "sendLXBroadCast args invalid !!!");
            return;
        }
        try {
            intent.putExtra("packageName", AndroidSysUtil.getPakageName(context));
            context.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送本App广播
     */
    public static void sendLXBroadCasts(Context context, Intent... intents) {
        // Null entries in the array are skipped; an exception stops the loop, so later intents are
        // not sent.
        if (context == null || intents == null || intents.length <= 0) {
            LoggerUtil.e("", "sendLXBroadCast args invalid !!!");
            return;
        }
        try {
            for (int i = 0; i < intents.length; i++) {
                if (intents[i] != null) {
                    intents[i].putExtra("packageName", AndroidSysUtil.getPakageName(context));
                    context.sendBroadcast(intents[i]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean canReadPhoneContactList(Context appContext) {
        // The context argument is not passed on; the answer comes from ContactAuthChecker alone.
        return ContactAuthChecker.canReadPhoneContactList();
    }

    /**
     * Visibility depends only on isHidden: VISIBLE when false, GONE when true.
     */
    public static void setHeaderState(boolean isLoading, boolean isHidden, ImageView headerIv) {
        if (!isHidden) {
            headerIv.setVisibility(View.VISIBLE);
        } else {
            headerIv.setVisibility(View.GONE);
        }
    }

    /**
     * 使用gzip进行压缩
     */
    public static String compress(String primStr) throws IOException {
        // Null or empty input is returned as is. The text is encoded with the platform default
        // charset before gzip.
        if (primStr == null || primStr.length() == 0) {
            return primStr;
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        gzip.write(primStr.getBytes());
        // Closing the gzip stream writes the remaining compressed data and trailer into out;
        // reading out before this would give a truncated stream.
        gzip.close();

        // ISO-8859-1 maps each byte 0-255 to exactly one character, so the binary gzip output
        // survives as a String and uncompress can get the same bytes back.
        return out.toString("ISO-8859-1");
    }

    /**
     * 使用gzip进行解压缩
     */
    public static String uncompress(String compressedStr) throws IOException {
        if (compressedStr == null || compressedStr.length() == 0) {
            return compressedStr;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reverses compress: the ISO-8859-1 round trip recovers the raw gzip bytes, which are then
        // inflated in 256-byte chunks.
        ByteArrayInputStream in = new ByteArrayInputStream(compressedStr.getBytes("ISO-8859-1"));
        GZIPInputStream ginzip = new GZIPInputStream(in);
        byte[] buffer = new byte[256];
        int offset = -1;
        while ((offset = ginzip.read(buffer)) != -1) {
            out.write(buffer, 0, offset);
        }
        // Decoded with the platform default charset, the same one compress used to encode.
        return out.toString();
    }

    /**
     * 密码验证6-18数字字母组合
     */
    public static boolean VerifyPassword(String password) {
        // Accepts 6 to 18 ASCII letters or digits in any mix, so "123456" and "abcdef" pass while
        // "abc12" (too short) and "abc_123" fail. A null password throws NullPointerException from
        // matcher().
        String regex = "^[A-Za-z0-9]{6,18}+$";
        boolean result = Pattern.compile(regex).matcher(password).matches();
        return result;
    }


    /**
     * The contact list goes into the Intent as a Serializable extra, and passThroughId is
     * forwarded untouched for the target screen.
     */
    public static <T extends BaseContact> void startCommonMemberList(Context context, String title, ArrayList<T> contactData, long passThroughId) {
        if (context == null) {
            Log.e("lx", "startCommonMemberList context is null !!!");
            return;
        }
        try {
            Uri uri = Uri.parse("lianxi_ismpbc://common_member/detail");
            Intent intent = new Intent("com.lanterel.instantgame.action.view");
            intent.putExtra("ARG_TITLE_PREFIX", title);
            intent.putExtra("ARG_CONTACT_DATA", contactData);
            intent.putExtra("ARG_PASS_THROUGH", passThroughId);
            intent.setData(uri);
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    public static void startGroupMemberList(Activity activity, long roomId) {
        // Defaults: no filter, title "群成员", no return on click, request code 0 so no result is
        // expected.
        startGroupMemberList(activity, roomId, null, "群成员", false, 0);
    }

    public static void startGroupMemberList(Activity activity, long roomId, AbsFilter filter, String title,
                                            boolean isReturnOnClick, int requestCode) {
        startGroupMemberList(activity, roomId, filter, title, isReturnOnClick, requestCode, 0, 0);
    }

    /**
     * A non-zero requestCode starts the screen for a result, and 0 starts it normally. Custom
     * animations are used only when both enterAnim and exitAnim are non-zero; otherwise
     * IntentUtil's default overloads run. The exit animation is also put in the Intent as
     * ARG_OVER_ANIM.
     */
    public static void startGroupMemberList(Activity activity, long roomId, AbsFilter filter, String title,
                                            boolean isReturnOnClick, int requestCode, int enterAnim, int exitAnim) {

        if (activity == null) {
            Log.e("lx", "startCommonMemberList context is null !!!");
            return;
        }
        try {
            Uri uri = Uri.parse("lianxi_ismpbc://group_member_list/detail");
            Intent intent = new Intent("com.lanterel.instantgame.action.view");
            intent.putExtra("ARG_GROUP_ID", roomId);
            intent.putExtra("ARG_TITLE", title);
            intent.putExtra("ARG_IS_RETURN_ON_CLICK", isReturnOnClick);
            intent.putExtra("ARG_FILTER", filter);
            intent.putExtra("ARG_OVER_ANIM", exitAnim);
            intent.setData(uri);
            if (requestCode != 0) {
                if (enterAnim != 0 && exitAnim != 0) {
                    IntentUtil.startActivityForResultWithAnim(activity, intent, requestCode, enterAnim, exitAnim);
                } else {
                    IntentUtil.startActivityForResultWithAnim(activity, intent, requestCode);
                }
            } else {
                if (enterAnim != 0 && exitAnim != 0) {
                    IntentUtil.startActivityWithAnim(activity, intent, enterAnim, exitAnim);
                } else {
                    IntentUtil.startActivityWithAnim(activity, intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the same group member route as startGroupMemberList with a second group id and a
     * caller-supplied data list, and turns off the invite-friend option; the request code and
     * animation choice follow the same rules.
     */
    public static void startGroupMemberListForLianyi(Activity activity, long roomId, long groupId,
                                                     AbsFilter filter, String title, boolean isReturnOnClick, ArrayList<?> data,
                                                     int requestCode, int enterAnim, int exitAnim) {

        if (activity == null) {
            Log.e("lx", "startCommonMemberList context is null !!!");
            return;
        }
        try {
            Uri uri = Uri.parse("lianxi_ismpbc://group_member_list/detail");
            Intent intent = new Intent("com.lanterel.instantgame.action.view");
            intent.putExtra("ARG_GROUP_ID", roomId);
            intent.putExtra("ARG_LIANYI_GROUP_ID", groupId);
            intent.putExtra("ARG_TITLE", title);
            intent.putExtra("ARG_DATA", data);
            intent.putExtra("ARG_SHOW_INVITE_FRIEND", false);
            intent.putExtra("ARG_IS_RETURN_ON_CLICK", isReturnOnClick);
            intent.putExtra("ARG_FILTER", filter);
            intent.putExtra("ARG_OVER_ANIM", exitAnim);
            intent.setData(uri);
            if (requestCode != 0) {
                if (enterAnim != 0 && exitAnim != 0) {
                    IntentUtil.startActivityForResultWithAnim(activity, intent, requestCode, enterAnim, exitAnim);
                } else {
                    IntentUtil.startActivityForResultWithAnim(activity, intent, requestCode);
                }
            } else {
                if (enterAnim != 0 && exitAnim != 0) {
                    IntentUtil.startActivityWithAnim(activity, intent, enterAnim, exitAnim);
                } else {
                    IntentUtil.startActivityWithAnim(activity, intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same launch and animation rules as startGroupMemberList, but opens the member picker route
     * used to mention a person.
     */
    public static void startAtGroupMemberList(Activity activity, long roomId, AbsFilter filter,
                                              String title, boolean isReturnOnClick, int requestCode, int enterAnim, int exitAnim) {

        if (activity == null) {
            Log.e("lx", "startCommonMemberList context is null !!!");
            return;
        }
        try {
            Uri uri = Uri.parse("lianxi_ismpbc://group_member_list_at_person/detail");
            Intent intent = new Intent("com.lanterel.instantgame.action.view");
            intent.putExtra("ARG_GROUP_ID", roomId);
            intent.putExtra("ARG_TITLE", title);
            intent.putExtra("ARG_IS_RETURN_ON_CLICK", isReturnOnClick);
            intent.putExtra("ARG_FILTER", filter);
            intent.putExtra("ARG_OVER_ANIM", exitAnim);
            intent.setData(uri);
            if (requestCode != 0) {
                if (enterAnim != 0 && exitAnim != 0) {
                    IntentUtil.startActivityForResultWithAnim(activity, intent, requestCode, enterAnim, exitAnim);
                } else {
                    IntentUtil.startActivityForResultWithAnim(activity, intent, requestCode);
                }
            } else {
                if (enterAnim != 0 && exitAnim != 0) {
                    IntentUtil.startActivityWithAnim(activity, intent, enterAnim, exitAnim);
                } else {
                    IntentUtil.startActivityWithAnim(activity, intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * With a null model the screen opens without any extras; otherwise it receives the model's id,
     * name and logo, plus the model itself.
     */
    public static void startSelectCard(Activity activity, AbsModel absModel) {
        if (activity == null) {
            Log.e("lx", "startCommonMemberList context is null !!!");
            return;
        }
        try {
            Uri uri = Uri.parse("lianxi_ismpbc://group_select_card/detail");
            Intent intent = new Intent("com.lanterel.instantgame.action.view");
            if (absModel != null) {
                intent.putExtra("KEY_EXTRA_1", absModel.getId());
                intent.putExtra("KEY_EXTRA_2", absModel.getName());
                intent.putExtra("KEY_EXTRA_3", absModel.getLogo());
                intent.putExtra("KEY_EXTRA_4", absModel);
            }
            intent.setData(uri);
            activity.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * No null check or try block here, so a null context or an Intent nobody handles throws to the
     * caller.
     */
    public static void report(Context context) {
        Intent intent = new Intent("com.lanterel.instantgame.action.view");
        Uri uri = Uri.parse("lianxi_ismpbc://group_report/detail");
        intent.setData(uri);
        context.startActivity(intent);
    }

    /**
     * The group id is sent under the key "roomId", the same key the contact and member launchers
     * use.
     */
    public static void sendVote(Context context, long groupId) {
        Intent intent = new Intent("com.lanterel.instantgame.action.view");
        Uri uri = Uri.parse("lianxi_ismpbc://group/vote");
        intent.putExtra("roomId", groupId);
        intent.setData(uri);
        context.startActivity(intent);
    }


    /**
     * 根据群ID跳转到挑衅
     */
    public static void gotoProvokeAct(Context context, long groupId) {
        if (context == null) {
            LoggerUtil.e("lx", "context is null !!!");
            return;
        }
        try {
            Intent intent = new Intent("com.lanterel.instantgame.action.view");
            intent.setData(Uri.parse("lianxi_ismpbc://bottom/provoke"));
            intent.putExtra("ARG_GROUP_ID", groupId);
            context.startActivity(intent);
        } catch (Exception e) {
            LoggerUtil.e("lx", "getIntentTochat(). occur exception: " + e.getMessage());
        }
    }

    /**
     * Shows str in tv and colours the first match of searchStr blue. str is upper-cased with the
     * default locale but searchStr is not, so searchStr must already be upper case to match
     * letters. Example: "Hello" with "ELL" colours characters 1 to 4. An empty key, no match or an
     * exception falls through to plain text.
     */
    public static void drawBySearchKey(Context con, String str, TextView tv, String searchStr){
        if(con == null || tv == null){
            return;
        }
        try{
            if(StrUtil.isEmpty(searchStr)){
                tv.setText(str);
                return;
            }
            // The index is found in the upper-cased copy but applied to the original; the length
            // check keeps the span inside str when upper-casing changes the length.
            if(str.toUpperCase(Locale.getDefault()).contains(searchStr) && str.toUpperCase(Locale.getDefault()).indexOf(searchStr) + searchStr.length() <= str.length()) {
                SpannableString spannableString = new SpannableString(str);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#007aff")), str.toUpperCase(Locale.getDefault()).indexOf(searchStr), str.toUpperCase(Locale.getDefault()).indexOf(searchStr) + searchStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv.setText(spannableString);
                return;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        tv.setText(str);
    }
    /**
     * Shortens long text around the keyword: text under 60 characters is returned whole. When the
     * keyword is in the first 30 characters or absent (index -1), the first 60 characters are
     * kept; otherwise a window from 30 before to 30 after the match is kept, cut at the end.
     * Example: length 100 with the match at 50 returns characters 20 to 79 plus "...".
     */
    public static String getSearchWords(String words, String keyword) {
        int length = words.length();
        if (length < 60) {
            return words;
        }
        String b = "";
        int index = words.indexOf(keyword);
        //途中截取
        if (index < 30) {
            b = words.substring(0, 60) + "...";
        } else {
            int a = index + 30;
            if (length > a) {
                b = (words.substring(index - 30, a) + "...");
            } else {
                b = (words.substring(index - 30, length) + "...");
            }
        }
        return b;
    }
    public static void sendCheckupdateBroadCast(Context context, boolean isBackUpdate){
        if(context == null){
            return;
        }
        try {
            Intent intent = new Intent("com.lianxi.action.check.update.lxhelp");
            intent.putExtra("isBackUpdate",isBackUpdate);
            // Posted on the default EventBus rather than sent as a system broadcast, so only
            // subscribers that take an Intent receive it.
            EventBus.getDefault().post(intent);
        }catch (Exception e){
            e.printStackTrace();
            // The failure toast is shown only for a check the user started; background checks fail
            // silently.
            if (!isBackUpdate)
            {
                LoggerUtil.show(context, "检查更新失败");
            }
        }
    }
    public static void sendCheckupdateBroadCast(Context context){
        // A check with no flag counts as a background check, which shows no toast on failure.
        sendCheckupdateBroadCast(context,true);
    }
    /**
     * True only when the Intent's "packageName" extra, set by sendLXBroadCast, equals this app's
     * package; a missing extra or null arguments give false.
     */
    public static boolean isCorrectBroadCast(Context context, Intent intent) {
        boolean result = false;
        if (context == null || intent == null) {
            LoggerUtil.e("", "sendLXBroadCast args invalid !!!");
            return result;
        }
        try {
            String packageName = intent.getStringExtra("packageName");
            result = AndroidSysUtil.getPakageName(context).equals(packageName);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean isCurrentAppInFront() {
        try {
            // Compares the package of the foreground app with this app's own package; any
            // exception, such as a null result, gives false.
            String topPackageName = AndroidSysUtil.getCurrentApplicationPackageName(LXApplication.getInstance());
            String packageName = AndroidSysUtil.getPakageName(LXApplication.getInstance());
            return topPackageName.equals(packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Converts degrees to radians.
     */
    private static double rad(double param) {
        return param * Math.PI / 180.0;
    }

    /**
     * 根据两点间经纬度坐标（double值），计算两点间距离，单位为米；任一坐标为0时返回0
     * @param GPS_lat1 第一个点的纬度
     * @param GPS_lon1 第一个点的经度
     * @param GPS_lat2 第二个点的纬度
     * @param GPS_lon2 第二个点的经度
     * @return 单位为米
     */
    public static double GetDistance(double GPS_lat1, double GPS_lon1, double GPS_lat2, double GPS_lon2) {
        // A zero in any coordinate is treated as an unknown position, so points exactly on the
        // equator or prime meridian also give 0.
        if (GPS_lat1 == 0.0 || GPS_lon1 == 0.0 || GPS_lat2 == 0.0 || GPS_lon2 == 0.0) {
            return 0;
        }
        double s = 0;
        double radLat1 = rad(GPS_lat1);
        double radLat2 = rad(GPS_lat2);
        double a = radLat1 - radLat2;
        double b = rad(GPS_lon1) - rad(GPS_lon2);
        try
        {
            // Haversine formula: the central angle from the latitude and longitude differences,
            // times the radius in km.
            s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                    + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
            s = s * EARTH_RADIUS;
            // Rounds to four decimal places of a kilometre, so the metre result below is precise
            // to 0.1 m.
            s = Math.round(s * 10000) / 10000.0;
        } catch (Exception e)
        {
            return 0;
        }
        return (s * 1000);
    }

    /**
     * Maps the distance between two points to a map zoom level: larger distances give smaller
     * levels. Example: 10,000 m gives zoom1 = 2,500, which is above 2,000, so the level is 12.
     * Because of the final cap, results range from 2 to 15, and any zoom1 of 500 or less
     * (including both points the same, or a zero coordinate) gives 15.
     */
    public static int getZoom(double lat1, double lon1, double lat2, double lon2) {
        int zoom = 1;
        double d =  GetDistance(lat1,lon1,lat2,lon2);
        Log.v("TAG", "d == " + d);
        // A quarter of the distance in metres is what the thresholds below are compared against.
        double zoom1 = d / (double) 4;

        Log.v("TAG", "zoom == " + zoom1);
        if (zoom1 > 5000000) {
            zoom = 2;
        } else if (zoom1 > 2000000) {
            zoom = 3;
        } else if (zoom1 > 1000000) {
            zoom = 4;
        } else if (zoom1 > 500000) {
            zoom = 5;
        } else if (zoom1 > 200000) {
            zoom = 6;
        } else if (zoom1 > 100000) {
            zoom = 7;
        } else if (zoom1 > 50000) {
            zoom = 8;
        } else if (zoom1 > 20000) {
            zoom = 9;
        } else if (zoom1 > 10000) {
            zoom = 10;
        } else if (zoom1 > 5000) {
            zoom = 11;
        } else if (zoom1 > 2000) {
            zoom = 12;
        } else if (zoom1 > 1000) {
            zoom = 13;
        } else if (zoom1 > 500) {
            zoom = 14;
        } else if (zoom1 > 200) {
            zoom = 15;
        } else if (zoom1 > 100) {
            zoom = 16;
        } else if (zoom1 > 50) {
            zoom = 17;
        } else if (zoom1 > 20) {
            zoom = 18;
        } else {
            zoom = 19;
        }

        // Levels above 15 are capped at 15.
        if(zoom>15){
            zoom=15;
        }
        return zoom;
    }

    public static void gotoMyQRCode(Context context) {
        if (context == null) {
            return;
        }
        try {
            Intent intent = new Intent("com.lanterel.instantgame.action.view");
            intent.setData(Uri.parse("lianxi_ismpbc://myqrcode/detail"));
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    public static boolean isServiceAccount(long accountId) {
        // Checks for one fixed account id.
        return accountId == 9527;
    }

    public static boolean isTaskServiceAccount(long accountId) {
        // Checks for one fixed account id.
        return accountId == 9529;
    }


}
