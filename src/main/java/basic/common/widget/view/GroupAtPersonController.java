/*
 * Keeps a per-account list of notification nodes (mentions, invites, broadcasts and other typed
 * entries) in memory, and persists it as one JSON array string in SettingManager under the key
 * from SettingPropertyFactory. getInstance reloads the list whenever the account id reported by
 * LXApplication differs from the one last loaded. The public methods that change the list do so
 * while synchronized on atList and then rewrite the whole saved string. pushNode inserts a node so
 * the list stays ordered by ascending type, then may post an Intent on EventBus. getNode chooses
 * which node a given parent and child should display.
 */
package basic.common.widget.view;

import android.content.Intent;
import android.text.TextUtils;

import basic.common.setting.SettingManager;
import basic.common.setting.SettingPropertyFactory;
import basic.common.widget.application.LXApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class GroupAtPersonController {
	public static final int TYPE_ALL = 9999;
	/**
	 * Type values double as sort keys: addNodeToList orders the list by ascending type, so TYPE_AT
	 * nodes come first, then TYPE_INVITE, then TYPE_BROAD_CAST. A saved node without a type reads
	 * back as 0, which is TYPE_AT.
	 */
	public static final int TYPE_AT = 0;
	public static final int TYPE_INVITE = 1;
	public static final int TYPE_BROAD_CAST = 2;
	public static final int TYPE_PROVOKE = 3;
	public static final int TYPE_HEART_BEAT = 4;

	private static GroupAtPersonController instance = new GroupAtPersonController();
	/**
	 * Shared by the single instance and guarded by synchronizing on the list itself; it holds only
	 * the nodes of the account in accountId.
	 */
	private static final ArrayList<AtNode> atList = new ArrayList<AtNode>();
	/**
	 * Account whose nodes are in atList; it starts at 0, so the first getInstance call for any
	 * nonzero account id loads from settings.
	 */
	private static long accountId;

	private GroupAtPersonController() {

	}

	/**
	 * The reload happens only here, so code that keeps the instance across an account switch keeps
	 * seeing the old account's list until getInstance is called again.
	 */
	public static synchronized GroupAtPersonController getInstance() {
		long userId = LXApplication.getInstance().getAccountId();
		if( userId != accountId ) {
			loadData();
			accountId = userId;
		}
		return instance;
	}

	/**
	 * Replaces the whole list with what was saved for the current account; an empty or unparsable
	 * string leaves it empty.
	 */
	private static void loadData() {
		String key = SettingPropertyFactory.genAtPersonKey();
		SettingManager settingManager = SettingManager.getInstance(LXApplication.getInstance(), LXApplication.getInstance().getAccountId());
		String value = settingManager.getStringProperty(key, "");
		synchronized (atList) {
			atList.clear();
			atList.addAll(fromString(value));
		}
	}
	

	public int getAtMeCount(String parent) {
		return getAtMeCount(parent, null);
	}

	/**
	 * An empty parent counts every node of any type. Otherwise only TYPE_AT nodes of that parent
	 * are counted, further limited to one child when child is non-empty. For example, with
	 * [AT(P,a), AT(P,b), INVITE(P,a)], parent P and child a give 1, and parent P with no child
	 * gives 2.
	 */
	public int getAtMeCount(String parent, String child) {
		int count = 0;
		synchronized (atList) {
			for (int i = 0; i < atList.size(); i++) {
				AtNode node = atList.get(i);
				if (!TextUtils.isEmpty(parent)) {
					if (node.parent.equals(parent) && (TextUtils.isEmpty(child) || node.child.equals(child)) && node.type == TYPE_AT) {
						count++;
					}
				} else {
					count++;
				}
			}
		}
		return count;
	}

	public boolean pushNode(String parent, long keyId, String fromWho, String msg, String icon, String action) {
		return pushNode(TYPE_AT, parent, keyId, fromWho, msg, icon, action);
	}

	public boolean pushNode(String parent, String child, long keyId, String fromWho, String msg, String icon, String action) {
		return pushNode(TYPE_AT, parent, child, keyId, fromWho, msg, icon, action);
	}

	public boolean pushNode(int type, String parent, long keyId, String fromWho, String msg, String icon, String action) {
		return pushNode(type, parent, "", keyId, fromWho, msg, icon, action);
	}

	/**
	 * 给我事务新建入口
	 * 
	 * @param type  TYPE_INVITE、TYPE_BROAD_CAST、TYPE_HEART_BEAT
	 * @param parent 父节点
	 * @param child 子节点
	 * @param keyId 消息id,服务器消息id
	 * @param fromWho 事务来源
	 * @param msg 事务内容
	 * @param icon 提醒图标
	 * @param action 给intentAction
	 * @return 事务是否新建成功
	 */
	public boolean pushNode(int type, String parent, String child, long keyId, String fromWho, String msg, String icon, String action) {
		// Only an empty parent or msg makes pushNode return false; child, fromWho, icon and action
		// may be empty, and action is used for the event but never stored in the node.
		if( !checkValid(parent, msg) )
			return false;
		AtNode node = new AtNode();
		node.parent = parent;
		node.child = child;
		node.fromWho = fromWho;
		node.keyId = keyId;
		node.msg = msg;
		node.icon = icon;
		node.type = type;
		boolean isAdd;
		synchronized (atList) {
			isAdd = addNodeToList(node);
			// Saving inside the lock keeps the written string consistent with the list at that
			// moment.
			requestSaveData();
		}
		// addNodeToList returns true here, so any non-empty action is posted as an Intent; the
		// post happens after the lock is released.
		if( ( checkOnlyOneNode(parent) || isAdd ) && !TextUtils.isEmpty(action) ) {
			EventBus.getDefault().post(new Intent(action));
		}
		return isAdd;
	}

	private static boolean addNodeToList(AtNode node) {
		int type = node.type;
		if (atList.size() == 0) {
			atList.add(node);
			return true;
		}
		// The new node goes to the front before sorting, and because Collections.sort is stable it
		// stays first among nodes of its type. For example, [AT c, AT a, INVITE b] plus INVITE d
		// becomes [d, c, a, b] and sorts to [c, a, d, b].
		atList.add(0, node);
		Comparator cmp = new Comparator<AtNode>() {
			@Override
			public int compare(AtNode o1, AtNode o2) {
				if (o1.type > o2.type) {
					return 1;
				} else if (o1.type < o2.type) {
					return -1;
				}
				return 0;
			}
		};
		Collections.sort(atList, cmp);
		return true;
	}

	/**
	 * Scans nodes of this parent in list order. The first eligible one becomes the head and fixes
	 * headType. With no child, that head is returned at once. With a child, a non-invite node
	 * whose child matches replaces the head and ends the scan, and an invite node for the same
	 * child is never taken as head. For example, [AT(P,x), AT(P,y)] with child y returns the y
	 * node, while child z returns the x node.
	 */
	public AtNode getNode(String parent, String child) {
		AtNode atmeNode = null;
		int headType = -1;
		synchronized (atList) {
			for (int i = 0; i < atList.size(); i++) {
				AtNode node = atList.get(i);
				if (node.parent.equals(parent)) {
					// Only the run of this parent's nodes that share the head's type is searched;
					// the next node of another type ends the scan.
					if (headType != -1 && headType != node.getType()) {
						break;
					}
					if (atmeNode == null) {
						if( node.getType() == TYPE_INVITE && !TextUtils.isEmpty(child) ) {
							// 邀请节点：跳过与当前子节点相同的那一条
							if( !child.equals(node.child) ) {
								atmeNode = node;
								headType = node.getType();
							}
						} else {
							atmeNode = node;
							headType = node.getType();
						}
					} 
					if( TextUtils.isEmpty(child) ) {
						break;
					} else if( !TextUtils.isEmpty(child) && child.equals(node.child) ) {
						if( node.getType() != TYPE_INVITE) {
							atmeNode = node;
							break;
						}
					}
				}
			}
		}
		return atmeNode;
	}

	/**
	 * Removes every node with this parent and server message id, not just the first; the settings
	 * are rewritten even if nothing matched.
	 */
	public boolean removeNode(String parent, long keyId) {
		boolean ret = false;
		synchronized (atList) {
			for (int i = 0; i < atList.size(); i++) {
				AtNode node = atList.get(i);
				if (node.parent.equals(parent) && node.keyId == keyId) {
					atList.remove(i);
					// Steps back so the element that shifted into slot i is checked too.
					i--;
					ret = true;
				}
			}
			requestSaveData();
		}
		return ret;
	}

	/**
	 * An empty child removes every node of the parent, as destroyNodes does, but also reports
	 * whether anything was removed.
	 */
	public boolean removeNode(String parent, String child) {
		boolean ret = false;
		synchronized (atList) {
			for (int i = 0; i < atList.size(); i++) {
				AtNode node = atList.get(i);
				if (node.parent.equals(parent) && (TextUtils.isEmpty(child) || child.equals(node.child) )) {
					atList.remove(i);
					i--;
					ret = true;
				}
			}
			requestSaveData();
		}
		return ret;
	}
	
	/**
	 * AtNode keeps Object's equals, so only the very instance held in the list, such as one
	 * returned by getNode, is removed.
	 */
	public boolean removeNode(AtNode node) {
		boolean ret = false;
		synchronized (atList) {
			ret = atList.remove(node);
			requestSaveData();
		}
		return ret;
	}

	public void removeAllNode() {
		synchronized( atList ) {
			atList.clear();
			requestSaveData();
		}
	}

	public void destroyNodes(String parent) {
		synchronized (atList) {
			for (int i = 0; i < atList.size(); i++) {
				AtNode node = atList.get(i);
				if (node.parent.equals(parent)) {
					atList.remove(i);
					i--;
				}
			}
			requestSaveData();
		}
	}

	/**
	 * True only when exactly one node has this parent; the scan stops as soon as a second one is
	 * found.
	 */
	private boolean checkOnlyOneNode(String parent) {
		synchronized (atList) {
			int count = 0;
			try {
				for (int i = 0; i < atList.size(); i++) {
					AtNode node = atList.get(i);
					if (node.parent.equals(parent)) {
						count++;
					}
					if (count == 2) {
						return false;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (count == 1)
				return true;
		}
		return false;
	}

	/**
	 * Returns false when any argument is null or empty; a null varargs array itself passes.
	 */
	private boolean checkValid(String... strings) {
		if (strings == null)
			return true;
		for (int i = 0; i < strings.length; i++) {
			if (TextUtils.isEmpty(strings[i])) {
				return false;
			}
		}
		return true;
	}

	/*
	 * 保存当前列表到设置
	 */
	private void requestSaveData() {
		String key = SettingPropertyFactory.genAtPersonKey();
		// toString is this class's override, so the whole list is serialized; an empty list is
		// saved as an empty string, which fromString reads back as an empty list.
		String value = toString();
		SettingManager settingManager = SettingManager.getInstance(LXApplication.getInstance(), LXApplication.getInstance().getAccountId());
		settingManager.setProperty(LXApplication.getInstance(), key, value);
	}

	/**
	 * Missing fields fall back to opt defaults: empty strings, 0 for keyId and type (so TYPE_AT),
	 * and true for clickable. Any parse error yields an empty list rather than a partial one.
	 */
	private static ArrayList<AtNode> fromString(String str) {
		try {
			if (TextUtils.isEmpty(str)) {
				return new ArrayList<AtNode>();
			}
			ArrayList<AtNode> list = new ArrayList<AtNode>();
			JSONArray jsonArray = new JSONArray(str);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject json = jsonArray.getJSONObject(i);
				AtNode node = new AtNode();
				node.parent = json.optString("parent");
				node.child = json.optString("child");
				node.fromWho = json.optString("fromWho");
				node.keyId = json.optLong("keyId");
				node.msg = json.optString("msg");
				node.icon = json.optString("icon");
				node.clickable = json.optBoolean("clickable", true);
				node.type = json.optInt("type");
				list.add(node);
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			return new ArrayList<AtNode>();
		}
	}

	/**
	 * Writes each node as a JSON object with the same keys fromString reads. Returns an empty
	 * string for an empty list or on a JSON error.
	 */
	@Override
	public String toString() {
		if( atList == null || atList.isEmpty() ) 
			return "";
		JSONArray result = new JSONArray();
		try {
			for (int i = 0; i < atList.size(); i++) {
				AtNode node = atList.get(i);
				JSONObject json = new JSONObject();
				json.put("parent", node.parent);
				json.put("child", node.child);
				json.put("fromWho", node.fromWho);
				json.put("keyId", node.keyId);
				json.put("msg", node.msg);
				json.put("icon", node.icon);
				json.put("clickable", node.clickable);
				json.put("type", node.type);
				result.put(json);
			}
			return result.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * One notification entry. Its fields are package-private and are filled only by the
	 * controller, while outside code reads them through the getters.
	 */
	public static class AtNode {
		String fromWho;
		String parent;
		String child;
		long keyId;
		String msg;
		String icon;
		boolean clickable = true;
		int type;

		public boolean isClickable() {
			return clickable;
		}

		public String getChild() {
			return child;
		}

		public String getFromWho() {
			return fromWho;
		}

		public String getParent() {
			return parent;
		}

		public long getKeyId() {
			return keyId;
		}

		public String getMsg() {
			return msg;
		}

		public String getIcon() {
			return icon;
		}

		public int getType() {
			return type;
		}
	}
}
