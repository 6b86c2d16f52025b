/*
 * Collects optional profile details after registration: an avatar, a nickname, a password and a
 * gender. The avatar path runs from a permission request, to the album picker or the camera, then
 * to the 1:1 crop screen, and the cropped file is kept in tempFilePath. On continue, the input is
 * validated. If an avatar was chosen it is uploaded first, and the server path it returns is sent
 * with the other fields through upInfo. Every exit goes through the overridden finish, which posts
 * the login-process-end event.
 */
package basic.common.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import basic.common.camera.activity.CameraActivity;
import basic.common.controller.IPermissionEnum;
import basic.common.http.FunHttpResponseListener;
import basic.common.http.HTTPException;
import basic.common.http.HttpUtil;
import basic.common.http.IHttpResponseListener;
import basic.common.log.LoggerUtil;
import basic.common.util.JsonUtil;
import basic.common.util.ServerCodeUtil;
import basic.common.util.StrUtil;
import basic.common.widget.activity.AbsBaseFragmentActivity;
import basic.common.widget.image.CircularImage;
import basic.common.widget.view.CusListMenuDialog;
import basic.common.widget.view.Topbar;
import basic.common.widget.view.clipview.ClipImageAct;
import basic.common.widget.view.selectphoto.widget.PicSelectAct;

import com.lanterel.instantgame.config.Config;
import com.lanterel.instantgame.helper.ContactHttpHandler;
import com.lanterel.instantgame.helper.IntentHelper;
import com.kx.android.farm.R;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 注册完善资料页面
 */
public class RegPerfectInformationAct extends AbsBaseFragmentActivity {
    /**
     * PHOTO_AFTER_CAMERA and PHOTO_AFTER_LOCAL receive the camera and album results.
     * PHOTO_WITH_CAMERA and PHOTO_CROP are both used as crop request codes, for camera-sourced and
     * album-sourced images, and onActivityResult handles them identically.
     */
    private static final int PHOTO_WITH_CAMERA = 7011;// 拍照
    private static final int PHOTO_CROP = 7012;// 裁剪
    private static final int PHOTO_AFTER_CAMERA = 7014;
    private static final int PHOTO_AFTER_LOCAL = 7015;
    /**
     * These come back as atWhat in dealPermissionsRequest, which decides what to open.
     */
    public static final int PERMISSION_REQUEST_CODE_SELECT_LOCAL_PHOTO_ALBUM = 2001;
    public static final int PERMISSION_REQUEST_CODE_SELECT_CAMERA = 2002;

    private Topbar topbar;
    private CircularImage cv_headLogo;
    private EditText et_name;
    private EditText et_psd;
    private RadioGroup rb_gender;
    private Button regGoon;

    /**
     * Set only by a successful avatar upload, from the response's msg field. It stays null until
     * then and is passed to upInfo as it is.
     */
    private String filePath;// 头像上传后返回的路径
    private String tempFilePath;// 头像临时文件路径
    private String nickName;// 昵称
    private String password;// 密码
    /**
     * Only the radio listener changes it, and it never sets the value back to 0.
     */
    private int gender = 0;// 性别 0 未选，1 男，2女

