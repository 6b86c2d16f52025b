/*
 * Maps each runtime permission the app asks for to a request code, its manifest permission string
 * and a Chinese tip shown when the user denies it. The request codes are distinct powers of two,
 * so PermissionManager can OR several of them into one combined code or stored bitmask and test
 * each one back out with AND. findTargetPermissions turns the manifest strings the system reports
 * back into enum constants.
 */
package basic.common.controller;

import android.Manifest;

import java.util.ArrayList;

public interface IPermissionEnum {

	public static enum PERMISSION {
		WRITE_EXTERNAL_STORAGE(CODE_FOR_WRITE_EXTERNAL_STORAGE_PERMISSION, Manifest.permission.WRITE_EXTERNAL_STORAGE, "如果您禁止“读写手机存储”权限，将无法获取本机中的图片。") ,
		CAMERA(CODE_FOR_CAMERA_PERMISSION, Manifest.permission.CAMERA, "如果您禁止“相机”权限，摄像头将无法开启。") ,
		RECORD_AUDIO(CODE_FOR_RECORD_AUDIO_PERMISSION, Manifest.permission.RECORD_AUDIO, "如果您禁止“录音”权限，将无法进行语音聊天。") ,
		READ_CONTACTS(CODE_FOR_READ_CONTACTS_PERMISSION, Manifest.permission.READ_CONTACTS, "如果您禁止“读取联系人”权限，将会影响体验。") ,
		LOCATION(CODE_FOR_LOCATION_PERMISSION, Manifest.permission.ACCESS_FINE_LOCATION, "如果您禁止“定位”权限，将会影响社交体验。") ,
		CALENDAR(CODE_FOR_CALENDAR_PERMISSION,Manifest.permission.WRITE_CALENDAR,"如果您禁止“访问日历”权限，将无法使用提醒功能。") ,
		READ_PHONE_STATE(CODE_FOR_READ_PHONE_STATE,Manifest.permission.READ_PHONE_STATE,"如果您禁止“访问电话状态”权限，将无法获取到手机型号信息。") ;
		
		int requestCode ;
		String menifestStr ;
		String tipsWhenUserDeny ;
		
		/**
		 * Appended to every denial message, after the collected per-permission tips.
		 */
		final static String TAIL_MSG = "请在设置中开启权限。";
		
		PERMISSION(int requestCode,String menifestStr,String tipsWhenUserDeny){
			this.requestCode = requestCode ;
			this.menifestStr = menifestStr ;
			this.tipsWhenUserDeny = tipsWhenUserDeny ;
		}
		
		public int getRequestCode() {
			return requestCode;
		}
		public String getMenifestStr() {
			return menifestStr;
		}
		public String getTipsWhenUserDeny() {
			return tipsWhenUserDeny;
		}
		
		/**
		 * Walks the input in order, so the result follows the order of menifestArr; strings that
		 * match no constant are skipped, and null rather than an empty array comes back when
		 * nothing matches.
		 */
		static PERMISSION[] findTargetPermissions(String[] menifestArr){
			ArrayList<PERMISSION> permissionList = new ArrayList<PERMISSION>();
			for (int i = 0; i < menifestArr.length; i++) {
				for (PERMISSION permission : PERMISSION.values()) {
					if (permission.menifestStr.equals(menifestArr[i])) {
						permissionList.add(permission) ;
					}
				}
			}
			if(permissionList.isEmpty()){
				return null ;
			}else{
				// Copies the list into an array of exactly the matched size.
				PERMISSION[] retArr = new PERMISSION[permissionList.size()] ;
				for (int i = 0; i < permissionList.size(); i++) {
					retArr[i] = permissionList.get(i) ;
				}
				return retArr ;
			}
		}
	}
	
	/**
	 * Each code is a separate bit from 1 to 64; a new constant needs the next unused power of two,
	 * or combined codes and the never-ask bitmask could not tell permissions apart.
	 */
	static final int CODE_FOR_WRITE_EXTERNAL_STORAGE_PERMISSION = 1;
	static final int CODE_FOR_CAMERA_PERMISSION = 2;
	static final int CODE_FOR_RECORD_AUDIO_PERMISSION = 4;
	static final int CODE_FOR_READ_CONTACTS_PERMISSION = 8;
	static final int CODE_FOR_LOCATION_PERMISSION = 16;
	static final int CODE_FOR_CALENDAR_PERMISSION = 32;
	static final int CODE_FOR_READ_PHONE_STATE = 64;
}
