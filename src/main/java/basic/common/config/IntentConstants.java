/*
 * Holds the string values that name app-wide actions, so that a sender and a receiver of the same
 * action can refer to one shared field instead of retyping the text. Every member is a public
 * static final String initialised from a literal, so each is a compile-time constant that the Java
 * compiler copies into any class that reads it. If a value changes here, classes compiled against
 * the old value keep the old text until they are rebuilt. The values follow no single scheme: some
 * are dotted lowercase words, some repeat the field name in capitals, and several different
 * leading prefixes are mixed. A value can therefore never be worked out from its field name;
 * always read the literal.
 */
package basic.common.config;

/**
 * Has no methods and no instance state; only the static string fields below are meant to be read.
 */
public class IntentConstants {
    //动作开始
    public static final String ACTION_APP_START = "com.lianxi.action.action.ACTION_APP_START";
    //登陆成功
    public static final String ACTION_LOGIN_SUCCESS = "com.lianxi.action.login.success";
    //退出登陆成功
    public static final String ACTION_LOGOUT_SUCCESS = "com.lianxi.action.logout.success";
    //登陆后领取RMB红包
    public static final String ACTION_GOTO_LOGIN_AFTER_REWARD = "com.lianxi.action.login.after.reward";
    // 设置大厅数据更新
    public static final String ACTION_UPDATE_HALL_LIST = "com.lianxi.action.action.update.hall.list";
    /**
     * Unlike the lowercase hall-list value above it, this value puts the field's own name, in
     * capitals, after the doubled "action.action." segment.
     */
    public static final String ACTION_UPDATE_QUAN_VILLAGE_LIST = "com.lianxi.action.action.ACTION_UPDATE_QUAN_VILLAGE_LIST";
    // 话题定时设置列表更新
    public static final String ACTION_UPDATE_TOPIC_TIME_SET_LIST = "com.lianxi.action.action.update.topic.time.set.list";
    //会议通告关闭会议
    public static final String ACTION_SUMMON_CLOSED = "com.lianxi.action.action.summon.closed";
    // 粉丝、路人加入对话讨论组
    public static final String ACTION_FANS_OR_GUEST_WATCH_QUAN_CHAT = "com.lianxi.ACTION_FANS_OR_GUEST_WATCH_QUAN_CHAT";
    // 粉丝、路人粉丝离开加入对话讨论组
    public static final String ACTION_FANS_OR_GUEST_QUIT_WATCH_QUAN_CHAT = "com.lianxi.ACTION_FANS_OR_GUEST_QUIT_WATCH_QUAN_CHAT";
    // 圈子被管理员关闭
    public static final String ACTION_QUAN_CLOSE_BY_ADMIN = "com.lianxi.action.action.ACTION_QUAN_CLOSE_BY_ADMIN";
    // 被踢出圈子
    public static final String ACTION_KICK_FROM_QUAN_ZI = "com.lianxi.ACTION_KICK_FROM_QUAN_ZI";

