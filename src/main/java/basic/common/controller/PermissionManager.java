/*
 * Requests runtime permissions from an activity or fragment and hands the outcome to whichever of
 * them implements IPermissionCallback. requestPermission asks only for permissions not yet
 * granted, under a code formed by OR-ing the caller's code with each missing permission's bit, and
 * records a mission so that onRequestPermissionsResult can map the partial result back onto the
 * caller's full list and original code. Denials with no rationale to show and not yet marked
 * never-ask are gathered into one dialog offering the system settings page or a never-ask choice,
 * stored as a bitmask in SharedPreferences; the callback runs once that dialog is dismissed.
 */
package basic.common.controller;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import basic.common.util.AndroidSysUtil;
import basic.common.widget.view.LXDialog;
import basic.common.widget.view.LXDialog.Builder.LXDialogInterface;

import java.util.ArrayList;

/** 
 * 权限申请逻辑：
 * 1、通过{@link #requestPermission}检查并申请权限，已拥有的权限不再申请
 * 2、申请结果通过{@link #onRequestPermissionsResult}回调，再交给实现了IPermissionCallback的Activity或Fragment的dealPermissionsRequest处理。
 *    如果被申请的权限中有被用户拒绝的，则通过对话框提示，可以跳转到系统权限设置或选择不再询问
 * 3、PermissionManager同时支持在Fragment中调用。
 */
public class PermissionManager implements IPermissionEnum{
	private static final String SP_NAME = "link5_permission_manager_sp";
	private static final String KEY = "permissions";
	/**
	 * Pending requests shared by all callers; every access synchronizes on the list itself.
	 */
	private static ArrayList<PermissionRequestMission> missionList = new ArrayList<PermissionManager.PermissionRequestMission>();
	/**
	 * requestCode is the combined code sent to the system, oriRequestCode the caller's own code,
	 * and oriPermissionArr everything the caller asked for, including permissions already granted.
	 */
	private static class PermissionRequestMission{
		int requestCode ;
		int oriRequestCode ;
		PERMISSION[] oriPermissionArr ;
	}

	public static void requestPermission(final Activity activity,final Fragment fragment,final int oriRequestCode,PERMISSION... oriPermissionArr){
		boolean[] permissionFlags = new boolean[oriPermissionArr.length];
		String[] menifestArr = new String[oriPermissionArr.length] ;
		for (int i = 0; i < oriPermissionArr.length; i++) {
			menifestArr[i] = oriPermissionArr[i].getMenifestStr() ;
		}
		// Below API 23 all permissions are requested with the caller's own code, and no mission is
		// recorded.
		if(!needCheckDangerousPermissionForAPI23()){
			//API级别较低时，不检查直接申请
			if(fragment == null)
				ActivityCompat.requestPermissions(activity, menifestArr, oriRequestCode);
			else
				fragment.requestPermissions(menifestArr, oriRequestCode);
			return ;
		}else{
			if(Build.VERSION.SDK_INT >= 23){
				// Example: asking for CAMERA (2) and LOCATION (16) with code 256 while only
				// LOCATION is missing gives 256 | 16 = 272, codeIndexStr "1," and a request for
				// ACCESS_FINE_LOCATION alone.
				int nRequestCode = oriRequestCode;
				boolean needUserRequest = false;
				// Comma-separated indexes of the missing permissions, split below to rebuild
				// menifestArr with only those entries.
				String codeIndexStr = "";
				for (int i = 0; i < oriPermissionArr.length; i++) {
					int checkNum = activity.checkSelfPermission(oriPermissionArr[i].menifestStr);
					if(checkNum != PackageManager.PERMISSION_GRANTED){
						nRequestCode |= oriPermissionArr[i].requestCode ;
						codeIndexStr += (i+",");
						needUserRequest = true;
					}
					permissionFlags[i] = (checkNum == PackageManager.PERMISSION_GRANTED); 
				}
				if(needUserRequest){
					if(!TextUtils.isEmpty(codeIndexStr)){
						String[] indexArr = codeIndexStr.split(",");
						menifestArr = new String[indexArr.length] ;
						for (int i = 0; i < indexArr.length; i++) {
							menifestArr[i] = oriPermissionArr[Integer.parseInt(indexArr[i])].menifestStr ;
						}
						// The mission lets the result, which carries the combined code, be traced
						// back to the original request.
						PermissionRequestMission mission = new PermissionRequestMission() ;
						mission.requestCode = nRequestCode ;
						mission.oriRequestCode = oriRequestCode ;
						mission.oriPermissionArr = oriPermissionArr ;
						appendMission(mission) ;
					}
					if(fragment == null)
						ActivityCompat.requestPermissions(activity, menifestArr, nRequestCode);
					else 
						fragment.requestPermissions(menifestArr, nRequestCode);
				}else{
					//当前所有权限都已拥有
					showPermissionDialog(activity, fragment, nRequestCode, oriPermissionArr,permissionFlags);
				}
			}
		}
	}
	