    /**
     * Of the three topbar buttons only the third acts, and its skip action calls finish, so
     * skipping still posts the login-process-end event.
     */
    protected void setUpView(View rootView) {
        topbar = (Topbar) $(R.id.topbar);
        et_name = (EditText) $(R.id.et_name);
        et_psd = (EditText) $(R.id.et_psd);
        rb_gender = (RadioGroup) $(R.id.rb_gender);
        regGoon = (Button) $(R.id.regGoon);
        cv_headLogo = (CircularImage) $(R.id.cv_headLogo);
        String appName = context.getResources().getString(R.string.app_name);
        topbar.setTitle("欢迎来到" + appName);
        topbar.showConfig(false, false, true);
        topbar.showButtonText("", "", "跳过");
        topbar.setmListener(new Topbar.TopBarListener() {
            @Override
            public void onButton1Click(View leftBtn) {

            }

            @Override
            public void onButton2Click(View rightBtn) {

            }

            @Override
            public void onButton3Click(View deleteBtn) {
                finish();
            }

        });

        // 设置性别选择监听
        rb_gender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Reads the group's current selection rather than checkedId. Ids other than rb_boy
                // and rb_girl leave gender as it was.
                switch (group.getCheckedRadioButtonId()) {
                    case R.id.rb_boy:
                        gender = 1;
                        break;
                    case R.id.rb_girl:
                        gender = 2;
                        break;
                }
            }
        });
        initClick();
    }

    private void initClick() {
        cv_headLogo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                initCreateMenu();
            }
        });
        // 继续注册的点击事件
        regGoon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                verificationText();
            }
        });
    }

    private void initCreateMenu() {
        String cameras[] = {"从手机相册选择", "拍摄"};
        CusListMenuDialog mCusListMenuDialog = new CusListMenuDialog(context, cameras);
        mCusListMenuDialog.setPositionClickListener(new CusListMenuDialog.onDialogItemClickListener() {
            @Override
            public void onDialogClick(BaseAdapter adapter, int position) {
                // Position 0 asks for storage access for the album; position 1 asks for storage,
                // camera and audio. Nothing opens here; the picker or camera is started from
                // dealPermissionsRequest once the grant result arrives.
                switch (position) {
                    case 0:
                        requestPermission(PERMISSION_REQUEST_CODE_SELECT_LOCAL_PHOTO_ALBUM,
                                new IPermissionEnum.PERMISSION[]{IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE});
                        break;
                    case 1:
                        requestPermission(PERMISSION_REQUEST_CODE_SELECT_CAMERA,
                                new IPermissionEnum.PERMISSION[]{IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE,
                                IPermissionEnum.PERMISSION.CAMERA,
                                IPermissionEnum.PERMISSION.RECORD_AUDIO});
                        break;
                }
            }
        });
        mCusListMenuDialog.showBottomDialog();
    }

    @Override
    public boolean dealPermissionsRequest(int atWhat, IPermissionEnum.PERMISSION[] requestedPermissions, boolean[] grantedPermission) {
        super.dealPermissionsRequest(atWhat, requestedPermissions, grantedPermission);
        // The picker or camera opens only if every requested permission was granted. Otherwise a
        // toast matching the request code is shown. Returns true in every case.
        boolean isAllPermissionGranted = isAllPermissionGranted(grantedPermission);
        if (isAllPermissionGranted) {
            if (atWhat == PERMISSION_REQUEST_CODE_SELECT_LOCAL_PHOTO_ALBUM) {
                Intent picIntent = new Intent(context, PicSelectAct.class);
                // Sets the Config limit to 1 before opening the picker; onActivityResult also uses
                // only the first returned path.
                Config.setLimit(1);
                startActivityForResult(picIntent, PHOTO_AFTER_LOCAL);
            } else if (atWhat == PERMISSION_REQUEST_CODE_SELECT_CAMERA) {
                IntentHelper.gotoCameraAct(context, 0, PHOTO_AFTER_CAMERA);
            }
        } else {
            if (atWhat == PERMISSION_REQUEST_CODE_SELECT_LOCAL_PHOTO_ALBUM) {
                showToast("需要存储权限");
            } else if (atWhat == PERMISSION_REQUEST_CODE_SELECT_CAMERA) {
                showToast("需要存储,相机,录音等权限");
            } else
                showToast("需要权限");
        }
        return true;
    }

    @Override
    public void finish() {
        // Because this override runs on every exit, including skip, a successful update and an
        // upload-only success, the event is always posted before closing. It always carries isReg
        // 0 and oauthType 0.
        Intent mIntent = new Intent("com.lanterel.instantgame.action.update.login.process.end");
        mIntent.putExtra("isReg", 0);
        mIntent.putExtra("oauthType", 0);
        eventBus.post(mIntent);
        super.finish();
    }

    /**
     * 继续注册按钮验证输入内容
     */
    private void verificationText() {
        nickName = et_name.getText().toString().trim();
        password = et_psd.getText().toString().trim();
        // An empty password is allowed and skips the check. A non-empty one must pass
        // verifyPassword, or the screen stops with a tip.
        if (StrUtil.isNotEmpty(password)) {
            if (!LoginHandler.verifyPassword(password)) {
                String tip = getString(R.string.password_noncompliant);
                LoggerUtil.show(context, tip);
                return;
            }

        }
        if (StrUtil.isNotEmpty(nickName)) {
            nickName = LoginHandler.replaceBlank(nickName);
        }
        // The 20-character limit is checked after replaceBlank removes blanks. For example, 22
        // characters with two blanks become 20 and pass. nickName cannot be null here because it
        // comes from trim.
        if (nickName.length() > 20) {
            showToast("昵称不能超过二十个字");
            return;
        }
        upDataInfo();
    }

    private void upDataInfo() {


        // Rejects only when all four inputs are unset; any single one is enough to continue.
        if (!StrUtil.isNotEmpty(nickName) && !StrUtil.isNotEmpty(tempFilePath) && gender <= 0 && !StrUtil.isNotEmpty(password)) {
            showToast("未修改任何信息");
            return;
        }
        // With an avatar, upInfo is chained from the upload callback, so filePath already holds
        // the server path when the profile is sent.
        if (StrUtil.isNotEmpty(tempFilePath)) {
            upLoadLogo();
        } else {
            upInfo();
        }
    }


    private void upInfo() {
        showProgressDialog();
        // Sends the nickname, the uploaded path (null if no avatar was uploaded), the gender and
        // the password, with empty strings in the two remaining positions. On success it posts the
        // profile-update event and finishes. On error the screen stays open with the server
        // message so the user can retry.
        ContactHttpHandler.upInfo(nickName, filePath, gender, "",
                "", password, new FunHttpResponseListener() {
                    @Override
                    public void onSucceed(Object obj, JSONObject jsonObj) {
                        dismissProgressDialog();
                        IntentHelper.sendUpdateProfileNeed(eventBus);
                        finish();
                    }

                    @Override
                    public void onError(Object requestObj, String errorMsgStr) {
                        dismissProgressDialog();
                        showToast(errorMsgStr);
                    }
                });
    }

    private void upLoadLogo() {
        showProgressDialog();
        try {
            // The file is sent under the form key "avatar". The reply is JSON whose code 200 means
            // success and whose msg is the stored avatar path.
            HttpUtil.uploadFileAsynchronousKey(ContactHttpHandler.uploadUpInfo(), "avatar", tempFilePath, new IHttpResponseListener() {

                @Override
                public void onComplete(Object requestObj, String responseMsg) {
                    // The dialog is dismissed before parsing, so an exception caught below does
                    // not leave it showing.
                    dismissProgressDialog();
                    try {
                        int code = JsonUtil.opt(responseMsg, "code", Integer.class);
                        boolean success = (code == 200);
                        if (success) {
                            String data = JsonUtil.opt(responseMsg, "msg", String.class);
                            filePath = data;
                            // With no nickname, no gender and no password, the upload alone counts
                            // as the update and upInfo is skipped.
                            if (!StrUtil.isNotEmpty(nickName) && gender <= 0 && StrUtil.isEmpty(password)) {
                                IntentHelper.sendUpdateProfileNeed(eventBus);
                                finish();
                            } else {
                                upInfo();
                            }
                        } else {
                            // A non-200 code is turned into a user message through ServerCodeUtil.
                            showToast(ServerCodeUtil.getInstance().getErrorHite(code));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Object requestObj, HTTPException e) {
                    dismissProgressDialog();
                    showToast("头像上传失败");
                }
            }, null);
        } catch (IOException e) {
            // Reached when the upload cannot be started. The dialog is closed without any message
            // to the user.
            e.printStackTrace();
            dismissProgressDialog();
        }
    }

    @Override
    protected int getInflateLayout() {
        return R.layout.reg_act_perfect_information;
    }

    /**
     * 打开图片剪裁页面
     *
     * @param ctx      上下文
     * @param fragment 调用的fragment，如果不是fragment调用则传null
     * @param path     要剪裁的图片
     * @param code     返回activityResult时使用的请求码
     */
    public static void startToCrop(Activity ctx, Fragment fragment, String path, int code) {
        // Asks ClipImageAct for a scaled 1:1 crop of the image at path, returned under the same
        // "image-path" extra.
        Intent intent = new Intent(ctx, ClipImageAct.class);
        intent.putExtra("image-path", path);
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // When a fragment is given it starts the crop itself, so the result arrives in that
        // fragment's onActivityResult instead of the activity's.
        if (fragment != null) {
            fragment.startActivityForResult(intent, code);
        } else {
            ctx.startActivityForResult(intent, code);
        }

    }


    @Override
    protected void getBundle(Bundle extras) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, so cancelling the picker, the camera or the crop leaves
        // tempFilePath unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PHOTO_AFTER_CAMERA) {//自定义相机拍摄
                String photoPath = data.getStringExtra(CameraActivity.RETURN_KEY_PIC);
                // The camera output goes straight to cropping under PHOTO_WITH_CAMERA, while the
                // album result below uses PHOTO_CROP.
                startToCrop(context, null, photoPath, PHOTO_WITH_CAMERA);
            } else if (requestCode == PHOTO_AFTER_LOCAL) {
                if (data != null) {
                    ArrayList<String> tempFilePathList = data.getStringArrayListExtra(
                            "images_strlist");
                    if (tempFilePathList != null && !tempFilePathList.isEmpty()) {
                        String selectedPath = tempFilePathList.get(0);
                        Log.v("test", "PHOTO_CROP tempFilePath111 =" + selectedPath);
                        startToCrop(context, null, selectedPath, PHOTO_CROP);
                    } else {
                        LoggerUtil.show(context, "错误，请重试");
                    }
                } else {
                    LoggerUtil.show(context, "错误，请重试");
                }
            } else if (requestCode == PHOTO_CROP || requestCode == PHOTO_WITH_CAMERA) {// 裁剪

                if (data != null) {
                    String clipPath = data.getStringExtra("image-path");
                    Log.v("test", "PHOTO_CROP path =" + clipPath);
                    if (StrUtil.isNotEmpty(clipPath)) {
                        if (!clipPath.startsWith("file://")) {
                            clipPath = "file://" + clipPath;
                        }
                        // The crop is only stored here; the upload waits until the continue button
                        // runs upDataInfo.
                        tempFilePath = clipPath;
                    }
                } else {
                    LoggerUtil.show(context, "拍照错误，请重试");
                }
            } else {
                LoggerUtil.show(context, "参数异常");
            }
        }
    }
}