    //离开大厅
    public static final String ACTION_LEAVE_HALL = "com.lianxi.action.action.ACTION_LEAVE_HALL";
    //圈子链接更新
    public static final String ACTION_UPDATE_QUAN_LINK = "com.lianxi.action.ACTION_UPDATE_QUAN_LINK";
    //召唤连麦
    public static final String ACTION_SUMMON_LINK_MIC = "com.lianxi.action.action.summon.link.mic";
    //关注大厅状态改变
    public static final String ACTION_FOLLOW_HALL_CHANGE_STATE = "com.lianxi.action.action.ACTION_FOLLOW_HALL_CHANGE_STATE";
    //关闭接受邀请页面
    public static final String ACTION_ACCEPT_ACTIVITY_FINISH = "com.lianxi.action.action.ACTION_ACCEPT_ACTIVITY_FINISH";
    //话题有了新消息后+1
    public static final String ACTION_TOPIC_NUM_PLUS = "com.lianxi.action.ACTION_TOPIC_NUM_PLUS";
    //加入某个圈子失败
    public static final String ACTION_UPDATE_JOIN_QUAN_FAILED = "com.lianxi.action.ACTION_UPDATE_JOIN_QUAN_FAILED";
    //加入某个圈子关注成功
    public static final String ACTION_UPDATE_JOIN_QUAN_FOLLOWER_SUCCESS = "com.lianxi.action.ACTION_UPDATE_JOIN_QUAN_FOLLOWER_SUCCESS";
    //加入某个圈子粉丝成功
    public static final String ACTION_UPDATE_JOIN_QUAN_FANS_SUCCESS = "com.lianxi.action.ACTION_UPDATE_JOIN_QUAN_FANS_SUCCESS";
    //-----------------------------------------------------------------------------------
    //话题列表更新
    public static final String ACTION_TOPIC_LIST_UPDATE = "com.lianxi.action.ACTION_TOPIC_LIST_UPDATE";
    //请求更新我的资料
    public static final String ACTION_UPDATE_MY_PROFILE = "com.lianxi.action.update.my.profile";
    /**
     * Shares its dotted lowercase scheme with ACTION_UPDATE_MY_PROFILE and differs only in the
     * last two segments. It is also distinct from ACTION_UPDATE_MY_PROFILE_NEED and
     * ACTION_UPDATE_MY_PROFILE_SUCCESS, which have similar names but use another prefix, so all of
     * these are separate actions.
     */
    public static final String ACTION_UPDATE_CONTACT_PROFILE = "com.lianxi.action.update.contact.profile";

    //-----------------------------------------------------------------------------------

