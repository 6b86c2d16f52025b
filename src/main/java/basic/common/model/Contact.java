/*
 * Merges a cloud contact and a local contact into one view. Most getters read the cloud side
 * first, then fall back to the local side, then to a fixed default or the BaseContact value.
 * getType reports which sides are present. Cloud-only attributes (time of becoming friends, often,
 * black) return 0 or false when there is no cloud contact. Either side can be swapped later
 * through the setters, and every getter reads the current fields.
 */
package basic.common.model;

import java.io.Serializable;

public class Contact extends BaseContact implements Serializable {
	private static final long serialVersionUID = 0l;
	private LocalContact localContact;
	private CloudContact cloudContact;
	// 现在使用联系人云端优先
	public static final int priorMode = Contact.CLOUD_PRIOR;
	/** 使用云端优先 */
	public static final int CLOUD_PRIOR = 2;
	// 使用本地优先
	public static final int LOCAL_PRIOR = 1;

	/**
	 * Leaves both sides null, so getType on such an instance throws UnknownError and the string
	 * getters fall back to their defaults.
	 */
	public Contact() {

	}

	/**
	 * 最为重要的构造方法,两种联系人(本地和云端)必须至少传入一种
	 */
	public Contact(CloudContact cloudContact, LocalContact localContact) {
		// Guards the invariant that getType relies on. The setters can still clear both sides
		// afterwards.
		if (cloudContact == null && localContact == null)
			throw new UnsupportedOperationException("无效的联系人初始化方法，需要传入云端或者本地");
		this.cloudContact = cloudContact;
		this.localContact = localContact;
	}

	@Override
	public long getType() {
		// Returns 2 when both sides are present, 1 for cloud only and 0 for local only. For
		// example, a contact holding only a LocalContact returns 0.
		if (localContact != null && cloudContact != null)
			return 2;
		else if (cloudContact != null)
			return 1;
		else if (localContact != null)
			return 0;
		else
			throw new UnknownError("未知的联系人格式,请检查对象类型");
	}

	public String getContactTypeStrForLocalList() {
		// Picks the cloud side if present, otherwise the local side. The empty label is returned
		// only when both are null.
		BaseContact bc = (BaseContact) (cloudContact != null ? cloudContact : localContact);
		if (bc == null)
			return "";
		// A friend flag of 1 gives the "already added" label; any other value gives the "add"
		// label.
		if (bc.getFriendFlag() == 1)
			return "已添加";
		else
			return "添加";
	}

	public String getContactTypeStr() {
		BaseContact bc = (BaseContact) (cloudContact != null ? cloudContact : localContact);
		if (bc == null)
			return "";
		switch (bc.getContactType()) {
			case 0:
				return "本地联系人";
			case 4:
				return "互为好友";
			case 2:
				return "我有他";
			case 3:
				return "他有我";
			case 1:
				return "没关系";
			default:
				return "";
		}
	}

	@Override
	public int getPersonGender() {
		// This method goes through the getters, while most other methods here read the fields
		// directly. A subclass overriding getCloudContact or getLocalContact therefore affects
		// only this method.
		if (getCloudContact() != null)
			return getCloudContact().getGender();
		else if (getLocalContact() != null)
			return getLocalContact().getGender();
		return super.getPersonGender();
	}

	@Override
	public long getId() {
		// Only the cloud side supplies an id. A local-only contact falls back to the BaseContact
		// id and never uses the local contact's own.
		if (cloudContact != null)
			return cloudContact.getId();
		return super.getId();
	}

	public LocalContact getLocalContact() {
		return localContact;
	}

	public void setLocalContact(LocalContact localContact) {
		this.localContact = localContact;
	}

	public CloudContact getCloudContact() {
		return cloudContact;
	}

	public void setCloudContact(CloudContact cloudContact) {
		this.cloudContact = cloudContact;
	}

	public char getTopChar() {
		if (cloudContact != null)
			return cloudContact.getTopChar();
		if (localContact != null)
			return localContact.getTopChar();
		return '#';
	}

	public String getSort_key() {
		if (cloudContact != null)
			return cloudContact.getSort_key();
		if (localContact != null)
			return localContact.getSort_key();
		return "";
	}

	public String getName() {
		if (cloudContact != null)
			return cloudContact.getName();
		if (localContact != null)
			return localContact.getName();
		return super.getName();
	}

	public String getfAlpha() {
		if (cloudContact != null)
			return cloudContact.getfAlpha();
		if (localContact != null)
			return localContact.getfAlpha();
		return "";
	}

	/**
	 * 成为好友的时间，没有云端联系人时为0
	 */
	public long getTimeBecomeFriend() {
		return cloudContact == null?0 : cloudContact.getTimeBecomeFriend();
	}

	public int getContactType() {
		if (cloudContact != null)
			return cloudContact.getContactType();
		if (localContact != null)
			return localContact.getContactType();
		return super.getContactType();
	}

	public boolean isOften() {
		return cloudContact==null?false:cloudContact.isOften();
	}

	public boolean isBlack() {
		return cloudContact == null?false:cloudContact.isBlack();
	}

	public String getMobile() {
		if (cloudContact != null)
			return cloudContact.getMobile();
		if (localContact != null)
			return localContact.getMobile();
		return "";
	}

	public String getLogo() {
		if (cloudContact != null)
			return cloudContact.getLogo();
		if (localContact != null)
			return localContact.getLogo();
		return "";
	}

}
