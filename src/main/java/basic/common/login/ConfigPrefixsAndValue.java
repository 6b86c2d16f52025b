/*
 * Holds preference key prefixes and a two-way map between message-sound display labels and sound
 * file names. Both lookups are chains of equals calls on the argument, so a null argument throws.
 * In either direction an unknown input falls back to the system sound pair "系统声音" and
 * "scs_message.mp3".
 */
package basic.common.login;

public class ConfigPrefixsAndValue
{
	public static final String	UNAPNSFLAG_	= "unApnsFlag";

	public static final String	BGIMAGEFLAG_ = "bgImageFlag";

	public static final String	MSGSOUND_ = "msgSound";

	public static String voiceNameByMsgName (String msgName)
	{
		// For example "狗" gives "dog.mp3", "无" gives "slience.caf", and any unlisted label gives
		// "scs_message.mp3".
		if ((msgName).equals("无"))
		{
			return "slience.caf";
		} else if ((msgName).equals("系统声音"))
		{
			return "scs_message.mp3";
		} else if ((msgName).equals("狗"))
		{
			return "dog.mp3";
		} else if ((msgName).equals("羊"))
		{
			return "sheep.mp3";
		} else if ((msgName).equals("牛"))
		{
			return "cow.mp3";
		} else if ((msgName).equals("鸟"))
		{
			return "bird.mp3";
		} else if ((msgName).equals("青蛙"))
		{
			return "frog.mp3";
		} else if ((msgName).equals("猫"))
		{
			return "cat.mp3";
		}
		return "scs_message.mp3";
	}

	/**
	 * Reverse mapping; unknown names fall back to "系统声音". voiceName must be non-null.
	 */
	public static String msgNameByVoiceName (String voiceName)
	{
		if ((voiceName).equals("slience.caf"))
		{
			return "无";
		} else if ((voiceName).equals("scs_message.mp3"))
		{
			return "系统声音";
		} else if ((voiceName).equals("dog.mp3"))
		{
			return "狗";
		} else if ((voiceName).equals("sheep.mp3"))
		{
			return "羊";
		} else if ((voiceName).equals("cow.mp3"))
		{
			return "牛";
		} else if ((voiceName).equals("bird.mp3"))
		{
			return "鸟";
		} else if ((voiceName).equals("frog.mp3"))
		{
			return "青蛙";
		} else if ((voiceName).equals("cat.mp3"))
		{
			return "猫";
		}
		return "系统声音";
	}
}
