package basic.common.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import basic.common.log.LoggerUtil;
import basic.common.widget.view.clipview.ClipImageAct;
import basic.common.widget.view.selectphoto.widget.PicSelectAct;

import com.lanterel.instantgame.config.Config;

import java.io.File;
import java.lang.ref.WeakReference;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class SelectMediaUtil {


    /**
     * Created on the first getInstance call and reused after that.
     */
    private static SelectMediaUtil getSelectMediaUtil;

    public static final int PHOTO_WITH_CAMERA = 7011;// 摄像头拍照标识
    public static final int PHOTO_WITH_DATA = 17012;// 图片选择标识
    public static final int PHOTO_CROP = 7013;// 裁切的标识

    //相机拍照图片的存放目录
    private static final String DIC = FileUtil.getAidFolder() + File.separator + "image" + File.separator + "camera" + File.separator;
    /**
     * Default limit for multi-select; the selectSinglePic variants use singleNum instead.
     */
    private int selectNum = 9;//相片选择的数量
    private int singleNum = 1;//相片选择单张
    private File mCurrentPhotoFile;// 照相机拍照得到的图片
    /**
     * Every selectPic and getPhotoFromCamra launch sets this, and onActivityResult reads it, so a
     * later launch overwrites an earlier one's choice.
     */
    private Boolean isNeedCrop = false;
    /**
     * Held weakly so a finished fragment is not kept alive; it is used only to route the crop
     * launch after a picker result.
     */
    private WeakReference<Fragment> cropFragment;
    private String tempFilePath;

    protected SelectMediaUtil() {
        //防止外部类new
    }

    public static SelectMediaUtil getInstance() {
        if (getSelectMediaUtil == null) {
            getSelectMediaUtil = new SelectMediaUtil();
        }
        return getSelectMediaUtil;
    }

    /**
     * 对外的图片选择接口
     */


    /**
     * Activity
     **/
    public void selectSinglePic(Activity activity, boolean isNeedCrop) {
        selectPic(activity, null, singleNum, isNeedCrop);
    }

    public void selectPic(Activity activity) {
        selectPic(activity, null, selectNum, false);
    }

    public void selectPic(Activity activity, int maxNum) {
        selectPic(activity, null, maxNum, false);
    }


    /**
     * Fragment
     **/
    public void selectSinglePic(Fragment fragment, boolean isNeedCrop) {
        selectPic(null, fragment, singleNum, isNeedCrop);
    }

    public void selectPic(Fragment fragment) {
        selectPic(null, fragment, selectNum, false);
    }

    public void selectPic(Fragment fragment, int maxNum) {
        selectPic(null, fragment, maxNum, false);
    }


    public void selectPic(Activity act, Fragment frag, int selectNum, boolean needCrop) {
        selectPic(act, frag, selectNum, needCrop, false);
    }

    public void selectPic(Activity act, Fragment frag, int selectNum, boolean needCrop, boolean isShowGif) {
        isNeedCrop = needCrop;
        cropFragment = frag != null ? new WeakReference<Fragment>(frag) : null;
        // Either act or frag must be non-null, and act wins for the context. Launching through the
        // fragment when one is given sends the result back to that fragment.
        Intent intent = new Intent(act != null ? act : frag.getActivity(), PicSelectAct.class);
        intent.putExtra("isShowGif", isShowGif);
        // The selection limit travels through a shared Config setting, not through the intent.
        Config.setLimit(selectNum);
        if (frag != null) {
            frag.startActivityForResult(intent, PHOTO_WITH_DATA);
        } else {
            act.startActivityForResult(intent, PHOTO_WITH_DATA);
        }
    }

    /**
     * 从系统相机中拿去图片
     */

    public void getPhotoFromCamra(final Activity act) {
        getPhotoFromCamra(act, false);
    }

    public void getPhotoFromCamra(final Activity act, boolean needCrop) {
        isNeedCrop = needCrop;
        // The camera is started only when external storage exists and is not full; otherwise a
        // warning is shown and no activity starts.
        if (AndroidSysUtil.isSDCardExistAndNotFull()) {
            try {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (!new File(DIC).exists()) {
                    new File(DIC).mkdirs();
                }
                String filename = getPhotoFileName();
                // The file is kept in a field because the camera writes to the EXTRA_OUTPUT URI
                // and returns no path; onActivityResult looks for the picture here.
                mCurrentPhotoFile = new File(DIC, filename);
                Uri uri = FileProvider.getUriForFile(act, "com.kx.android.farm.fileProvider", mCurrentPhotoFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                // Write permission on the content URI lets the camera app store the image there.
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                act.startActivityForResult(intent, PHOTO_WITH_CAMERA);
            } catch (Exception ex) {
                // Any failure while building the URI or starting the camera shows a toast instead
                // of propagating.
                AndroidSysUtil.showSimplyToastMakeSureOnUIThread(act, "系统相机不可用", Toast.LENGTH_SHORT);
            }
        } else {
            AndroidSysUtil.showSDCardUnavailableWarning();
        }
    }

    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        // The name has one-second resolution, so two captures in the same second share a file
        // name.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }


    /**
     * 开始裁切照片
     */
    private void startToCrop(Activity act, Fragment frag, String path, int reqestCode) {
        // The crop screen receives the image path with scaling on and a fixed 1:1 aspect.
        Intent intent = new Intent(act, ClipImageAct.class);
        intent.putExtra("image-path", path);
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        if (frag != null) {
            frag.startActivityForResult(intent, reqestCode);
        } else {
            act.startActivityForResult(intent, reqestCode);
        }

    }


    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data, final OnActivityResultListener listener) {
        // Results that are not OK are ignored for every request code, and the listener is not
        // called.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == PHOTO_WITH_CAMERA) {
            if (mCurrentPhotoFile != null && mCurrentPhotoFile.exists()) {
                String path = mCurrentPhotoFile.getPath();
                // With cropping on, the listener is called later from the PHOTO_CROP branch, not
                // here.
                if (isNeedCrop) {
                    startToCrop(context, null, path, PHOTO_CROP);
                } else {

                    ArrayList<String> pathlist = new ArrayList<String>();
                    if (StrUtil.isNotEmpty(path)) {
                        if (!path.startsWith("file://")) {
                            pathlist.add("file://" + path);
                        } else {
                            pathlist.add(path);
                        }
                    }

                    listener.onGetImage(pathlist);
                }
            } else {
                Toast.makeText(context, "拍照错误，请重试", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == PHOTO_WITH_DATA) {
            if (data != null) {
                ArrayList<String> filePaths = data.getStringArrayListExtra("images_strlist");
                ArrayList<String> pathlist = new ArrayList<String>();
                // A missing or empty selection still calls the listener, with an empty list.
                if (filePaths == null || filePaths.isEmpty()) {
                    listener.onGetImage(pathlist);
                } else {
                    if (isNeedCrop) {
                        Fragment cropFrag = cropFragment != null ? cropFragment.get() : null;
                        // Only the first selected path is cropped. The fragment launches it only
                        // if it is still referenced and added; otherwise the activity launches it
                        // and receives the result.
                        startToCrop(context, cropFrag != null && cropFrag.isAdded() ? cropFrag : null, filePaths.get(0), PHOTO_CROP);
                    } else {
                        for (int i = 0; i < filePaths.size(); i++) {
                            String path = filePaths.get(i);
                            // Empty entries are skipped, so the delivered list can be shorter than
                            // the selection.
                            if (StrUtil.isEmpty(path)) continue;

                            if (!path.startsWith("file://")) {
                                pathlist.add("file://" + path);
                            } else {
                                pathlist.add(path);
                            }
                        }
                        listener.onGetImage(pathlist);
                    }
                }
            }
        } else if (requestCode == PHOTO_CROP) {
            if (data != null) {
                String filePath = data.getStringExtra("image-path");

                ArrayList<String> pathlist = new ArrayList<String>();

                if (StrUtil.isNotEmpty(filePath)) {
                    if (!filePath.startsWith("file://")) {
                        pathlist.add("file://" + filePath);
                    } else {
                        pathlist.add(filePath);
                    }
                }

                // An empty crop path delivers an empty list, while a null data intent only logs
                // and the listener is not called.
                listener.onGetImage(pathlist);
            } else {
                LoggerUtil.show(context, "参数异常");
            }
        }
    }


    /**
     * 获取多张图片的接口回调
     */
    public interface OnActivityResultListener {
        void onGetImage(ArrayList<String> paths);
    }

}
