/*
 * A phone-book contact: relation type 0, a list of phone numbers and a raw contact id, with
 * getType left at BaseContact's 0.
 */
package basic.common.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 手机通讯录中的联系人
 */
public class LocalContact extends BaseContact implements Serializable {
	private static final long serialVersionUID = 0l;
	/**
	 * Null until setmPhones is called; the list is stored as given, not copied.
	 */
	private ArrayList<String> mPhones;
	private long mRawContactId;

	public LocalContact() {
		contactType = 0;
	}

	public ArrayList<String> getmPhones() {
		return mPhones;
	}

	public void setmPhones(ArrayList<String> mPhones) {
		this.mPhones = mPhones;
	}

	public long getmRawContactId() {
		return mRawContactId;
	}

	public void setmRawContactId(long mRawContactId) {
		this.mRawContactId = mRawContactId;
	}
}
