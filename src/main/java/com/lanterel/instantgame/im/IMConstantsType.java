/*
 * Holds the integer and string codes the IM layer shares: room types, error codes, send and
 * receive direction, delivery states, message content types and bracketed preview labels. It also
 * holds a small piece of process-wide state about which chat is open. The three static fields are
 * read and written only through their getters and setters. clearImUnreadCount passes its arguments
 * straight on, and stausFormat folds the delivery-state codes into two values.
 */
package com.lanterel.instantgame.im;

import basic.common.widget.application.LXApplication;

public class IMConstantsType {

    public static final int ROOM_TYPE_NORMAL = 0;//普通房间
    public static final int ROOM_TYPE_CUSTOM = 1;//自定义房间类型(查看更多,展示通讯录有聊过天的数据)

    //对方开启仅好友聊天拦截，或者你已被加入黑名单
    public static final int ERROR_ACCOUNT_FORBIDDEN = -1013;
    /**
     * ERROR_GROUP_NOEXIST has the same value, -3, as GROUP_TYPE_FIND_GROUP, so code that receives
     * a bare int must already know which family of codes it came from.
     */
    public static final int ERROR_GROUP_NOEXIST = -3;
    public static final int ERROR_GROUP_BEREMOVED = -4;

    public static final int IM_TYPE_SEND = 0;//发送
    public static final int IM_TYPE_RECEIVER = 1;//接收
    public static final int IM_TYPE_NOTIFI = 99;//动态聊天列表
    public static final int GROUP_TYPE_PLAY_GROUP_APP = -2;//房间列表
    public static final int GROUP_TYPE_FIND_GROUP = -3;//发现群组
    public static final int GROUP_TYPE_CREATE_PRIVATE_GROUP = -1;//创建私密群

    public static final int HISTORY_FLAG_NORMAL = 0;//普通消息
    public static final int HISTORY_FLAG_HISTORY = 1;//历史消息

    /**
     * Delivery states run from UNREAD (-2) up to READED (3); stausFormat below maps them onto
     * UNREAD or SUCCESS.
     */
    public static final int UNREAD = -2;//未读信息                     CONVERSATIONTYPE.UNREAD
    public static final int ERROR = -1;//发送错误
    public static final int SENDING = 0;//发送中                      CONVERSATIONTYPE.SENDING
    public static final int SUCCESS = 1;//送达
    public static final int ARRIVAL = 2;//送达(针对接受，接受到消息，显示到聊天列表)
    public static final int READED = 3;//已读

    public static final int NOT_DISPLAY = -200;

    public static final int NOT_MYSELF = -101;//不是自己
    public static final int NOT_WATCH = -999;//不是关注

    public static final String NOT_FRIEND_TIPS = "你还不是他（她）的朋友，请先发送朋友验证请求，" +
            "对方验证通过后，才能聊天。发送朋友验证";

    public static final int TEXT = 0;                //文本
    public static final int IMAGE = 1;               //图片
    public static final int GIF = 2;                 //GIF图
    public static final int VOICE = 3;               //语音消息
    public static final int POST_VIDEO = 4;          //上传视频
    public static final int LITTLE_VIDEO = 5;        //录制小视频
    /**
     * VIDEO has the same value, 5, as LITTLE_VIDEO. FILE shares 7 with GROUP_CARD, POST_IM shares
     * 10 with APP, and POST_SHARE shares 12 with SHARE. Each pair is one constant value, so only
     * one name from a pair can label a case in a single switch.
     */
    public static final int VIDEO = 5;               //视频
    public static final int CARD = 6;                //名片消息
    public static final int GROUP_CARD = 7;          //群名片消息
    public static final int FILE = 7;                //文件消息
    public static final int LOCATION = 8;            // 位置消息
    public static final int MICRO_TV = 9;            // 微视频消息
    public static final int APP = 10;                //礼物消息
    public static final int POST_IM = 10;            // 精华帖子
    public static final int SHARE = 12;              //分享信息
    public static final int POST_SHARE = 12;         // 精华帖子
    public static final int APPOINTMENT_CARD = 14;   // 相约卡片消息
    public static final int RECORD_SET_CARD = 15;    // 聊天记录集合卡片消息
    public static final int WEBPAGE = 16;            // 链接分享
    public static final int GIFT = 9999;


    public static final int INVITATION = 10001;
    public static final int APPOINTMENT = 10002;

    public static final int GROUP_ASSISTANT = -1314;  //群助理
    public static final int SINGLE_CHAT_LIST = -1319;  //单聊列表
    public static final int LITTLE_ASSISTANT = -9528; //小助理
    public static final int REPLY_ME = -1315;  //回复我
    public static final int PRAISE_ME = -1317;  //赞我
    public static final int QUAN_ASSISTER = -1318;  //圈子助理
    public static final int STRANGER_CHAT = -1316;  //陌生人
    public static final int TIME_FLOWER = -9001;  //开心时光
    public static final int TASK_NEW = 10004;   //新任务
    public static final int TASK_PROCESS = 10005;   //任务进度

    public static final int SAY_HI = 13; //跟我说说话

    public static final int CARD_TYPE_QUEEN = 1; //女王卡片

    public static final int TOPIC_RECOMMEND = 11; // 话题推荐

