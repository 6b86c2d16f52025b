/*
 * Builds a server user from its JSON, filling the inherited contact fields and its own remark,
 * auth flag and gold totals, then runs initSortIndexByName once every field is set. Missing keys
 * take the opt defaults (0, "" or the given fallback) instead of throwing, and getGoldInfo keeps
 * callers from ever seeing a null gold record.
 */
package basic.common.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 服务器上的用户（云端联系人），由服务器返回的用户 JSON 构造，包含金币信息 goldInfo。
 */
public class CloudContact extends BaseContact implements Serializable {
	private static final long serialVersionUID = 0l;
	private String cellphone;
	private String remark;
	private int authFlag;
	/**
	 * Not read by the JSON constructor; stays 0 until setTimeBecomeFriend, just as markAsNewFriend
	 * stays false until set.
	 */
	private long timeBecomeFriend;
	private boolean markAsNewFriend;
	private GoldInfo goldInfo;

	public CloudContact() {
	}

	/**
	 * 用户 JSON：id, name, logo, gender, cellphone, mobile, remark, contactType, friendFlag,
	 * authFlag, goldInfo{total, today}
	 */
	public CloudContact(JSONObject json) {
		id = json.optLong("id");
		name = json.optString("name");
		logo = json.optString("logo");
		gender = json.optInt("gender");
		cellphone = json.optString("cellphone");
		// When "mobile" is absent the cellphone value is used, e.g. {"cellphone":"138"} gives
		// mobile "138"; with both absent mobile is "".
		mobile = json.optString("mobile", cellphone);
		remark = json.optString("remark");
		// Defaults to 1, the same value BaseContact starts with.
		contactType = json.optInt("contactType", 1);
		friendFlag = json.optInt("friendFlag");
		authFlag = json.optInt("authFlag");
		// optJSONObject gives null for a missing or non-object "goldInfo", and GoldInfo(null)
		// keeps both counts at 0.
		goldInfo = new GoldInfo(json.optJSONObject("goldInfo"));
		// Called last so it runs after the name has been read from the JSON.
		initSortIndexByName();
	}

	@Override
	public long getType() {
		return 1;
	}

	public String getCellphone() {
		return cellphone;
	}

	public void setCellphone(String cellphone) {
		this.cellphone = cellphone;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getAuthFlag() {
		return authFlag;
	}

	public void setAuthFlag(int authFlag) {
		this.authFlag = authFlag;
	}

	public long getTimeBecomeFriend() {
		return timeBecomeFriend;
	}

	public void setTimeBecomeFriend(long timeBecomeFriend) {
		this.timeBecomeFriend = timeBecomeFriend;
	}

	public boolean isMarkAsNewFriend() {
		return markAsNewFriend;
	}

	public void setMarkAsNewFriend(boolean markAsNewFriend) {
		this.markAsNewFriend = markAsNewFriend;
	}

	/**
	 * 从不返回 null：没有金币信息时为 0 金币
	 */
	public GoldInfo getGoldInfo() {
		// Covers the no-argument constructor and setGoldInfo(null); the created record is kept, so
		// later calls return the same object.
		if (goldInfo == null)
			goldInfo = new GoldInfo(null);
		return goldInfo;
	}

	public void setGoldInfo(GoldInfo goldInfo) {
		this.goldInfo = goldInfo;
	}

	/**
	 * 金币信息：total 总金币，today 今日金币
	 */
	public static class GoldInfo implements Serializable {
		private static final long serialVersionUID = 0l;
		private int total;
		private int today;

		public GoldInfo(JSONObject json) {
			if (json != null) {
				total = json.optInt("total");
				today = json.optInt("today");
			}
		}

		public int getTotal() {
			return total;
		}

		public void setTotal(int total) {
			this.total = total;
		}

		public int getToday() {
			return today;
		}

		public void setToday(int today) {
			this.today = today;
		}
	}
}
