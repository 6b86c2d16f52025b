/*
 * Holds the fields every contact shares (phone, gender, relation type, friend, often and blocked
 * marks) and derives the index letter a contact list groups by. Subclasses report their source
 * through getType and may change the default relation type.
 */
package basic.common.model;

import java.io.Serializable;

/**
 * 联系人基类。contactType: 0 本地联系人, 1 没关系, 2 我有他, 3 他有我, 4 互为好友。
 */
public class BaseContact extends AbsModel implements Serializable {
	/**
	 * Fixed at 0 so serialized instances stay readable after compatible field changes; changing it
	 * makes earlier serialized data fail to load.
	 */
	private static final long serialVersionUID = 0l;
	protected String mobile;
	protected int gender;
	protected int contactType = 1;
	/** 1 已添加 */
	protected int friendFlag;
	protected boolean often;
	protected boolean black;

	/**
	 * 2 云端和本地, 1 云端, 0 本地
	 */
	public long getType() {
		// Always 0 here; CloudContact overrides it to 1.
		return 0;
	}

	public int getPersonGender() {
		return gender;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public long getAccountId() {
		return getId();
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public int getContactType() {
		return contactType;
	}

	public void setContactType(int contactType) {
		this.contactType = contactType;
	}

	public int getFriendFlag() {
		return friendFlag;
	}

	public void setFriendFlag(int friendFlag) {
		this.friendFlag = friendFlag;
	}

	public boolean isOften() {
		return often;
	}

	public void setOften(boolean often) {
		this.often = often;
	}

	public boolean isBlack() {
		return black;
	}

	public void setBlack(boolean black) {
		this.black = black;
	}

	/**
	 * 索引字母：拼音首字母的大写，不是 A-Z 时为 '#'
	 */
	public char getTopChar() {
		String fa = getfAlpha();
		if (fa == null || fa.length() == 0)
			return '#';
		// Example: "zhang" gives 'Z'; "3d" gives '#', as does a letter outside A–Z such as 'é'.
		char c = Character.toUpperCase(fa.charAt(0));
		return (c >= 'A' && c <= 'Z') ? c : '#';
	}
}
