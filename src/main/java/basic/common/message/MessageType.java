package basic.common.message;

/**
 * Message category codes; NEWSHOUT is 1 even though it is declared last.
 */
public class MessageType {



	/*new group shout*/
	public static final int NEWNOTIFI = 2;//组通知
	/* 心聊 */
	public static final int NEWIM = 3;
	/* system channel */
	public static final int NEWSYSCHANE = 4;
	/**
	 * A long org id value, unlike the int category codes around it.
	 */
	public static final long ORGID_DIRECT = -1;

	public static final int ALLNOTIFI = 101;//全部组通知
	public static final int NEWUPDATECLIENT = 102;
	public static final int NEWSHOUT = 1;// 广播

}
