/*
 * Launches the camera, a picture picker and a crop screen, each through startActivityForResult
 * with a request code that the caller matches in onActivityResult. The camera path and some picker
 * paths first register a permission listener on AbsBaseFragmentActivity and then request
 * permissions. That listener fires the intent only when the permissions it checks were granted.
 * Before the camera starts, the capture target is stored in mCurrentPhotoFile, which
 * getCurrentPhotoFile returns so the caller can read the image. Every picker launch passes its
 * selection limit to Config.setLimit first, and the picker is addressed by a custom action and
 * data URI. One shared instance is created on the first getInstance call and reused after that.
 */
package basic.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import basic.common.config.Constants;
import basic.common.controller.IPermissionEnum;
import basic.common.log.LoggerUtil;
import basic.common.widget.activity.AbsBaseFragmentActivity;
import basic.common.widget.application.LXApplication;

import com.lanterel.instantgame.config.Config;

import java.io.File;
import java.io.Serializable;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;

public class PicturesCoreUtil {
    private static PicturesCoreUtil getPicturesUtil;
    private Context mContext;
    private File mCurrentPhotoFile;
    /**
     * Base upload endpoint; createUploadUrl appends the query parameters to it.
     */
    public final String uploadUrl = Constants.webDomain + "file/upload";
    /**
     * Request code for camera results, passed to startActivityForResult by getPhotoFromCamra.
     */
    public static final int PHOTO_AFTER_CAMERA = 0x1b66;
    /**
     * Request code values declared for callers; startToCrop takes its request code as a parameter
     * instead.
     */
    public static final int PHOTO_CROP = 0x1b64;

    protected PicturesCoreUtil() {
    }

    public static PicturesCoreUtil getInstance() {
        if (getPicturesUtil == null) {
            getPicturesUtil = new PicturesCoreUtil();
        }
        return getPicturesUtil;
    }

    public static void setGroupLogo(Context context, String recordId, final int projectType, int key, ImageView logo) {
    }

    public String createUploadUrl() {
        // apiCode carries the application token; uploadType, originalFlag and spaceId are fixed
        // values for every upload.
        String url = uploadUrl + "?apiCode=" + LXApplication.getInstance().getToken()
                + "&uploadType=1&originalFlag=1&spaceId=5";
        // the full URL carries the token, so only the base address is logged
        LoggerUtil.d("UILLogo", "上传URL -- " + uploadUrl);
        return url;
    }

    /**
     * Camera output folder under FileUtil.getAidFolder(). It ends in a separator so file names can
     * be appended, and it is evaluated once when the class loads.
     */
    private static final String DIC = FileUtil.getAidFolder() + File.separator + "image" + File.separator + "camera" + File.separator;

