/*
 * Checks VersionConfig against the package info Robolectric keeps for the app. That info is edited
 * in place between assertions, so each call reads the current values.
 */
package basic.common.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VersionConfigTest {

    @Test
    public void readsVersionAndMetaDataOfTheApp() {
        Context ctx = RuntimeEnvironment.getApplication();
        // With no meta-data set yet, a missing string key reads as an empty string.
        assertEquals("", VersionConfig.getStringMetaData(ctx, "BaiduMobAd_CHANNEL"));

        // The internal mutable package info is the instance the package manager returns, so edits
        // made to it here are visible to VersionConfig.
        PackageInfo info = shadowOf(ctx.getPackageManager()).getInternalMutablePackageInfo(ctx.getPackageName());
        info.versionName = "2.3.1";
        info.versionCode = 23;
        Bundle meta = new Bundle();
        meta.putInt("UMENG_CHANNEL", 2005);
        meta.putString("BaiduMobAd_CHANNEL", "mi");
        // The app's meta-data is replaced as a whole. UMENG_CHANNEL is read as an int, and
        // BaiduMobAd_CHANNEL as the channel name.
        info.applicationInfo.metaData = meta;
        assertEquals("2.3.1", VersionConfig.getVersionName());
        assertEquals(23, VersionConfig.getVersionCode());
        assertEquals(2005, VersionConfig.getIntMetaData(ctx, "UMENG_CHANNEL"));
        assertEquals("mi", VersionConfig.getAppChannelName());

        // A negative versionCode is reported as 0.
        info.versionCode = -4;
        assertEquals(0, VersionConfig.getVersionCode());
        // the fixed channel id 5 has no English tag
        assertNull(VersionConfig.getAppChannelEnName());
    }
}
