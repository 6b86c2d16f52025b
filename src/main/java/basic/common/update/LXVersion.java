/*
 * Holds the update details for one app version, parsed from a server JSON object, and is
 * Serializable so it can be passed as an Intent extra to the update screens. The constructor reads
 * every key with the opt getters, so a missing key gives 0 for ints and an empty string for
 * strings instead of throwing. Two fields do not come from the JSON and get fixed values.
 */
package basic.common.update;

import java.io.Serializable;

import org.json.JSONObject;

public class LXVersion implements Serializable {
	/**
	 * Fixed so instances serialized into an Intent deserialize as the same class version.
	 */
	private static final long serialVersionUID = -45517907245620220L;
	private int latestVersionId;//	版本 id
	/**
	 * Read from the "app_force" key; the update screen treats exactly 1 as a forced update and any
	 * other value as optional.
	 */
	private int force;//	app 是否强制更新 0 否；1 是
	/**
	 * Read from its own "mustUpdate" key, separate from force.
	 */
	private int mustUpdate;//是否强制升级  0:否,1:是
	private String updateLog;//	升级描述
	private String latestVersionName;//	版本名
	private String latestVersionSize;//	版本大小
	private String latestVersionTime;//	版本发布时间
	private String api_version;//	api 版本
	private String updateUrl;//	url
	private String patchFileSize;// 差分文件大小
	private int status;//是否重复下载的升 级包，用于控制续传逻辑  0:初始 ; 1:重复; 2:异常
	private long minSpaceRequiredToInstall;//所需空间大小(单位MB)
	private String isExpiry;// 是否过期，  1	是 ；0 否
	private int isCompleteUpdate;//是否完全升级
	/**
	 * Example: {"version_code":12,"summary":"fix"} gives latestVersionId 12, updateLog "fix",
	 * force 0 and every other string field empty.
	 */
	public LXVersion(JSONObject json){
		this.latestVersionId = json.optInt("version_code");
		this.updateLog = json.optString("summary");
		this.latestVersionName = json.optString("version_name");
		this.latestVersionSize = json.optString("size");
		this.latestVersionTime  = json.optString("a_time");
		this.api_version  = json.optString("api_version");
		this.force = json.optInt("app_force");
		this.updateUrl = json.optString("update_url");
		this.patchFileSize = json.optString("patchFileSize");
		this.mustUpdate = json.optInt("mustUpdate");
		this.status = json.optInt("status");
		this.isExpiry = json.optString("isExpiry");
		this.patchFileSize = json.optString("patchFileSize");
		// Always 20 MB after construction, whatever the JSON holds; only the setter changes it.
		this.minSpaceRequiredToInstall = 20;
		// Always 1 after construction; the JSON has no key for it.
		this.isCompleteUpdate = 1;
	}
	public int getLatestVersionId() {
		return latestVersionId;
	}

	public void setLatestVersionId(int latestVersionId) {
		this.latestVersionId = latestVersionId;
	}

	public String getUpdateLog() {
		return updateLog;
	}

	public void setUpdateLog(String updateLog) {
		this.updateLog = updateLog;
	}

	public String getLatestVersionName() {
		return latestVersionName;
	}

	public void setLatestVersionName(String latestVersionName) {
		this.latestVersionName = latestVersionName;
	}

	public String getLatestVersionSize() {
		return latestVersionSize;
	}

	public void setLatestVersionSize(String latestVersionSize) {
		this.latestVersionSize = latestVersionSize;
	}

	public String getLatestVersionTime() {
		return latestVersionTime;
	}

	public void setLatestVersionTime(String latestVersionTime) {
		this.latestVersionTime = latestVersionTime;
	}

	/**
	 * @return the isCompleteUpdate
	 */
	public int getIsCompleteUpdate() {
		return isCompleteUpdate;
	}

	/**
	 * @param isCompleteUpdate the isCompleteUpdate to set
	 */
	public void setIsCompleteUpdate(int isCompleteUpdate) {
		this.isCompleteUpdate = isCompleteUpdate;
	}

	/**
	 * @return the updateUrl
	 */
	public String getUpdateUrl() {
		return updateUrl;
	}

	/**
	 * @param updateUrl the updateUrl to set
	 */
	public void setUpdateUrl(String updateUrl) {
		this.updateUrl = updateUrl;
	}
	/**
	 * @param patchFileSize the patchFileSize to set
	 */
	public void setPatchFileSize(String patchFileSize) {
		this.patchFileSize = patchFileSize;
	}
	public String getPatchFileSize() {
		return patchFileSize;
	}
	public long getMinSpaceRequiredToInstall() {
		return minSpaceRequiredToInstall;
	}
	public void setMinSpaceRequiredToInstall(long minSpaceRequiredToInstall) {
		this.minSpaceRequiredToInstall = minSpaceRequiredToInstall;
	}
	public int getMustUpdate() {
		return mustUpdate;
	}
	public void setMustUpdate(int mustUpdate) {
		this.mustUpdate = mustUpdate;
	}
	public int getForce() {
		return force;
	}
	public void setForce(int force) {
		this.force = force;
	}
}
