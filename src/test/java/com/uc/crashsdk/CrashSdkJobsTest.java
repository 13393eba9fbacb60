/*
 * Drives CrashSdkManager as its caller would: init with a CustomInfo and VersionInfo, then the
 * push methods. The values that reach the native side are read back through JNIBridge.get and
 * JNIBridge.commands. Bundles are turned into version and custom info and then applied. Invalid
 * folder names, log extensions and bundle value types must be refused with
 * IllegalArgumentException.
 */
package com.uc.crashsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.uc.crashsdk.export.CustomInfo;
import com.uc.crashsdk.export.VersionInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** Crash SDK config, called as the crash SDK calls it. */
@RunWith(RobolectricTestRunner.class)
public class CrashSdkJobsTest {

    @Test
    public void configReachesNativeKeys() {
        CustomInfo info = new CustomInfo();
        info.mAppVersion = "2.1";
        info.mCustomTag = "tag";
        VersionInfo version = new VersionInfo();
        version.mVersion = "2_1_0";
        // init has to run first: the push calls below send what it stored, and it creates the
        // tag-files folder that the next check expects.
        CrashSdkManager.init(info, version);
        assertTrue(new File(CrashSdkManager.getTagFilesFolderPath()).isDirectory());

        CrashSdkManager.pushCustomInfo();
        // "release" is not set anywhere in this test, so it comes from a value CrashSdkManager
        // supplies itself.
        assertEquals("release", JNIBridge.get(109));
        // The version "2_1_0" reaches the native side as "2-1-0", with underscores turned into
        // hyphens.
        assertEquals("2-1-0", JNIBridge.get(110));
        assertEquals("tag", JNIBridge.get(100));
        CrashSdkManager.pushExtraInfo();
        // Nothing in this test sets the expected value "1:.zip", so the extra-info push sends it
        // on its own.
        assertEquals("1:.zip", JNIBridge.get(3));
        CrashSdkManager.pushInitInfo();
        assertTrue(JNIBridge.commands().contains(1) && SdkInfo.isEnabled);

        Bundle bundle = new Bundle();
        bundle.putString("mSubVersion", "beta");
        bundle.putString("crver", "9.9");
        // The bundle is first turned into a VersionInfo and then applied. "mSubVersion" becomes
        // the sub-version the native side gets, and "crver" becomes SdkInfo.crashVersion.
        CrashSdkManager.updateVersionInfo(CrashSdkManager.buildVersionInfoFromBundle(bundle));
        assertEquals("beta", CrashSdkManager.getSubVersionForNative());
        assertEquals("9.9", SdkInfo.crashVersion);

        bundle = new Bundle();
        bundle.putString("mCustomExtra", "x");
        bundle.putInt("mLogLevel", 3);
        // A null base is allowed; the result carries the two bundle entries.
        CustomInfo changed = CrashSdkManager.applyBundleToInfo(null, bundle);
        // Two bundle entries were applied, and the first update returns 2.
        assertEquals(2, CrashSdkManager.updateCustomInfo(changed));
        // A copy of info that was just applied returns 0 on a second update.
        assertEquals(0, CrashSdkManager.updateCustomInfo(new CustomInfo(changed)));
    }

    @Test
    public void badConfigsAreRefused() {
        CustomInfo sameFolders = new CustomInfo();
        sameFolders.mCrashLogsFolderName = sameFolders.mTagFilesFolderName;
        // The crash-log folder gets the same name as the tag-files folder, and checkFolderNames
        // refuses this.
        assertThrows(IllegalArgumentException.class, () -> CrashSdkManager.checkFolderNames(sameFolders));
        CustomInfo tmp = new CustomInfo();
        tmp.mZippedLogExtension = ".tmp";
        // The refusal happens in init itself, so no later call is needed to reach it.
        assertThrows(IllegalArgumentException.class, () -> CrashSdkManager.init(tmp, new VersionInfo()));
        Bundle wrongType = new Bundle();
        wrongType.putString("mMaxLogFiles", "many");
        // "mMaxLogFiles" is given a String where another type is expected, and this gives
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> CrashSdkManager.applyBundleToInfo(new CustomInfo(), wrongType));
    }
}
