/*
 * Keeps recommended-game invite records in a static list that mirrors a serialized file in the
 * app's files directory. The file name combines a versioned prefix with the current account id, so
 * each account has its own file. Every save rewrites the whole list and then posts an Intent on
 * the default EventBus so listeners can react.
 */
package basic.common.util;

import android.content.Context;
import android.content.Intent;

import basic.common.widget.application.LXApplication;

import com.lanterel.instantgame.model.game.RecommendGame;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class ImGameInviteUtil {

    /**
     * 本地保存文件名的版本号
     */
    public static final int CUSTOM_VERSION = 1;
    /**
     * Changing CUSTOM_VERSION changes the file name, so files written under an older version are
     * no longer read and loading starts empty.
     */
    public static final String LOCAL_CUSTOM_NAME = "ImGameInvite" + CUSTOM_VERSION;

    private static ArrayList<RecommendGame> imGameInviteList = new ArrayList<>();

    public static void loadFromFile(Context context) {
        getIMGameInviteFromFile(context);
    }

    /**
     * 读取推荐游戏邀请记录
     *
     * @return
     */
    public static ArrayList<RecommendGame> getIMGameInviteFromFile(Context context) {
        String filePath = context.getFilesDir().getPath() + "/";
        // The file is expected to hold a serialized ArrayList; a null result, such as when no file
        // exists yet, becomes an empty list.
        ArrayList<RecommendGame> recommendGameInvites = (ArrayList<RecommendGame>) FileUtil.getFile(filePath + LOCAL_CUSTOM_NAME + LXApplication.getInstance().getAccountId());
        if (recommendGameInvites == null) {
            recommendGameInvites = new ArrayList<>();
        }
        // The static list is replaced, not merged, so it matches the current account's file after
        // a load.
        imGameInviteList.clear();
        imGameInviteList.addAll(recommendGameInvites);
        return recommendGameInvites;
    }

    /**
     * 保存推荐游戏邀请记录,分版本清除 .CUSTOM_VERSION
     */
    public static void saveIMGameInviteToFile(Context context, ArrayList<RecommendGame> games) {
        imGameInviteList.clear();
        imGameInviteList.addAll(games);
        // The Intent is posted as an EventBus event, not sent as an Android broadcast, so only
        // EventBus subscribers see it.
        FileUtil.saveFile(context.getFilesDir().getPath() + "/", LOCAL_CUSTOM_NAME + LXApplication.getInstance().getAccountId(), imGameInviteList);

        Intent intent = new Intent("com.lanterel.instantgame.action.custom.imgameinvite.success");
        EventBus.getDefault().post(intent);
    }

    /**
     * 按当前列表更新写文件
     * @param context
     */
    private static void saveIMGameInviteToFile(Context context) {
        FileUtil.saveFile(context.getFilesDir().getPath() + "/", LOCAL_CUSTOM_NAME + LXApplication.getInstance().getAccountId(), imGameInviteList);

        Intent intent = new Intent("com.lanterel.instantgame.action.custom.imgameinvite.success");
        EventBus.getDefault().post(intent);
    }

    /**
     * 保存单个数据，分版本清除 .CUSTOM_VERSION
     *
     * @param context
     * @param invite
     */
    public static void saveIMGameInviteOnlyToFile(Context context, RecommendGame invite) {
        // Duplicates are not checked; the invite is appended and the whole list is written again.
        imGameInviteList.add(invite);
        saveIMGameInviteToFile(context);
    }


}