	/**
	 * Takes the arguments the system delivers to a host's onRequestPermissionsResult; when none of
	 * the reported strings matches a PERMISSION constant, it returns without any callback.
	 */
	public static void onRequestPermissionsResult(Activity activity,Fragment fragment,int requestCode, String[] permissions, int[] grantResults) {
		PERMISSION[] permissionArr = PERMISSION.findTargetPermissions(permissions);
		if(permissionArr == null){
			return ;
		}
		boolean[] permissionFlags = new boolean[permissionArr.length];
		for (int i = 0; i < permissionArr.length; i++) {
			// Grant results are read by position, pairing grantResults[i] with permissionArr[i].
			if(grantResults[i] == PackageManager.PERMISSION_GRANTED){
				permissionFlags[i] = true ;
			}else{
				permissionFlags[i] = false ;
			}
		}
		//对原始需求进行回溯
		if(reverseOriPermission(activity,fragment,requestCode, permissionArr,permissionFlags)){
			return ;
		}
		showPermissionDialog(activity, fragment, requestCode, permissionArr,permissionFlags);
	}
	
	/**
	 * Returns false when no mission has this code, so the caller shows the dialog for the raw
	 * result instead. Otherwise each original permission takes its flag from the result when its
	 * bit matches, and counts as granted when absent, because only missing permissions were
	 * requested; the dialog and callback then receive the caller's original code.
	 */
	private static boolean reverseOriPermission(Activity activity,Fragment fragment,int requestCode,PERMISSION[] permissionArr,boolean[] permissionFlags){
		boolean ret = false ;
		PermissionRequestMission mission = findAndKillMission(requestCode) ;
		if(mission == null){
			return ret ;
		}
		PERMISSION[] oriPermissionArr = mission.oriPermissionArr ;
		int oriRequestCode = mission.oriRequestCode ;
		boolean[] oriPermissionFlags = new boolean[oriPermissionArr.length] ;
		for (int i = 0; i < oriPermissionArr.length; i++) {
			PERMISSION oriPermission = oriPermissionArr[i] ;
			oriPermissionFlags[i] = true ;
			for (int j = 0; j < permissionArr.length; j++) {
				PERMISSION curPermission = permissionArr[j] ;
				if(oriPermission.getRequestCode() == curPermission.getRequestCode()){
					oriPermissionFlags[i] = permissionFlags[j] ;
					break ;
				}
			}
		}
		ret = true ;
		showPermissionDialog(activity,fragment,oriRequestCode,oriPermissionArr,oriPermissionFlags) ;
		return ret ;
	}

	private static void appendMission(PermissionRequestMission mission){
		synchronized (missionList) {
			missionList.add(mission) ;
		}
	}
	
	/**
	 * Removes and returns the first mission with this code, so two pending requests with the same
	 * combined code resolve in the order they were added.
	 */
	private static PermissionRequestMission findAndKillMission(int nRequestCode){
		synchronized (missionList) {
			for (int i = 0; i < missionList.size(); i++) {
				if(missionList.get(i).requestCode == nRequestCode){
					return missionList.remove(i) ;
				}
			}
		}
		return null ;
	}

