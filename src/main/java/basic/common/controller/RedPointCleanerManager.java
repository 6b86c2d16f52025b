/*
 * Builds and recognises tags for IM list entries, made of the IM.LIST$ prefix followed by owner
 * id, contact id and tab type joined by underscores, and holds one shared red-point view
 * reference.
 */
package basic.common.controller;

import android.text.TextUtils;

import basic.common.widget.view.CusRedPointCleanerView;

public class RedPointCleanerManager {

	public static final String SPLIT_STR = "_" ;
	public static final String HEAD_IM_LIST = "IM.LIST$" ;
	
	public static String genIMListTag(long ownerId,long curContactId,int listTabType){
		return HEAD_IM_LIST + ownerId + SPLIT_STR + curContactId + SPLIT_STR + listTabType ;
	}
	
	public static boolean isIMList(String str){
		if(TextUtils.isEmpty(str)){
			return false ;
		}
		return str.startsWith(HEAD_IM_LIST) ;
	}
	public static CusRedPointCleanerView redPointCleanerViewForMainSubFragment;
}
