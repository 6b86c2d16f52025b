/*
 * Serializable base for list items: an id, a name, a logo, and a pinyin sort key with its first
 * letter used to order and index lists.
 */
package basic.common.model;

import java.io.Serializable;

import basic.common.util.PinyinUtil;

/**
 * 带 id、名称、头像和拼音排序索引的基础模型。
 */
public class AbsModel implements Serializable {
	private static final long serialVersionUID = 0l;
	protected long id;
	protected String name;
	protected String logo;
	/** 名称的拼音排序键 */
	protected String sort_key;
	/** 拼音首字母 */
	protected String fAlpha;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getSort_key() {
		return sort_key;
	}

	public void setSort_key(String sort_key) {
		this.sort_key = sort_key;
	}

	public String getfAlpha() {
		return fAlpha;
	}

	public void setfAlpha(String fAlpha) {
		this.fAlpha = fAlpha;
	}

	/**
	 * 由名称重新生成拼音排序键和首字母
	 */
	public void initSortIndexByName() {
		// sort_key must be set first because fAlpha is derived from it. setName does not refresh
		// either value, so call this after changing the name.
		sort_key = PinyinUtil.getSortKey(getName());
		fAlpha = PinyinUtil.getFA(sort_key);
	}
}