	/**
	 * Calls back at once when every flag is true, or when no denied permission qualifies for the
	 * dialog; otherwise the callback waits for the dialog to be dismissed.
	 */
	private static void showPermissionDialog(final Activity activity,final Fragment fragment,final int requestCode,final PERMISSION[] permissionArr,final boolean[] permissionFlags){
		boolean allPassed = true ;
		for (int i = 0; i < permissionFlags.length; i++) {
			if(!permissionFlags[i]){
				allPassed = false ;
				break ;
			}
		}
		if(allPassed){
			//通过所有权限
			dealPermissionsRequest(activity, fragment, requestCode,permissionArr, permissionFlags);
			return ;
		}
		// Permissions whose bit is already set here were marked never-ask earlier and do not bring
		// the dialog back.
		int oldPermissions = getNeverAskMeAgainCode(activity) ;
		String tips = "" ;
		allPassed = true ;
		for (int i = 0; i < permissionArr.length; i++) {
			// A denial qualifies only if its bit is absent from the stored mask and the system
			// reports no rationale to show for it.
			if(!permissionFlags[i] && ((oldPermissions & permissionArr[i].getRequestCode()) != permissionArr[i].getRequestCode())
					&& !ActivityCompat.shouldShowRequestPermissionRationale(activity, permissionArr[i].menifestStr)){
				//显示提示
				if(!TextUtils.isEmpty(permissionArr[i].tipsWhenUserDeny))
				tips += permissionArr[i].tipsWhenUserDeny ;
				allPassed = false ;
			}
		}
		if(allPassed){
			//当前没有权限被永久拒绝
			dealPermissionsRequest(activity, fragment, requestCode, permissionArr, permissionFlags);
			return ;
		}
		// Fallback message for when the qualifying denials contributed no tips.
		if(TextUtils.isEmpty(tips)){
			tips = "相关权限需要开启。" ;
		}
		tips += PERMISSION.TAIL_MSG ;
		LXDialog.Builder builder = new LXDialog.Builder(activity);
		builder
		.setPositiveButton("去设置", new LXDialogInterface() {
			@Override
			public void onClick(
					DialogInterface dialog, View which) {
				AndroidSysUtil.toApplicationDetailSetting(activity) ;
			}
		})
		.setNegativeButton("不再询问", new LXDialogInterface() {
			@Override
			public void onClick(
					DialogInterface dialog, View which) {
				neverAskMeAgain(activity,permissionArr,permissionFlags);
			}
		})
		.setMessage(tips);
		LXDialog mDialog = builder.create();
		// The callback runs on dismissal whichever button was pressed, so the caller hears the
		// outcome after the dialog closes.
		mDialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				dealPermissionsRequest(activity, fragment, requestCode,permissionArr, permissionFlags);
			}
		}) ;
		mDialog.show();
	}

	private static int getNeverAskMeAgainCode(Activity activity){
		SharedPreferences sp = activity.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		return sp.getInt(KEY, 0) ;
	}
	/**
	 * ORs the bits of every denied permission in this request into the stored mask; in the code
	 * shown, bits are only ever added to it.
	 */
	private static void neverAskMeAgain(Activity activity,PERMISSION[] permissionArr,boolean[] permissionFlags){
		SharedPreferences sp = activity.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		int value = sp.getInt(KEY, 0) ;
		for (int i = 0; i < permissionArr.length; i++) {
			PERMISSION p = permissionArr[i] ;
			if(!permissionFlags[i]){
				value |= p.getRequestCode() ;
			}
		}
		SharedPreferences.Editor editor = sp.edit() ;
		editor.putInt(KEY, value) ;
		// commit writes synchronously, so the mask is stored before the dialog finishes closing.
		editor.commit() ;
	}
	
	/**
	 * When both the fragment and the activity implement IPermissionCallback, both receive the same
	 * result, the fragment first.
	 */
	private static void dealPermissionsRequest(Activity activity,Fragment fragment,int requestCode,PERMISSION[] permissionArr,boolean[] permissionFlags){
		if(fragment != null && fragment instanceof IPermissionCallback){
			((IPermissionCallback)fragment).dealPermissionsRequest(requestCode, permissionArr, permissionFlags);
		}
		if(activity != null && activity instanceof IPermissionCallback){
			((IPermissionCallback)activity).dealPermissionsRequest(requestCode, permissionArr, permissionFlags);
		}
	}
	
	/**
	 * 指定的权限是否都通过
	 */
	public static boolean isAllPermissionGranted(boolean[] permissionFlags){
		boolean isAllGranted = true;
		for (int i = 0; i < permissionFlags.length; i++) {
			if(permissionFlags[i] == false){
				isAllGranted = false;
				break;
			}
		}
		return isAllGranted;
	}
	
	/**
	 * Below API 23 it always returns true; from API 23 on it asks the system about the single
	 * permission.
	 */
	public static boolean hasPermission(Activity activity,PERMISSION permission){
		if(!needCheckDangerousPermissionForAPI23()){
			//提权API级别较低时，不需要申请或再检查就直接给予权限
			return true;
		}else if(Build.VERSION.SDK_INT < 23){
			//低于23级系统，无敏感权限检查
			return true;
		}else{
			return activity.checkSelfPermission(permission.menifestStr)==PackageManager.PERMISSION_GRANTED;
		}
	}
	
	/**
	 * apk运行环境是否需要检测敏感权限
	 */
	public static boolean needCheckDangerousPermissionForAPI23(){
		if( Build.VERSION.SDK_INT >= 23){
			return true;
		}else{
			return false;
		}
	}
}
