/*
 * Keeps the current account's custom stickers in a static list mirrored to a file under the app's
 * files directory, named by a fixed prefix plus the account id. Loading replaces the list with the
 * file's contents, while saving writes the list back and posts an Intent on EventBus.
 * getFaceCustom cuts the list into pages of eight for display. Call loadFromFile first, because
 * the single-face save appends to the in-memory list and rewrites the whole file from it.
 */
package basic.common.util;

import android.content.Context;
import android.content.Intent;

import basic.common.log.LoggerUtil;
import basic.common.model.FaceObject;
import basic.common.widget.application.LXApplication;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class FaceCustomUtil {

    private static int pageSize = 8;// 每页表情个数
    private static ArrayList<FaceObject> customFaceList = new ArrayList<>();//所有表情

    public static final String LOCAL_CUSTOM_NAME = "face_custom1";
    public static final int CUSTOM_VERSION = 1;

    public static void loadFromFile(Context context) {
        getCustomFaceFromFile(context);
    }

    /**
     * 按自定义cell的最大数量，把所有表情按每页最大cell的数量分割
     */
    public static ArrayList<ArrayList<FaceObject>> getFaceCustom(Context context) {
        ArrayList<FaceObject> emojiList = new ArrayList<>();
        ArrayList<ArrayList<FaceObject>> resultList = new ArrayList<>();

        // A non-empty cache is copied; an empty one triggers a file read, which also refills the
        // cache.
        if (customFaceList != null && !customFaceList.isEmpty()) {
            emojiList.addAll(customFaceList);
        } else {
            emojiList = getCustomFaceFromFile(context);
        }

        if (emojiList != null && emojiList.size() > 0) {
            // The page count is the list size over eight, rounded up; for example, 10 stickers
            // give 2 pages and 16 slots.
            double d_page = emojiList.size();
            d_page = d_page / pageSize;
            int maxCount = (int) Math.ceil(d_page) * pageSize;
            LoggerUtil.d("IM", "maxCount = " + maxCount);
            resultList.clear();
            try {
                int count = (int) Math.ceil(d_page);
                for (int i = 0; i < count; i++) {
                    resultList.add(new ArrayList<FaceObject>());
                }

                int p = 1;
                for (int i = 0; i < maxCount; i++) {
                    FaceObject object;
                    // Slots past the real stickers are filled with empty FaceObjects so the last
                    // page is full; with 10 stickers, items 8 to 15 land on page two and items 10
                    // to 15 are blank.
                    if (i < emojiList.size()) object = emojiList.get(i);
                    else object = new FaceObject();
                    // p moves to the next page each time i reaches a multiple of eight.
                    if (i == pageSize * p) p++;
                    if (p > count) return resultList;
                    else resultList.get(p - 1).add(object);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return resultList;
    }

    public static ArrayList<FaceObject> getCustomFaceFromFile(Context context) {
        ArrayList<FaceObject> customFaceList = (ArrayList<FaceObject>) FileUtil.getFile(context.getFilesDir().getPath() + "/"
                + LOCAL_CUSTOM_NAME + LXApplication.getInstance().getAccountId());
        // A null result from the file read becomes an empty list, which also clears the cache.
        if (customFaceList == null) {
            customFaceList = new ArrayList<>();
        }
        FaceCustomUtil.customFaceList.clear();
        FaceCustomUtil.customFaceList.addAll(customFaceList);
        return customFaceList;
    }

    public static void saveCustomFaceToFile(Context context, ArrayList<FaceObject> faceArrayList) {
        FaceCustomUtil.customFaceList.clear();
        FaceCustomUtil.customFaceList.addAll(faceArrayList);
        FileUtil.saveFile(context.getFilesDir().getPath() + "/", LOCAL_CUSTOM_NAME + LXApplication.getInstance().getAccountId(), customFaceList);
        Intent intent = new Intent("com.lianxi.ismpbc.custom.face.success");
        EventBus.getDefault().post(intent);
    }

    private static void saveCustomFaceToFile(Context context) {
        FileUtil.saveFile(context.getFilesDir().getPath() + "/", LOCAL_CUSTOM_NAME + LXApplication.getInstance().getAccountId(), customFaceList);
        Intent intent = new Intent("com.lianxi.ismpbc.custom.face.success");
        EventBus.getDefault().post(intent);
    }

    public static void saveCustomFaceOnlyToFile(Context context, FaceObject face) {
        customFaceList.add(face);
        saveCustomFaceToFile(context);
    }
}