    //请求设置图片模式
    public static final String ACTION_UPDATE_SETTING_PICTURE = "com.lianxi.action.update.setting.picture";
    //是否开启启动消息声音模式
    public static final String ACTION_UPDATE_SETTING_MSG_VOICE = "com.lianxi.action.update.setting.msg.voice";
    //语音转文字成功
    public static final String ACTION_VOICE_TRANSLATER_SUCCESS = "com.lianxi.action.ACTION_VOICE_TRANSLATER_SUCCESS";
    /**
     * The value repeats the field name in capitals, and String equality is case sensitive, so a
     * copy typed in lower case would not match this action.
     */
    public static final String ACTION_DELETE_MY_FINDMAP = "com.lianxi.action.ACTION_DELETE_MY_FINDMAP";
    // 发布约会活动成功后
    public static final String ACTION_POST_APPOINTMENT_SUCCESS = "com.lianxi.action.ACTION_POST_APPOINTMENT_SUCCESS";
    // 改变约会活动成功后
    public static final String ACTION_CHANGE_APPOINTMENT_SUCCESS = "com.lianxi.action.ACTION_CHANGE_APPOINTMENT_SUCCESS";
    //更新黑名单
    public static final String ACTION_UPDATE_BLACK_LIST = "com.lianxi.action.ACTION_UPDATE_BLACK_LIST";
    //删除收藏
    public static final String ACTION_DELETE_COLLECT = "com.lianxi.action.ACTION_DELETE_COLLECT";
    //清除引用消息
    public static final String ACTION_CLEAR_QUOTE = "com.lianxi.action_clear_quote_im";
    // 向资料页面发送删除好友的通知
    public static final String ACTION_DELETE_FRIEND = "com.lianxi.action.ACTION_DELETE_FRIEND";
    // 其他人设置
    public static final String ACTION_OTHER_PERSON_SETTING = "com.lianxi.action_other_person_setting";
    // 保存图片到相册
    public static final String ACTION_SAVE_IMG_TO_GALLERY = "com.lianxi.action_save_img_to_gallery";
    // 支付成功广播
    public static final String ACTION_UPDATA_PAY_SUCCESS = "com.lianxi.action.updata.pay.success";
    // 充值成功广播
    public static final String ACTION_UPDATA_RACHARGE_SUCCESS = "com.lianxi.action.updata.racharge.success";
    //我的记录变更
    public static final String ACTION_DELETE_ONE_MY_RECORD = "com.lianxi.action.ACTION_DELETE_ONE_MY_RECORD";
    /**
     * This and the next two constants sit under the same record-change comment as
     * ACTION_DELETE_ONE_MY_RECORD, and each has its own distinct value. Code that must react to
     * every kind of record change has to name all four constants, not just one.
     */
    public static final String ACTION_CLEAR_MY_RECORD = "com.lianxi.action.ACTION_CLEAR_MY_RECORD";
    /**
     * Differs from the add and delete values only in the verb segment, so a misspelt verb would
     * yield a different action without any error.
     */
    public static final String ACTION_MODIFY_ONE_MY_RECORD = "com.lianxi.action.ACTION_MODIFY_ONE_MY_RECORD";
    /**
     * The last of the four record-change values, built in the same way: the common prefix followed
     * by the field name in capitals.
     */
    public static final String ACTION_ADD_ONE_MY_RECORD = "com.lianxi.action.ACTION_ADD_ONE_MY_RECORD";
    //修改络络动态页美化背景成功
    public static final String ACTION_MODIFY_DRAWERLAYOUT_BG = "com.lianxi.action.ACTION_MODIFY_DRAWERLAYOUT_BG";
    //单聊时这个IM被对方屏蔽
    public static final String ACTION_SINGLE_TALK_IM_BLOCKED_BY_OTHERS = "com.lianxi.action.ACTION_SINGLE_TALK_IM_BLOCKED_BY_OTHERS";
    //通知更新联系人列表
    public static final String ACTION_FRIEND_LIST_NEED_UPDATE = "com.lianxi.action.ACTION_FRIEND_LIST_NEED_UPDATE";
    //通知更新新朋友列表
    public static final String ACTION_NEW_FRIEND_LIST_NEED_UPDATE = "com.lianxi.action.ACTION_NEW_FRIEND_LIST_NEED_UPDATE";
    // 个人心情改变
    public static final String ACTION_PERSON_MOOD_CHANGE = "com.lianxi.action.ACTION_PERSON_MOOD_CHANGE";
    // 通告任务
    public static final String ACTION_IM_TASK = "com.lianxi.calendar.action.im.task";
    // 通告日程
    public static final String ACTION_IM_SCHEDULE = "com.lianxi.calendar.action.im.schedule";
    // 匿名
    public static final String ACTION_IM_HIDE_NAME = "com.lianxi.calendar.action.im.hide.name";
    // 取消匿名
    public static final String ACTION_IM_QUIT_HIDE_NAME = "com.lianxi.calendar.action.im.quit.hide.name";
    // 通告预约
    public static final String ACTION_IM_APPOINTMENT = "com.lianxi.calendar.action.im.appointment";
    // 通告创建讨论
    public static final String ACTION_IM_CREATE_DISCUSS = "com.lianxi.calendar.action.im.create.discuss";
    // 通告分享动态
    public static final String ACTION_IM_CREATE_DYNAMIC = "com.lianxi.calendar.action.im.create.dynamic";
    // 通告地理位置
    public static final String ACTION_IM_LOCATION = "com.lianxi.calendar.action.im.location";
    // 名片模板添加
    public static final String ACTION_IM_CARD_TEMPLATE_ADD = "com.lianxi.action.im.card.template.add";
    // 名片模板添加并设置名片
    public static final String ACTION_IM_CARD_TEMPLATE_ADD_AND_SET_CARD = "com.lianxi.action.im.card.template.add.and.set.card";
    // 跳转到收藏
    public static final String ACTION_IM_GOTO_COLLECTION = "com.lianxi.calendar.ACTION_IM_GOTO_COLLECTION";
    // 选择虚拟角色
    public static final String ACTION_SELECT_VIRTUAL_HOME_CARD = "com.lianxi.calendar.ACTION_SELECT_VIRTUAL_HOME_CARD";
    // 跳转到快捷回复
    public static final String ACTION_IM_GOTO_FAST_REPLY = "com.lianxi.calendar.ACTION_IM_GOTO_FAST_REPLY";
    /**
     * Here the field name in capitals is appended to a lowercase "action.im." path, mixing both
     * naming styles in one string.
     */
    public static final String ACTION_IM_WHEN_LIANYI_PLAY_GAME_HEART = "com.lianxi.calendar.action.im.ACTION_IM_WHEN_LIANYI_PLAY_GAME_HEART";
    //滚动到最后一条未读消息
    public static final String ACTION_IM_SCROLL_TO_LAST_UNREAD_IM = "com.lianxi.calendar.action.im.ACTION_IM_SCROLL_TO_LAST_UNREAD_IM";
    //更新群组列表
    public static final String ACTION_UPDATE_GROUP_PLUS_LIST = "com.lianxi.calendar.ACTION_UPDATE_GROUP_PLUS_LIST";
    //被踢出后需要关闭页面的接收广播
    public static final String ACTION_FINISH_FOR_KICK_PERSON = "com.lianxi.calendar.ACTION_FINISH_FOR_KICK_PERSON";
    //更新首页聊天详情页头像信息
    public static final String ACTION_UPDATE_HOME_IM_DETAILS_PAGE_LOGO_HEAD_INFO = "com.lianxi.ACTION_UPDATE_HOME_IM_DETAILS_PAGE_LOGO_HEAD_INFO";
    //切后台
    public static final String ACTION_APP_IN_BACKGROUND = "com.lianxi.action.ACTION_APP_IN_BACKGROUND";
    //切前台
    public static final String ACTION_APP_IN_FOREGROUND = "com.lianxi.action.ACTION_APP_IN_FOREGROUND";
    //选择首页Tab
    public static final String ACTION_SELECT_HOME_TAB = "com.lianxi.action.select.home.tab";
    //--------------------------------------分割线----------------------------------------------------------------------------------
    //选择Tab后更新
    public static final String ACTION_SELECT_TAB_UPDATA = "com.lianxi.action.select.tab.updata";
    //点击关注Tab的时候也需要更新
    public static final String ACTION_SELECT_TAB_CONCERN_DOUBLE_UPDATA = "com.lianxi.action.select.tab.concern.double.updata";
    // 交流页顶部Tab
    public static final String ACTION_COMMUNICATE_PAGE_TOP_TAB = "com.lianxi.action.ACTION_COMMUNICATE_PAGE_TOP_TAB";
    // 双击首页列表
    public static final String ACTION_DOUBLE_CLICK_HOME_LIST_FRAG = "com.lianxi.action.ACTION_DOUBLE_CLICK_HOME_LIST_FRAG";
    //单击首页列表
    public static final String ACTION_SINGLE_CLICK_HOME_LIST_FRAG = "com.lianxi.action.ACTION_SINGLE_CLICK_HOME_LIST_FRAG";
    /**
     * The value is the prefix followed by the field name unchanged, so renaming the field in an
     * IDE does not change the string unless the literal is edited too.
     */
    public static final String ACTION_TALK_GROUP_CUS_SELECTION_BAR_RIGHT_IMG_CLICK = "com.lianxi.action.ACTION_TALK_GROUP_CUS_SELECTION_BAR_RIGHT_IMG_CLICK";
    //删除自己的图片组
    public static final String ACTION_DELETE_IMG_GALLERY = "com.lianxi.action.ACTION_DELETE_IMG_GALLERY";
    //登陆成功关闭验证码页面
    public static final String ACTION_UPDATE_LOGIN_SUCCESS_CLOSE = "com.lanterel.instantgame.action.login.success.close";
    //绑定账号成功
    public static final String ACTION_UPDATE_BIND_ACCOUND = "com.lianxi.ismpbc.bind.accound.success";
    //绑定手机号成功
    public static final String ACTION_UPDATE_BIND_ACCOUND_PHONE = "com.lianxi.ismpbc.bind.accound.phone.success";
    //修改防守设备成功
    public static final String ACTION_UPDATE_DEFEND_DEVICE = "com.lianxi.ismpbc.defend.device.success";
    //更新登录流程走完
    public static final String ACTION_UPDATE_LOGIN_PROCESS_END = "com.lanterel.instantgame.action.update.login.process.end";
    //更新我的资料通知改变UI页面
    public static final String ACTION_UPDATE_MY_PROFILE_NEED = "com.lanterel.instantgame.action.update.my.profile.need";
    //游戏任务完成
    public static final String ACTION_GAME_MISSION_COMPLETE = "com.lanterel.instantgame.action.game.mission.complete";
    //其他任务完成
    public static final String ACTION_OTHERS_MISSION_COMPLETE = "com.lanterel.instantgame.action.others.mission.complete";
    //游戏结束领取奖励
    public static final String ACTION_GAME_FINISHED_GET_REWARD = "com.lanterel.instantgame.action.game.finished.get.reward";
    //任务初始化成功
    public static final String ACTION_INIT_MISSION_SUCCESS = "com.lianxi.action.init.mission.success";
    //自定义表情发送成功,发送添加
    public static final String ACTION_UPDATE_CUSTOM_FACE = "com.lianxi.ismpbc.custom.face.success";
    //发送邀请适配器跟新
    public static final String ACTION_UPDATE_CUSTOM_IMGAMEINVITE = "com.lanterel.instantgame.action.custom.imgameinvite.success";
    //相册列表更新
    public static final String ACTION_UPDATE_PHOTOSWALL_ALBUM_LIST = "com.lianxi.ismpbc.photoswall.update.album.list";
    //观察者更新标记
    public static final String ACTION_UPDATE_PHOTOSWALL_UPDATE_UPLOADING_MISSION_WATCHER = "com.lianxi.ismpbc.photoswall.update.uploading.mission.watcher";
    //注册任务完成
    public static final String ACTION_REGISTER_MISSION_COMPLETE = "com.lanterel.instantgame.action.register.mission.complete";
    //关闭主页面
    public static final String ACTION_FINISH_MAIN_ACT = "com.lianxi.action.finish.main.act";
    //关注成功
    public static final String ACTION_UPDATE_FOLLOW_PERSON_SUCCESS = "com.lanterel.instantgame.action.update.follow.person.success";
    //黑名单页面重新刷新数据
    public static final String ACTION_UPDATE_BLACK_PERSON_SUCCESS = "com.lanterel.instantgame.action.update.black.person.success";
    //免打扰设置成功
    public static final String ACTION_UPDATE_BOTHER_SET_PERSON_SUCCESS = "com.lanterel.instantgame.action.update.Bother.set.person.success";
    // 更新我的资料成功
    public static final String ACTION_UPDATE_MY_PROFILE_SUCCESS = "com.lanterel.instantgame.action.update.my.profile.success";
    //设置设置备注
    public static final String ACTION_UPDATE_SET_NICK_NAME_PERSON = "com.lanterel.instantgame.action.update.set.nick.name.person";
    //消耗金币抽奖转盘状态获取
    public static final String ACTION_LOTTERY_GET_RESULT_ = "com.lanterel.instantgame.lottery.view.get.result";
    //转盘结束所有流程走完
    public static final String ACTION_LOTTERY_TURNFINISHED_RESULT_ = "com.lanterel.instantgame.lottery.view.turnfinished.result";
    //微信分享成功弹窗
    public static final String ACTION_START_WEIXIN_SHARED_SUCCESS = "com.lanterel.instantgame.action.start.weixin_shared_success_window";
    //QQ分享成功弹窗
    public static final String ACTION_START_QQ_SHARED_SUCCESS = "com.lanterel.instantgame.action.start.qq_shared_success_window";
    //从Sign弹窗开始去视频接口
    public static final String ACTION_TO_VIDEO_FROM_SIGN_WINDOW = "com.lanterel.instantgame.action.to.video.from.sign.window";
    //签到状态更新
    public static final String ACTION_SIGN_STATUS_UPDATE_ = "com.lanterel.instantgame.sign.status.update";
    //收藏游戏列表需要全部刷新了
    public static final String ACTION_UPDATE_COLLECT_GAME_LIST = "com.lanterel.instantgame.action.update.collect.game.list";
    //收藏游戏列表全部刷新点击了图标进行跳转
    public static final String ACTION_UPDATE_CLICK_LOGO = "com.lanterel.instantgame.action.update.click.logo";
    //更新未读消息金币数量消息
    public static final String ACTION_UPDATE_MESSGE_TASK_GOLD_NUM = "com.lanterel.instantgame.action.messge.gold.num";
    //更新管理员通知消息
    public static final String ACTION_UPDATE_MESSGE_ADMIN = "com.lanterel.instantgame.action.messge.admin";
    //登录退出登录账号
    public static final String ACTION_UPDATE_LOG_OUT = "com.lanterel.instantgame.action.update.log.out";
    //需要更新金币数量信息
    public static final String ACTION_NEED_UPDATA_GOLD = "com.lanterel.instantgame.action.need.updata.gold";
    //邀请码输入成功
    public static final String ACTION_INVITE_CODE_SUCCESS = "com.lanterel.instantgame.action.invite.code.success";
    //开启邀请码弹框
    public static final String ACTION_START_INVITE_DIALOG = "com.lanterel.instantgame.action.invite.dialog";
    //邀请操作
    public static final String ACTION_INVITE = "com.lanterel.instantgame.action.invite";
    //观看视频操作
    public static final String ACTION_VIEW = "com.lanterel.instantgame.action.view";
    //关闭钱包首页
    public static final String ACTION_WALLET_HOME_FINISH = "com.lanterel.instantgame.action.wallet.home.finish";
    //需要更新未读消息数量
    public static final String ACTION_UPDATE_IM_UNREAD_NUM = "com.lanterel.instantgame.action.update.im.unread.num";