    /**
     * The CAMERA listener is registered before the permission request so it is in place when the
     * grant result arrives. The capture itself runs only inside that listener.
     */
    public void getPhotoFromCamra(final AbsBaseFragmentActivity context) {

        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Capture needs external storage. Without it, the message at the else branch is
                // shown and the camera never opens.
                if (AndroidSysUtil.isSDCardExistAndNotFull()) {
                    try {
                        // 有sd卡才能使用这个
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                        // mkdirs creates the whole folder chain the first time a photo is taken.
                        if (!new File(DIC).exists()) {
                            new File(DIC).mkdirs();
                        }
                        // The name comes from getPhotoFileName, which has one-second resolution,
                        // so two captures in the same second map to the same file.
                        mCurrentPhotoFile = new File(DIC, getPhotoFileName());

                        // getUriForFile needs a provider with this authority and a path covering
                        // DIC. If either is missing it throws, and the catch below shows the
                        // toast.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context, "com.kx.android.farm.fileProvider", mCurrentPhotoFile));
                        // Lets the camera app write the image into the content URI above.
                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        context.startActivityForResult(intent, PHOTO_AFTER_CAMERA);

                    } catch (Exception e) {
                        // Any failure, including no activity that handles ACTION_IMAGE_CAPTURE,
                        // ends here and shows a toast on the UI thread.
                        AndroidSysUtil.showSimplyToastMakeSureOnUIThread(context, "系统相机不可用", Toast.LENGTH_SHORT);
                    }
                } else {
                    LoggerUtil.show(context, "SD卡不存在");
                }
            }
        };
        context.setListener(new AbsBaseFragmentActivity.OnDealPermissionsRequestListener() {
            @Override
            public boolean onDealPermissionsRequest(int requestCode, IPermissionEnum.PERMISSION[] permissions, boolean[] isGrantedArr) {
                // Only the first entry is checked; this request contains CAMERA alone.
                if (isGrantedArr[0] && permissions[0] == IPermissionEnum.PERMISSION.CAMERA) {
                    runnable.run();
                    return true;
                }
                return false;
            }
        });
        context.requestPermission(new IPermissionEnum.PERMISSION[]{IPermissionEnum.PERMISSION.CAMERA});
    }

    /**
     * Request code for picker results. The permission-gated overloads use it, and it is the
     * default requestCode of the list overloads.
     */
    public static final int PHOTO_AFTER_LOCAL = 0x1b67;

    /**
     * Defaults to showing the bottom bar and a limit of one picture.
     */
    public void getPhotoFromLocalData(final AbsBaseFragmentActivity activity) {
        this.getPhotoFromLocalData(activity, true);
    }

    /**
     * Selection limit defaults to 1.
     */
    public void getPhotoFromLocalData(final AbsBaseFragmentActivity activity, boolean showBtmRl) {
        this.getPhotoFromLocalData(activity, showBtmRl, 1);
    }

    /**
     * Requests CAMERA, WRITE_EXTERNAL_STORAGE and RECORD_AUDIO under permission request code 1100.
     * The listener reads only the first two results, so a denied RECORD_AUDIO does not stop the
     * picker.
     */
    public void getPhotoFromLocalData(final AbsBaseFragmentActivity context, final boolean showBtmRl, final int limitCount) {
        context.setListener(new AbsBaseFragmentActivity.OnDealPermissionsRequestListener() {
            @Override
            public boolean onDealPermissionsRequest(int requestCode, IPermissionEnum.PERMISSION[] permissions, boolean[] isGrantedArr) {
                // Results for any other permission request code return false without launching
                // anything.
                if (requestCode == 1100) {

                    // Index 1 is WRITE_EXTERNAL_STORAGE and is required; index 0, CAMERA, with
                    // showBtmRl decides whether the bottom bar is shown.
                    if (isGrantedArr[1]) {
                        boolean showLText = showBtmRl && isGrantedArr[0];
                        Intent intent = new Intent("com.lanterel.instantgame.action.view");
                        intent.setData(Uri.parse("lianxi_ismpbc://pic/select"));
                        intent.putExtra("showBtmRl", showLText);
                        // The limit is stored in Config before the launch, and is not sent as an
                        // extra, so the picker reads it from there.
                        Config.setLimit(limitCount);
                        context.startActivityForResult(intent, PHOTO_AFTER_LOCAL);
                        return true;
                    }
                }
                return false;
            }
        });
        context.requestPermission(1100,
                new IPermissionEnum.PERMISSION[]{IPermissionEnum.PERMISSION.CAMERA,
                        IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE, IPermissionEnum.PERMISSION.RECORD_AUDIO});
    }

    /**
     * Same flow as the three-argument overload, plus a showVideo extra. RECORD_AUDIO is requested
     * only when showVideo is true. Both arrays keep CAMERA at index 0 and WRITE_EXTERNAL_STORAGE
     * at index 1, which the listener's indices rely on.
     */
    public void getPhotoFromLocalData(final AbsBaseFragmentActivity context, final boolean showBtmRl, final boolean showVideo, final int limitCount) {
        context.setListener(new AbsBaseFragmentActivity.OnDealPermissionsRequestListener() {
            @Override
            public boolean onDealPermissionsRequest(int requestCode, IPermissionEnum.PERMISSION[] permissions, boolean[] isGrantedArr) {
                if (requestCode == 1100) {

                    if (isGrantedArr[1]) {
                        // Example: showBtmRl true with CAMERA denied gives false, so the picker
                        // opens without its bottom bar.
                        boolean showLText = showBtmRl && isGrantedArr[0];
                        Intent intent = new Intent("com.lanterel.instantgame.action.view");
                        intent.setData(Uri.parse("lianxi_ismpbc://pic/select"));
                        intent.putExtra("showBtmRl", showLText);
                        intent.putExtra("showVideo", showVideo);
                        Config.setLimit(limitCount);
                        context.startActivityForResult(intent, PHOTO_AFTER_LOCAL);
                        return true;
                    }
                }
                return false;
            }
        });
        if (showVideo) {
            context.requestPermission(1100,
                    new IPermissionEnum.PERMISSION[]{IPermissionEnum.PERMISSION.CAMERA,
                            IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE, IPermissionEnum.PERMISSION.RECORD_AUDIO});
        } else {
            context.requestPermission(1100,
                    new IPermissionEnum.PERMISSION[]{IPermissionEnum.PERMISSION.CAMERA,
                            IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE});
        }


    }

    /**
     * Defaults: bottom bar shown, preselection position 0.
     */
    public void getPhotoFromLocalData(final Activity activity, final int num, final List<?> list) {
        this.getPhotoFromLocalData(activity, num, list, true, 0);
    }

    /**
     * showVideo defaults to true.
     */
    public void getPhotoFromLocalData(final Activity activity, final int num, final List<?> list, final boolean showBtmRl, final int pos) {
        this.getPhotoFromLocalData(activity, num, list, showBtmRl, true, pos);
    }

    /**
     * Results come back under PHOTO_AFTER_LOCAL.
     */
    public void getPhotoFromLocalData(final Activity activity, final int num, final List<?> list, final boolean showBtmRl, final boolean showVideo, final int pos) {
        this.getPhotoFromLocalData(activity, num, list, showBtmRl, showVideo, pos, PHOTO_AFTER_LOCAL);
    }

    /**
     * requestCameraForVideo is false, so the picker opens at once with no permission request.
     */
    public void getPhotoFromLocalData(final Activity activity, final int num, final List<?> list, final boolean showBtmRl, final boolean showVideo, final int pos, final int requestCode) {
        this.getPhotoFromLocalData(activity, num, list, showBtmRl, showVideo, pos, false, requestCode);
    }

    /**
     * Without requestCameraForVideo, any Activity can launch the picker directly. With it, the
     * activity must be an AbsBaseFragmentActivity, because of the cast below, and the launch waits
     * for the permission result. lists must be Serializable, such as an ArrayList, or the cast
     * into the bundle throws; null is passed through as is.
     */
    public void getPhotoFromLocalData(final Activity oatherForCallBack, final int num, final List<?> lists, final boolean showBtmRl, final boolean showVideo, final int pos, boolean requestCameraForVideo, final int requestCode) {
        if (!requestCameraForVideo) {
            Intent intent = new Intent("com.lanterel.instantgame.action.view");
            intent.setData(Uri.parse("lianxi_ismpbc://pic/select"));
            Bundle bundle = new Bundle();
            // The current selection travels inside a nested Bundle under the key "bundle",
            // alongside pos and the display flags.
            bundle.putSerializable("list", (Serializable) lists);
            //在intent中添加该bundle
            intent.putExtra("bundle", bundle);
            intent.putExtra("pos", pos);
            intent.putExtra("showBtmRl", showBtmRl);
            intent.putExtra("showVideo", showVideo);
            Config.setLimit(num);

            oatherForCallBack.startActivityForResult(intent, requestCode);
        } else {
            // Throws ClassCastException when the caller is not an AbsBaseFragmentActivity.
            AbsBaseFragmentActivity context = (AbsBaseFragmentActivity) oatherForCallBack;
            context.setListener(new AbsBaseFragmentActivity.OnDealPermissionsRequestListener() {
                @Override
                public boolean onDealPermissionsRequest(int permissionRequestCode, IPermissionEnum.PERMISSION[] permissions, boolean[] isGrantedArr) {
                    if (permissionRequestCode == 1100) {

                        // Storage permission is required; without it nothing opens and false is
                        // returned.
                        if (isGrantedArr[1]) {

                            //照相权限
                            boolean flag = false;

                            //选择的图片数目大于1时或者大于1的时仅可拍视频
                            if (!isGrantedArr[0]) {
                                // With CAMERA denied, pos 2 or more gives up. Example: pos 2
                                // returns false and nothing opens, while pos 1 opens the picker
                                // with the bottom bar hidden.
                                if (pos > 1) {
                                    return false;
                                }
                            } else {
                                flag = true;
                            }
                            Intent intent = new Intent("com.lanterel.instantgame.action.view");
                            intent.setData(Uri.parse("lianxi_ismpbc://pic/select"));
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("list", (Serializable) lists);
                            //在intent中添加该bundle
                            intent.putExtra("bundle", bundle);
                            intent.putExtra("pos", pos);
                            boolean showLText = showBtmRl && flag;
                            intent.putExtra("showBtmRl", showLText);
                            intent.putExtra("showVideo", showVideo);
                            Config.setLimit(num);

                            // The result arrives under the caller's requestCode; 1100 is only the
                            // permission request code.
                            oatherForCallBack.startActivityForResult(intent, requestCode);
                            return true;
                        }
                    }
                    return false;
                }
            });
            if (showVideo) {
                context.requestPermission(1100,
                        new IPermissionEnum.PERMISSION[]{IPermissionEnum.PERMISSION.CAMERA,
                                IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE, IPermissionEnum.PERMISSION.RECORD_AUDIO});
            } else {
                context.requestPermission(1100,
                        new IPermissionEnum.PERMISSION[]{IPermissionEnum.PERMISSION.CAMERA,
                                IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE});
            }


        }

    }

    /**
     * 'IMG' is a quoted literal, so names read IMG_ followed by year, month and day, an
     * underscore, then hour, minute and second, plus .jpg.
     */
    public String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        // Uses the default locale and the device time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }

    /**
     * context must be an Activity, because of the cast. When intentInfo is given, only its extras
     * are copied into the new explicit intent.
     */
    public void openActivityForResult(Context context, Class<? extends Activity> clazz, Intent intentInfo, int requestCode) {
        Intent intent = new Intent(context, clazz);
        if (intentInfo != null) {
            intent.putExtras(intentInfo);
        }
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    public static final int PHOTO_WITH_CAMERA = 0x1b63;

    /**
     * The crop screen is found by data URI alone, with no action set. It receives the image path
     * and a 1:1 aspect with scaling. When fragment is non-null it launches, so the result goes to
     * the fragment's onActivityResult; otherwise activity must be non-null.
     */
    public void startToCrop(Activity activity, Fragment fragment, String path, int requestCode) {
        Uri uri = Uri.parse("lianxi_ismpbc://pic/image_clip");
        Intent intent = new Intent();
        intent.setData(uri);
        intent.putExtra("image-path", path);
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.setData(uri);
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Returns null before any camera launch. Because the instance is shared, each new capture
     * replaces the file returned here.
     */
    public File getCurrentPhotoFile() {
        return mCurrentPhotoFile;
    }
}
