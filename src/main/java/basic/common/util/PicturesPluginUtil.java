/*
 * Extends PicturesCoreUtil with its own shared instance, separate from the one
 * PicturesCoreUtil.getInstance() returns, and a static setGroupLogo that fills an ImageView. Its
 * static constants and fields hide the parent's fields of the same names, with the same values.
 */
package basic.common.util;

import android.content.Context;
import android.widget.ImageView;

import basic.common.config.Constants;

import com.lanterel.instantgame.R;

import java.io.File;

public class PicturesPluginUtil extends PicturesCoreUtil {
    private static PicturesPluginUtil getPicturesUtil;
    private static final String DIC = FileUtil.getAidFolder() + File.separator + "image" + File.separator + "camera" + File.separator;
    private Context mContext;
    private File mCurrentPhotoFile;
    public final String uploadUrl = Constants.webDomain + "file/upload";
    public static final int PHOTO_AFTER_CAMERA = 0x1b66;
    public static final int PHOTO_AFTER_LOCAL = 0x1b67;
    public static final int PHOTO_CROP = 0x1b64;
    public static final int PHOTO_WITH_CAMERA = 0x1b63;

    protected PicturesPluginUtil() {
    }

    public static PicturesPluginUtil getInstance() {
        if (getPicturesUtil == null) {
            getPicturesUtil = new PicturesPluginUtil();
        }
        return getPicturesUtil;
    }

    /**
     * A non-empty recordId is loaded through GlideImgManager. With an empty recordId, project type
     * 1 picks a drawable by group type key, and every other type gets the default group icon.
     */
    public static void setGroupLogo(Context context, String recordId, final int projectType, int key, ImageView logo) {
        if (StrUtil.isEmpty(recordId)) {
            if (projectType == 1) {
                // the drawable is looked up by name from the group type key
                String idClass = "icon_group_type_" + key;
                int LogoResourceID;
                try {
                    // Reflection looks the id up by name; getInt ignores its argument because the
                    // field is static. Example: key 3 gives icon_group_type_3, while an unknown
                    // key throws and falls back to icon_group_type_1.
                    LogoResourceID = R.drawable.class.getDeclaredField(idClass).getInt(idClass);
                    logo.setImageResource(LogoResourceID);
                } catch (Exception e) {
                    logo.setImageResource(com.kx.android.farm.R.drawable.icon_group_type_1);
                }
            } else
            logo.setImageDrawable(context.getResources().getDrawable(com.kx.android.farm.R.drawable.icon_group_default));
        } else {
            GlideImgManager.getInstance().showImg(context, logo, recordId);
        }
    }
}