    public static final int SYS_INFO = 17; // 系统广播消息

    public static final String HEADER_TEXT = "[文本]";       //文本
    public static final String HEADER_IMAGE = "[图片]";      //图片
    public static final String HEADER_GIF = "[图片]";         //GIF图
    public static final String HEADER_VOICE = "[音频]";      //语音消息
    /**
     * The _NEED_FORMAT labels carry one %s slot and must go through String.format with one
     * argument; for example, a prefix "x" turns "[%s视频]" into "[x视频]".
     */
    public static final String HEADER_VOICE_NEED_FORMAT = "[%s音频]";      //语音消息
    public static final String HEADER_VIDEO = "[视频]";      //小视频消息
    public static final String HEADER_VIDEO_NEED_FORMAT = "[%s视频]";      //视频消息
    public static final String HEADER_CARD = "[名片]";       //名片消息
    public static final String HEADER_GROUP_CARD = "[群名片]";       //群名片消息
    public static final String HEADER_DEL_AFTER_READ = "[阅后即焚]"; //阅后即焚
    public static final String HEADER_LOCATION = "[位置]";
    public static final String HEADER_APP = "[礼物]";   //礼物
    public static final String HEADER_GIFT = "[礼物]";  //礼物
    public static final String HEADER_BEST_IM = "[精华]";    //精华
    public static final String HEADER_POST_IM = "[精华]";    //精华
    public static final String HEADER_SHARE = "[分享]";
    public static final String HEADER_BEST_IM_SHARE = "[精华分享]";
    public static final String HEADER_APPOINTMENT_CARD = "[相约]";
    public static final String HEADER_RECORD_SET_CARD = "[聊天记录]";
    public static final String HEADER_URL = "[链接分享]";
    public static final String HEADER_URL_CUSTOM = "[链接分享]";
    /**
     * URL_AUTO and URL_CUSTOM (81 and 82) lie outside the 0 to 17 message-type codes, and
     * HEADER_URL and HEADER_URL_CUSTOM hold the same text.
     */
    public static final int URL_AUTO = 81 ;           // 链接
    public static final int URL_CUSTOM = 82 ;         // 链接

    public static final String HEADER_LOCAL_GROUP_NOTICE = "[群公告]";
    public static final String HEADER_LOCAL_GROUP_RULE = "[群规]";

    /**
     * 未读小红点
     */
    public static final int LOCAL_TYPE_GROUP_NOTICE = 100;
    /**
     * The LOCAL_TYPE codes start at 100, clear of the 0 to 17 content-type codes above.
     */
    public static final int LOCAL_TYPE_GROUP_RULE = 101;
    public static final int LOCAL_TYPE_REPUTATION_CHANGE = 102;//声望变化提醒
    public static final int LOCAL_TYPE_AUTO_ADD_FRIEND_VIRTUAL_MSG = 103;//自动加好友虚拟消息
    public static final int LOCAL_TYPE_STRANGER_SAY_HELLO = 104;//陌生人打招呼

    /**
     * @param chatToId      要清除的聊天室Uid  =0 则为清除Im聊天列表 -2,-3
     * @param chatToGroupId 要清除的聊天室Id
     * @param roomType      要清除的聊天室类型 0:普通聊天室(单聊和群聊) 1：设定在指定对象
     */
    public static void clearImUnreadCount(long chatToId, long chatToGroupId, int roomType) {
        // No clearing happens here; all of it is delegated to the object returned by
        // LXApplication.getInstance().
        LXApplication.getInstance().clearImUnreadCount(chatToId, chatToGroupId, roomType);
    }

    /**
     * The chat-target getters return 0 until a setter runs, because static longs default to zero,
     * and every caller in the process sees the same values.
     */
    public static long getImChatToGroupId() {
        return imChatToGroupId;
    }

    public static void setImChatToGroupId(long imChatToGroupId) {
        IMConstantsType.imChatToGroupId = imChatToGroupId;
    }

    public static long getImChatToId() {
        return imChatToId;
    }

    public static void setImChatToId(long imChatToId) {
        IMConstantsType.imChatToId = imChatToId;
    }

    public static int getRoomType() {
        return roomType;
    }

    public static void setRoomType(int roomType) {
        IMConstantsType.roomType = roomType;
    }

    /**
     * These fields are static, so there is one open-chat target per process, and each setter call
     * simply overwrites the previous value.
     */
    private static long imChatToId;
    private static long imChatToGroupId;
    /**
     * roomType starts as ROOM_TYPE_NORMAL (0), which matches the 0 default of the two ids.
     */
    private static int roomType = ROOM_TYPE_NORMAL;

    public static final String IM_DRAFT = "im_draft_1";

    /**
     * Maps a delivery state to one of two codes. ARRIVAL (2), READED (3) or the literal 5 become
     * UNREAD (-2); every other input, including SENDING (0), ERROR (-1) and UNREAD itself, becomes
     * SUCCESS (1). For example, 3 returns -2 and 0 returns 1. Only the parameter copy is
     * reassigned, so the caller's variable is unchanged.
     */
    public static int stausFormat(int status){
        if (status == ARRIVAL || status == READED || status == 5){
            status =  UNREAD;
        }else {
            status = SUCCESS;
        }
        return status;
    }
}
