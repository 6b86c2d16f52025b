package basic.common.controller;

/**
 * Implemented by the Activity or Fragment that asked PermissionManager for permissions; receives the result.
 */
public interface IPermissionCallback {
	/**
	 * @return true when the result was handled
	 */
	boolean dealPermissionsRequest(int requestCode, IPermissionEnum.PERMISSION[] permissions, boolean[] grantResult);
}