    // 清除所有消息未读
    public static final String ACTION_CLEAR_ALL_MSG_UNREAD_COUNT = "com.lianxi.help.action.clear.all.msg.unread.count";

    // 清除所有群聊未读
    public static final String ACTION_CLEAR_ALL_GROUP_IM_UNREAD_COUNT = "com.lianxi.help.action.clear.all.group.im.unread.count";

    // 提交地理位置成功
    public static final String ACTION_LOCATION_UPDATA_SUCCESS = "com.lianxi.help.location.updata.success";
    // 提交地理位置失败
    public static final String ACTION_LOCATION_UPDATA_FAIL = "com.lianxi.help.location.updata.fail";
    // 再次提交地理位置
    public static final String ACTION_LOCATION_UPDATA_AGAIN = "com.lianxi.help.location.updata.again";

    //检查更新
    public static final String ACTION_CHECK_UPDATE_OFFICE = "com.lianxi.action.check.update.lxhelp";

    /**
     * Related to ACTION_CHECK_UPDATE_OFFICE above and ACTION_CLEAR_UPDATE_CLIENT_OFFICE below.
     * Note that the check constant's value ends in a segment that does not match its field name,
     * so the three must be told apart by their literals.
     */
    public static final String ACTION_UPGRADE_CLIENT = "com.lianxi.action.upgrade.client";

    /**
     * Uses the same dotted lowercase prefix as ACTION_UPGRADE_CLIENT but ends in its own segments,
     * so clearing and upgrading are two separate actions.
     */
    public static final String ACTION_CLEAR_UPDATE_CLIENT_OFFICE = "com.lianxi.action.clear.update.client.office";

    // 发布视频选择视频
    public static final String ACTION_CHOOSE_VIDEO_SRC = "com.lianxi.help.action.choose.video.src";

    // 任务创建成功
    public static final String ACTION_TASK_CREATE_SUCCESS = "com.lianxi.action.task.create.success";
    // 任务删除成功
    public static final String ACTION_TASK_DELETE_SUCCESS = "com.lianxi.action.task.delete.success";
    // 任务更新
    public static final String ACTION_TASK_UPDATA_EVENT = "com.lianxi.action.task.updata.event";

    //游戏结束前广告加载完成
    public static final String ACTION_AD_LOADFINISHED_BEFORE_GAME_END = "com.lanterel.instantgame.ad.loadfinished.before.end";

    /**
     * Pairs with ACTION_AD_LOADFINISHED_BEFORE_GAME_END, but the two values are not symmetric.
     * This one ends in "before.game.start", while the end value ends in "before.end" with no
     * "game" segment, so neither string can be derived from the other.
     */
    public static final String ACTION_AD_LOADFINISHED_BEFORE_GAME_START = "com.lanterel.instantgame.ad.loadfinished.before.game.start";

    /**
     * The trailing underscore exists only in the Java name, as it also does in
     * ACTION_LOTTERY_GET_RESULT_ and ACTION_SIGN_STATUS_UPDATE_. The string value itself ends
     * without one.
     */
    public static final String ACTION_REWARD_VIDEO_CLOSED_ = "com.lanterel.instantgame.reward.video.closed";

    //向服务器获取微信支付结果
    public static final String ACTION_GET_WXPAY_RESULT_TO_SERVER = "com.lanterel.instantgame.action.get.wxpay.result.to.server";

    //下载进度
    public static final String ACTION_DOWN_LOAD_PROGRESS = "com.topeffects.playgame.down.load.progress";
}
