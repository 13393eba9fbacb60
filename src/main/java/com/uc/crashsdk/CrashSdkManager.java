/*
 * Keeps the SDK's process-wide configuration in two static objects, normalizes it, and hands its
 * values to the native layer through keyed JNIBridge setters. init stores copies of the caller's
 * CustomInfo and VersionInfo, applies the level-based overrides and creates the log directories.
 * The push methods then send paths, identity strings, limits and switches to native, and they
 * dereference customInfo, so init has to run first. updateCustomInfo and updateVersionInfo change
 * the live values later and forward each change to native only while SdkCore.nativeLoaded is set.
 * Paths and the fallback build id are worked out on first use and cached in static fields.
 */
package com.uc.crashsdk;

import android.os.Build;
import android.os.Bundle;
import android.os.Environment;

import com.uc.crashsdk.export.CustomInfo;
import com.uc.crashsdk.export.VersionInfo;
import com.uc.crashsdk.util.Logger;
import com.uc.crashsdk.util.Utils;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Represents Info for CrashSDK.
 */

public class CrashSdkManager {

    /**
     * SDK config.
     */
    private static CustomInfo customInfo;
    private static VersionInfo versionInfo;

    /**
     * Held only by updateVersionInfo, so the swap of versionInfo and the native pushes that follow
     * it run as one step relative to other calls of that method.
     */
    private static final Object versionLock = new Object();
    /**
     * Held only by updateCustomInfo, so two concurrent merges cannot interleave their field copies
     * and their change counts.
     */
    private static final Object configLock = new Object();

    /**
     * Init CrashSdkManager.
     */
    public static void init(CustomInfo customInfo, VersionInfo versionInfo) {
        // The level defaults below are applied to this new instance, not to the caller's object.
        // If applyLevelDefaults throws, this copy is already stored and versionInfo is left unset.
        CrashSdkManager.customInfo = new CustomInfo(customInfo);
        applyLevelDefaults(CrashSdkManager.customInfo);

        CrashSdkManager.versionInfo = new VersionInfo(versionInfo);

        // In an isolated process the configuration is still stored, but no directories are
        // created.
        if (SdkCore.isIsolatedProcess()) {
            return;
        }

        // Directory failures are logged rather than rethrown, so init still returns normally.
        try {
            ensureDirectories();
        } catch (Throwable tr) {
            Utils.logThrowable(tr);
        }
    }

    /**
     * Normalizes a config in place before it is stored or merged. A null extension becomes "". An
     * extension of ".tmp" is rejected. Upload turns native off, and compact mode turns native
     * logging off. Then the tiers from SdkEnv.getConfigLevel overwrite limits whatever the caller
     * set. The tiers are cumulative: at level 2 the level-1 limits are written and crash record
     * and buffer are switched on, while backup, skip-all and use-defaults keep the caller's
     * values. A level of 0 or below changes none of these.
     */
    private static void applyLevelDefaults(CustomInfo customInfo) {
        // Turning null into "" lets the equals call below, and later comparisons, run without a
        // null check.
        if (customInfo.mZippedLogExtension == null) {
            customInfo.mZippedLogExtension = "";
        }
        // In updateCustomInfo this exception is thrown before any field is merged, so the live
        // config stays unchanged.
        if (customInfo.mZippedLogExtension.equals(".tmp")) {
            throw new IllegalArgumentException("mZippedLogExtension can not be '.tmp'!");
        }
        // This wins over the caller's mEnableNative: any config with upload enabled leaves here
        // with native disabled.
        if (customInfo.mEnableUpload) {
            customInfo.mEnableNative = false;
        }
        if (customInfo.mCompactMode) {
            customInfo.mEnableNativeLog = false;
        }

        // Higher levels override the limits and switch on more features.
        long level = SdkEnv.getConfigLevel();
        if (level >= 1) {
            customInfo.mMaxLogFiles = 200;
            customInfo.mMaxFilesPerDir = 100;
            // 256 * 1024 * 1024 = 268,435,456 bytes, which fits in an int, so the product does not
            // overflow.
            customInfo.mMaxCacheBytes = 256 * 1024 * 1024;

            customInfo.mMaxNativeLogs = 2000;
            customInfo.mMaxJavaLogs = 2000;
            customInfo.mMaxAnrLogs = 100;
            customInfo.mMaxCustomLogs = 100;

            customInfo.mStackDepth = 2;

            if (level >= 2) {
                customInfo.mEnableCrashRecord = true;
                customInfo.mEnableBuffer = true;

                // Only level 3 and above sets mBackupLogs here, which in turn makes
                // ensureDirectories create the log root folder.
                if (level >= 3) {
                    customInfo.mBackupLogs = true;
                    customInfo.mSkipAll = true;
                    customInfo.mUseDefaults = true;
                }
            }
        }
    }

    /**
     * Check custom info.
     */
    public static void checkFolderNames(CustomInfo customInfo) {
        // The asserts only run when assertions are enabled. Without them, a null tag folder name
        // fails with NullPointerException at the equals call. The comparison is exact and
        // case-sensitive, so "Logs" and "logs" pass.
        assert customInfo.mTagFilesFolderName != null;
        assert customInfo.mCrashLogsFolderName != null;
        if (customInfo.mTagFilesFolderName.equals(customInfo.mCrashLogsFolderName)) {
            throw new IllegalArgumentException("mTagFilesFolderName and " +
                    "mCrashLogsFolderName can not be set to the same!");
        }
    }

    /**
     * Replaces the version object, tells SdkEnv the version changed, and, when native is loaded,
     * re-sends the three derived version strings and the fixed string under the same keys that
     * pushCustomInfo uses. It then issues command 2, which updateCustomInfo also issues after
     * version-affecting fields change.
     */
    public static void updateVersionInfo(VersionInfo info) {
        synchronized (versionLock) {
            versionInfo = new VersionInfo(info);

            SdkEnv.onVersionChanged();

            // When native is not loaded, only the Java-side object changes here. pushCustomInfo
            // sets keys 109 to 112 from the same getters.
            if (SdkCore.nativeLoaded) {
                JNIBridge.set(109, getSubVersionForNative());
                JNIBridge.set(110, getVersionForNative());
                JNIBridge.set(111, getBuildIdForNative());
                JNIBridge.set(112, "200403192109");
                JNIBridge.cmd(2);
            }
        }
    }

    /**
     * Delegates the tag and crash log folders to SdkCore. The log root is created only when backup
     * is on, and the result of mkdirs is not checked.
     */
    static void ensureDirectories() {
        SdkCore.prepareTagFilesDir();
        SdkCore.prepareCrashLogsDir();

        if (customInfo.mBackupLogs) {
            // getLogRootDir caches its first result, so the folder created here is the path every
            // later caller receives.
            File folder = new File(getLogRootDir());
            if (!folder.exists()) {
                folder.mkdirs();
            }
        }
    }

    /**
     * Sends location and identity strings first, then the dump switches and custom strings. Every
     * value is read from customInfo, or computed from it and versionInfo, at call time, so a later
     * change reaches native only through the update methods.
     */
    public static void pushCustomInfo() {
        JNIBridge.set(103, Utils.getDataDir());
        JNIBridge.set(104, customInfo.mTagFilesFolderName);
        JNIBridge.set(105, customInfo.mCrashLogsFolderName);
        // If this is the first call to getLogRootDir, it fixes the cached root directory here.
        JNIBridge.set(106, getLogRootDir());
        JNIBridge.set(107, SdkEnv.getProcessName());
        JNIBridge.set(108, SdkCore.getPackageName());
        JNIBridge.set(109, getSubVersionForNative());
        JNIBridge.set(110, getVersionForNative());
        JNIBridge.set(111, getBuildIdForNative());
        JNIBridge.set(112, "200403192109");
        JNIBridge.set(116, Build.MODEL);
        JNIBridge.set(117, Build.VERSION.RELEASE);
        JNIBridge.set(118, SdkEnv.getRomInfo());

        JNIBridge.set(5, customInfo.mEnableNativeLog);
        JNIBridge.set(6, customInfo.mDumpAllThreads);

        JNIBridge.set(7, customInfo.mDumpMaps);

        JNIBridge.set(100, customInfo.mCustomTag);
        JNIBridge.set(101, customInfo.mCustomExtra);
        JNIBridge.set(102, customInfo.mAppVersion);
    }

    public static void pushExtraInfo() {
        // shouldSkipAll and shouldUseDefaults accept a null customInfo, but the other lines of
        // this method do not, so init is still a precondition.
        JNIBridge.set(11, shouldSkipAll());
        JNIBridge.set(12, customInfo.mBackupLogs);
        JNIBridge.set(13, customInfo.mLogLevel);
        JNIBridge.set(14, customInfo.mMaxLogFiles);
        JNIBridge.set(15, customInfo.mMaxStackLines);
        JNIBridge.set(16, customInfo.mMaxLogcatLines);
        JNIBridge.set(31, customInfo.mMaxFdCount);

        JNIBridge.set(18, shouldUseDefaults());

        JNIBridge.set(20, android.os.Build.VERSION.SDK_INT);
        JNIBridge.set(21, customInfo.mCompactMode);
        JNIBridge.set(32, customInfo.mMaxCustomLogs);

        JNIBridge.set(8, customInfo.mSignalFlags);
        JNIBridge.set(9, customInfo.mSignalTimeout);
        // The zip flag travels as 1 or 0 together with the extension in one call. updateCustomInfo
        // repeats this call whenever either of the two changes.
        JNIBridge.nativeSet(3,
                customInfo.mZipLogs ? 1 : 0,
                customInfo.mZippedLogExtension,
                null);
        JNIBridge.set(4, customInfo.mPriority);

        JNIBridge.set(119, Build.FINGERPRINT);
    }

    /**
     * Finishes native setup in a fixed order. It sends the trace and debug flags and the limits,
     * then foreground and launch state. Next it runs the four SdkInfo init steps, sends
     * SdkInfo.isEnabled and issues command 1. After that come the timeout, version name, upload
     * mode and crash version. Log cleanup and Utils.afterInit run last, after native has all its
     * settings.
     */
    public static void pushInitInfo() {
        JNIBridge.set(23, customInfo.mEnableTrace);
        // Keys 34 and 1 are only ever set to true here. When these conditions are false, nothing
        // is sent for them.
        if (SdkCore.isDebuggable()) {
            JNIBridge.set(34, true);
        }
        if (SdkEnv.isNativeDebug()) {
            JNIBridge.set(1, true);
        }
        JNIBridge.set(10, customInfo.mFileLimit);
        JNIBridge.nativeCmd(3, customInfo.mResourceLimit, null, null);
        JNIBridge.nativeSetForeground(SdkCore.isForeground());
        JNIBridge.set(2, SdkCore.getLaunchState());

        SdkInfo.initReport();
        SdkInfo.initUpload();
        SdkInfo.initCustomLogs();
        SdkInfo.initCallbacks();
        // SdkInfo.isEnabled is read only after the four SdkInfo init calls above have run.
        JNIBridge.set(113, SdkInfo.isEnabled);
        JNIBridge.cmd(1);

        JNIBridge.set(22, customInfo.mTimeoutMs);

        JNIBridge.set(122, SdkInfo.getAppVersionName());
        JNIBridge.set(33, SdkInfo.getUploadMode());

        // pushCrashVersion does nothing unless native is loaded.
        pushCrashVersion();

        SdkCore.cleanupLogs();

        SdkCore.cleanupStaleFiles();

        Utils.afterInit();
    }

    // 以下为需要主动获取的配置项。

    public static String getVersion() {
        // This getter and the ones below read customInfo without a null check, so they throw
        // NullPointerException if init has not run. The two should-methods further down are the
        // exceptions.
        return customInfo.mAppVersion;
    }

    /**
     * Returns true as soon as the sub version, custom tag or custom extra passes Utils.isNotEmpty,
     * checked in that order. It returns false only when all three fail.
     */
    static boolean hasAnyFilter() {
        if (Utils.isNotEmpty(customInfo.mAppSubVersion)) {
            return true;
        }
        if (Utils.isNotEmpty(customInfo.mCustomTag)) {
            return true;
        }
        if (Utils.isNotEmpty(customInfo.mCustomExtra)) {
            return true;
        }
        return false;
    }

    static String getSubVersion() {
        return customInfo.mAppSubVersion;
    }

    static int getLogLevel() {
        return customInfo.mLogLevel;
    }

    static boolean isNativeEnabled() {
        return customInfo.mEnableNative;
    }

    static boolean isAnrEnabled() {
        return customInfo.mEnableAnr;
    }

    static boolean isLogcatEnabled() {
        return customInfo.mEnableLogcat;
    }

    static int getMaxLogFiles() {
        return customInfo.mMaxLogFiles;
    }

    static int getMaxFilesPerDir() {
        return customInfo.mMaxFilesPerDir;
    }

    static int getMaxDumpFiles() {
        return customInfo.mMaxDumpFiles;
    }

    static int getUploadLimit() {
        return customInfo.mUploadLimit;
    }

    static int getCreateDirMode() {
        return customInfo.mCreateDirMode;
    }

    static boolean isBackupLogsEnabled() {
        return customInfo.mBackupLogs;
    }

    public static boolean isCrashRecordEnabled() {
        return customInfo.mEnableCrashRecord;
    }

    static boolean isBufferEnabled() {
        return customInfo.mEnableBuffer;
    }

    static boolean isUploadEnabled() {
        return customInfo.mEnableUpload;
    }

    static boolean isSysInfoEnabled() {
        return customInfo.mEnableSysInfo;
    }

    static boolean isZipLogsEnabled() {
        return customInfo.mZipLogs;
    }

    static String getZippedLogExtension() {
        return customInfo.mZippedLogExtension;
    }

    static boolean isRootDetectEnabled() {
        return customInfo.mEnableRootDetect;
    }

    static int getPriority() {
        return customInfo.mPriority;
    }

    static int getMaxRecords() {
        return customInfo.mMaxRecords;
    }

    static long getMaxCacheBytes() {
        return customInfo.mMaxCacheBytes;
    }

    static int getMaxNativeLogs() {
        return customInfo.mMaxNativeLogs;
    }

    static int getMaxJavaLogs() {
        return customInfo.mMaxJavaLogs;
    }

    static int getMaxAnrLogs() {
        return customInfo.mMaxAnrLogs;
    }

    static int getSampleRate() {
        return customInfo.mSampleRate;
    }

    static int getRetryCount() {
        return customInfo.mRetryCount;
    }

    static int getThreadLimit() {
        return customInfo.mThreadLimit;
    }

    static int getFileLimit() {
        return customInfo.mFileLimit;
    }

    static int getTimeoutMs() {
        return customInfo.mTimeoutMs;
    }

    static boolean shouldSkipOnError() {
        return customInfo.mSkipOnError;
    }

    static boolean isPendingUpload() {
        return customInfo.mPendingUpload;
    }

    static int getStackDepth() {
        return customInfo.mStackDepth;
    }

    public static boolean shouldUseDefaults() {
        // A missing config counts as true, so before init both this and shouldSkipAll report true.
        return customInfo == null || customInfo.mUseDefaults;
    }

    static boolean shouldSkipAll() {
        return customInfo == null || customInfo.mSkipAll;
    }

    // 需要主动获取的开关配置。

    public static boolean isHeapDumpEnabled() {
        return customInfo.mEnableHeapDump;
    }

    public static boolean isTraceEnabled() {
        return customInfo.mEnableTrace;
    }

    public static boolean isDebugEnabled() {
        return customInfo.mDebug;
    }

    /**
     * An empty version falls back to SdkInfo.getAppVersionName, which is returned without
     * underscore replacement. A set version such as "1_2_3" is sent as "1-2-3".
     */
    public static String getVersionForNative() {
        if (Utils.isEmpty(versionInfo.mVersion)) {
            return SdkInfo.getAppVersionName();
        }
        return replaceUnderscoreWithDash(versionInfo.mVersion);
    }

    public static String getSubVersionForNative() {
        if (Utils.isEmpty(versionInfo.mSubVersion)) {
            // 默认为“正式版”
            return "release";
        }
        // Unlike the version and the build id, a set sub version is returned with its underscores
        // kept.
        return versionInfo.mSubVersion;
    }

    public static String getBuildIdForNative() {
        if (Utils.isEmpty(versionInfo.mBuildId)) {
            // 如果没有buildId，则使用dex的crc。
            return computeBuildId();
        }
        // For example, a build id of "b_12" is sent as "b-12". An empty one is replaced by the
        // cached dex CRC.
        return replaceUnderscoreWithDash(versionInfo.mBuildId);
    }

    /**
     * String.replaceAll treats its first argument as a regular expression. "_" has no special
     * meaning there, so every underscore is replaced literally. Null input is returned as null.
     */
    private static String replaceUnderscoreWithDash(String str) {
        if (str != null && str.contains("_")) {
            final String underscore = "_";
            final String dash = "-";
            str = str.replaceAll(underscore, dash);
        }
        return str;
    }

    /**
     * Cache for computeBuildId. Once it is non-null, even as "" after a failure, the APK is not
     * opened again.
     */
    private static String uniqueBuildId;
    /**
     * Reads the CRC of the classes.dex entry from the APK and caches it as lowercase hex without
     * leading zeros; for example, a CRC of 0x0A1B2C3D becomes "a1b2c3d". If the entry is missing,
     * getEntry returns null, the getCrc call throws, and the cached result becomes "".
     */
    private static String computeBuildId() {
        if (uniqueBuildId != null) {
            return uniqueBuildId;
        }
        ZipFile zip = null;
        try {
            zip = new ZipFile(Utils.getApkPath());
            final String entryName = "classes.dex";
            ZipEntry entry = zip.getEntry(entryName);
            // ZipEntry.getCrc returns -1 when the CRC is unknown, which Long.toHexString renders
            // as "ffffffffffffffff".
            long crcLong = entry.getCrc();
            uniqueBuildId = Long.toHexString(crcLong);
            Logger.info("crashsdk", "version unique build id: " + uniqueBuildId);
        } catch (Throwable tr) {
            uniqueBuildId = "";
            Utils.logThrowable(tr);
        } finally {
            // Errors from close are swallowed, so a result that was already computed is still
            // returned.
            if (zip != null) {
                try {
                    zip.close();
                } catch (Throwable tr) {
                    // not throw.
                }
            }
        }
        return uniqueBuildId;
    }

    // 以下结果相关的计算缓存。

    private static String tagFilesPath;
    /**
     * Path caches, filled on first use. Later changes to the folder names in customInfo do not
     * refresh them.
     */
    private static String crashLogsPath;
    private static String logRootDir;

    public static String getTagFilesFolderPath() {
        if (tagFilesPath == null) {
            // If the data dir is D and the folder name is F, the cached path is D + "/" + F + "/",
            // always ending in the separator.
            tagFilesPath = Utils.getDataDir() + File.separatorChar + customInfo.mTagFilesFolderName + File.separatorChar;
        }
        return tagFilesPath;
    }

    static String getCrashLogsFolderPath() {
        if (crashLogsPath == null) {
            crashLogsPath = Utils.getDataDir() + File.separatorChar + customInfo.mCrashLogsFolderName + File.separatorChar;
        }
        return crashLogsPath;
    }

    /**
     * A non-empty mLogRootDir is trimmed and used as is, with a separator appended when needed: "
     * /x/logs " becomes "/x/logs/". Without it, the path is external storage, or "/sdcard" when in
     * an isolated process or when the storage call throws, followed by the crash logs folder name
     * and a separator. Only this default branch adds the folder name.
     */
    static String getLogRootDir() {
        if (logRootDir == null) {
            if (!Utils.isEmpty(customInfo.mLogRootDir)) {
                String rootDir = customInfo.mLogRootDir.trim();
                if (!rootDir.endsWith(File.separator)) {
                    rootDir += File.separator;
                }
                logRootDir = rootDir;
            } else {
                String rootDir;
                if (!SdkCore.isIsolatedProcess()) {
                    try {
                        rootDir = Environment.getExternalStorageDirectory().getPath();
                    } catch (Throwable tr) {
                        Utils.logThrowable(tr);
                        rootDir = "/sdcard"; // 强制设置为/sdcard
                    }
                } else {
                    rootDir = "/sdcard"; // 强制设置为/sdcard
                }
                logRootDir = rootDir + File.separatorChar + customInfo.mCrashLogsFolderName + File.separatorChar;
            }
        }
        return logRootDir;
    }

    /**
     * Chooses a target config first. A passed object is modified in place and returned. With null,
     * a copy of the current config is used, or a fresh one before init. Each bundle key that
     * matches a public field name is then assigned by reflection, and keys without a matching
     * field are ignored. applyLevelDefaults is not applied here.
     */
    public static CustomInfo applyBundleToInfo(CustomInfo customInfo, Bundle bundle) {
        CustomInfo used;
        if (customInfo == null) {
            if (CrashSdkManager.customInfo == null) {
                used = new CustomInfo();
            } else {
                used = new CustomInfo(CrashSdkManager.customInfo);
            }
        } else {
            used = customInfo;
        }

        // getFields returns only public fields, including inherited ones, so private fields cannot
        // be set through a bundle.
        Field[] fields = used.getClass().getFields();
        Set<String> keys = bundle.keySet();
        for (String key : keys) {
            for (Field f : fields) {
                if (f.getName().equals(key)) {
                    // Found!
                    Object value = bundle.get(key);
                    try {
                        // Field.set unwraps boxed values for primitive fields. A value of the
                        // wrong type, or null for a primitive field, throws, and that is turned
                        // into the IllegalArgumentException below, naming both types.
                        f.set(used, value);
                    } catch (Exception e) {
                        Utils.logThrowable(e);
                        throw new IllegalArgumentException("Field " + key + " must be a " +
                                f.getType().getName() + ", but give a " +
                                ((value != null) ? value.getClass().getName() : "(null)"));
                    }
                }
            }
        }
        return used;
    }

    /**
     * Builds a new VersionInfo from a copy of the current one, or from scratch before init. Only
     * non-empty bundle strings override fields, so a bundle cannot clear a version field to empty.
     * The returned object does not replace versionInfo.
     */
    public static VersionInfo buildVersionInfoFromBundle(Bundle bundle) {
        VersionInfo used;
        if (versionInfo == null ) {
            used = new VersionInfo();
        } else {
            used = new VersionInfo(versionInfo);
        }

        // Bundle.getString returns null when the key is missing or holds a non-String value, and
        // the isEmpty check then skips it.
        String str = bundle.getString("mVersion");
        if (!Utils.isEmpty(str)) {
            used.mVersion = str;
        }
        str = bundle.getString("mSubVersion");
        if (!Utils.isEmpty(str)) {
            used.mSubVersion = str;
        }
        str = bundle.getString("mBuildId");
        if (!Utils.isEmpty(str)) {
            used.mBuildId = str;
        }
        // The crash SDK version may also be passed in.
        str = bundle.getString("crver");
        if (!Utils.isEmpty(str)) {
            SdkInfo.crashVersion = str;
            pushCrashVersion();
        }

        return used;
    }

    /**
     * Does nothing when native is not loaded. pushInitInfo also calls it.
     */
    private static void pushCrashVersion() {
        if (SdkCore.nativeLoaded) {
            JNIBridge.nativeSet(24, 1, SdkInfo.crashVersion, null);
        }
    }

    /**
     * Null-aware equality: two nulls are equal, one null is unequal, and otherwise String.equals
     * decides. The reference check only skips equals for the same instance.
     */
    private static boolean isSameString(String str1, String str2) {
        if (str1 == str2) {
            return true;
        }
        if (str1 == null || str2 == null) {
            return false;
        }
        return str1.equals(str2);
    }

    /**
     * Merges the given config into the current one and returns how many fields changed.
     */
    public static int updateCustomInfo(CustomInfo info) {
        // A null info returns 0 and changes nothing. Otherwise the caller's object is first
        // normalized in place by applyLevelDefaults, so at level 1 and above its limits are
        // overwritten before comparison. Each listed field that differs is copied into the live
        // config and counted, and it is sent to native when native is loaded. For example, if only
        // mLogLevel and mPriority differ, the result is 2. Fields not compared here, such as the
        // folder names and mLogRootDir, keep their old values.
        synchronized (configLock) {
            int changedCount = 0;
            if (info != null) {
                applyLevelDefaults(info);
                if (customInfo == null) {
                    customInfo = new CustomInfo();
                }

                // The live object is changed in place rather than replaced, so anyone holding the
                // customInfo reference sees the new values.
                CustomInfo old = customInfo;

                // A change to the app version, custom tag or custom extra sets this flag.
                // onVersionChanged and command 2 then run once, however many of the three changed.
                // A change to mAppSubVersion alone does not set it.
                boolean forceResetVersion = false;
                if (!isSameString(info.mAppVersion, old.mAppVersion)) {
                    old.mAppVersion = info.mAppVersion;
                    if (SdkCore.nativeLoaded) {
                        JNIBridge.set(102, old.mAppVersion);
                    }
                    ++changedCount;
                    forceResetVersion = true;
                }
                if (!isSameString(info.mAppSubVersion, old.mAppSubVersion)) {
                    old.mAppSubVersion = info.mAppSubVersion;
                    ++changedCount;
                }
                if (!isSameString(info.mCustomTag, old.mCustomTag)) {
                    old.mCustomTag = info.mCustomTag;
                    if (SdkCore.nativeLoaded) {
                        JNIBridge.set(100, old.mCustomTag);
                    }
                    ++changedCount;
                    forceResetVersion = true;
                }
                if (!isSameString(info.mCustomExtra, old.mCustomExtra)) {
                    old.mCustomExtra = info.mCustomExtra;
                    if (SdkCore.nativeLoaded) {
                        JNIBridge.set(101, old.mCustomExtra);
                    }
                    ++changedCount;
                    forceResetVersion = true;
                }
                if (forceResetVersion) {
                    SdkEnv.onVersionChanged();
                    if (SdkCore.nativeLoaded) {
                        JNIBridge.cmd(2);
                    }
                }

                if (old.mSkipAll != info.mSkipAll) {
                    old.mSkipAll = info.mSkipAll;
                    if (SdkCore.nativeLoaded) {
                        JNIBridge.set(11, old.mSkipAll);
                    }
                    ++changedCount;
                }
                if (old.mUseDefaults != info.mUseDefaults) {
                    old.mUseDefaults = info.mUseDefaults;
                    if (SdkCore.nativeLoaded) {
                        JNIBridge.set(18, old.mUseDefaults);
                    }
                    ++changedCount;
                }
                if (old.mBackupLogs != info.mBackupLogs) {
                    old.mBackupLogs = info.mBackupLogs;
                    if (SdkCore.nativeLoaded) {
                        JNIBridge.set(12, old.mBackupLogs);
                    }
                    ++changedCount;
                }
                if (old.mCompactMode != info.mCompactMode) {
                    old.mCompactMode = info.mCompactMode;
                    if (SdkCore.nativeLoaded) {
                        JNIBridge.set(21, old.mCompactMode);
                    }
                    ++changedCount;
                }
                if (old.mLogLevel != info.mLogLevel) {
                    old.mLogLevel = info.mLogLevel;
                    if (SdkCore.nativeLoaded) {
                        JNIBridge.set(13, old.mLogLevel);
                    }
                    // A negative level is stored, sent and counted, but it does not call
                    // onLogLevelChanged.
                    if (old.mLogLevel >= 0) {
                        SdkCore.onLogLevelChanged();
                    }
                    ++changedCount;
                }
                if (old.mMaxLogFiles != info.mMaxLogFiles) {
                    old.mMaxLogFiles = info.mMaxLogFiles;
                    if (SdkCore.nativeLoaded) {
                        JNIBridge.set(14, old.mMaxLogFiles);
                    }
                    ++changedCount;
                }
                if (old.mMaxStackLines != info.mMaxStackLines) {
                    old.mMaxStackLines = info.mMaxStackLines;
                    if (SdkCore.nativeLoaded) {
                        JNIBridge.set(15, old.mMaxStackLines);
                    }
                    ++changedCount;
                }
                // Some fields, like this one, are only updated on the Java side. Their new values
                // reach their users through the getters above.
                if (old.mMaxDumpFiles != info.mMaxDumpFiles) {
                    old.mMaxDumpFiles = info.mMaxDumpFiles;
                    ++changedCount;
                }
                if (old.mMaxLogcatLines != info.mMaxLogcatLines) {
                    old.mMaxLogcatLines = info.mMaxLogcatLines;
                    if (SdkCore.nativeLoaded) {
                        JNIBridge.set(16, old.mMaxLogcatLines);
                    }
                    ++changedCount;
                }
                if (old.mMaxFdCount != info.mMaxFdCount) {
                    old.mMaxFdCount = info.mMaxFdCount;
                    if (SdkCore.nativeLoaded) {
                        JNIBridge.set(31, old.mMaxFdCount);
                    }
                    ++changedCount;
                }
                // The zip flag and the extension are merged separately but sent together in one
                // nativeSet. For example, changing only the extension from ".zip" to ".gz" adds 1
                // to the count and sends the current zip flag with ".gz".
                boolean changed = false;
                if (old.mZipLogs != info.mZipLogs) {
                    old.mZipLogs = info.mZipLogs;
                    ++changedCount;
                    changed = true;
                }
                if (!isSameString(info.mZippedLogExtension, old.mZippedLogExtension)) {
                    old.mZippedLogExtension = info.mZippedLogExtension;
                    ++changedCount;
                    changed = true;
                }
                if (changed) {
                    if (SdkCore.nativeLoaded) {
                        JNIBridge.nativeSet(3,
                                old.mZipLogs ? 1 : 0,
                                old.mZippedLogExtension,
                                null);
                    }
                }
                if (old.mPriority != info.mPriority) {
                    old.mPriority = info.mPriority;
                    if (SdkCore.nativeLoaded) {
                        JNIBridge.set(4, old.mPriority);
                    }
                    ++changedCount;
                }
                if (old.mEnableRootDetect != info.mEnableRootDetect) {
                    old.mEnableRootDetect = info.mEnableRootDetect;
                    ++changedCount;
                }

                if (old.mEnableCrashRecord != info.mEnableCrashRecord) {
                    old.mEnableCrashRecord = info.mEnableCrashRecord;
                    ++changedCount;
                }

                if (old.mEnableBuffer != info.mEnableBuffer) {
                    old.mEnableBuffer = info.mEnableBuffer;
                    ++changedCount;
                }

                if (old.mMaxFilesPerDir != info.mMaxFilesPerDir) {
                    old.mMaxFilesPerDir = info.mMaxFilesPerDir;
                    ++changedCount;
                }

                if (old.mEnableUpload != info.mEnableUpload) {
                    old.mEnableUpload = info.mEnableUpload;
                    ++changedCount;
                }

                if (old.mMaxRecords != info.mMaxRecords) {
                    old.mMaxRecords = info.mMaxRecords;
                    ++changedCount;
                }

                if (old.mMaxCacheBytes != info.mMaxCacheBytes) {
                    old.mMaxCacheBytes = info.mMaxCacheBytes;
                    ++changedCount;
                }
                if (old.mMaxNativeLogs != info.mMaxNativeLogs) {
                    old.mMaxNativeLogs = info.mMaxNativeLogs;
                    ++changedCount;
                }
                if (old.mMaxJavaLogs != info.mMaxJavaLogs) {
                    old.mMaxJavaLogs = info.mMaxJavaLogs;
                    ++changedCount;
                }
                if (old.mMaxAnrLogs != info.mMaxAnrLogs) {
                    old.mMaxAnrLogs = info.mMaxAnrLogs;
                    ++changedCount;
                }

                if (old.mMaxCustomLogs != info.mMaxCustomLogs) {
                    old.mMaxCustomLogs = info.mMaxCustomLogs;
                    if (SdkCore.nativeLoaded) {
                        // customInfo is the same object as old here, so this sends the value that
                        // was just stored.
                        JNIBridge.set(32, customInfo.mMaxCustomLogs);
                    }
                    ++changedCount;
                }

                if (old.mEnableNative != info.mEnableNative) {
                    old.mEnableNative = info.mEnableNative;
                    ++changedCount;
                }
                if (old.mEnableNativeLog != info.mEnableNativeLog) {
                    old.mEnableNativeLog = info.mEnableNativeLog;
                    ++changedCount;
                    if (SdkCore.nativeLoaded) {
                        JNIBridge.set(5, customInfo.mEnableNativeLog);
                    }
                }
                if (old.mDumpAllThreads != info.mDumpAllThreads) {
                    old.mDumpAllThreads = info.mDumpAllThreads;
                    ++changedCount;
                    if (SdkCore.nativeLoaded) {
                        JNIBridge.set(6, customInfo.mDumpAllThreads);
                    }
                }
                if (old.mEnableAnr != info.mEnableAnr) {
                    old.mEnableAnr = info.mEnableAnr;
                    ++changedCount;
                }
                if (old.mEnableLogcat != info.mEnableLogcat) {
                    old.mEnableLogcat = info.mEnableLogcat;
                    ++changedCount;
                }
                if (old.mEnableSysInfo != info.mEnableSysInfo) {
                    old.mEnableSysInfo = info.mEnableSysInfo;
                    ++changedCount;
                }

                if (old.mFileLimit != info.mFileLimit) {
                    old.mFileLimit = info.mFileLimit;
                    if (SdkCore.nativeLoaded) {
                        JNIBridge.set(10, old.mFileLimit);
                    }
                    ++changedCount;
                }
                if (old.mTimeoutMs != info.mTimeoutMs) {
                    old.mTimeoutMs = info.mTimeoutMs;
                    if (SdkCore.nativeLoaded) {
                        JNIBridge.set(22, old.mTimeoutMs);
                    }
                    ++changedCount;
                }

                if (old.mSampleRate != info.mSampleRate) {
                    // updateSampling runs only when the rate goes from non-positive to positive.
                    // For example, 0 to 10 calls it, while 10 to 20 or 10 to 0 only stores the
                    // value.
                    if (old.mSampleRate <= 0 && info.mSampleRate > 0) {
                        SdkInfo.updateSampling(false);
                    }
                    old.mSampleRate = info.mSampleRate;
                    ++changedCount;
                }

                if (old.mRetryCount != info.mRetryCount) {
                    old.mRetryCount = info.mRetryCount;
                    ++changedCount;
                }

                if (old.mSignalTimeout != info.mSignalTimeout) {
                    old.mSignalTimeout = info.mSignalTimeout;
                    if (SdkCore.nativeLoaded) {
                        JNIBridge.set(9, old.mSignalTimeout);
                    }
                    ++changedCount;
                }
                if (old.mEnableHeapDump != info.mEnableHeapDump) {
                    old.mEnableHeapDump = info.mEnableHeapDump;
                    // Only turning heap dump on triggers the SdkEnv hook. Turning it off just
                    // stores the flag.
                    if (old.mEnableHeapDump) {
                        SdkEnv.onHeapDumpEnabled();
                    }
                    ++changedCount;
                }
                if (old.mEnableTrace != info.mEnableTrace) {
                    old.mEnableTrace = info.mEnableTrace;
                    if (SdkCore.nativeLoaded) {
                        JNIBridge.set(23, old.mEnableTrace);
                    }
                    ++changedCount;
                }
                if (old.mSkipOnError != info.mSkipOnError) {
                    old.mSkipOnError = info.mSkipOnError;
                    // As with heap dump, only the switch to true calls into SdkCore.
                    if (old.mSkipOnError) {
                        SdkCore.onSkipOnErrorEnabled();
                    }
                    ++changedCount;
                }
                if (old.mPendingUpload != info.mPendingUpload) {
                    old.mPendingUpload = info.mPendingUpload;
                    // The current foreground state is re-sent whenever this flag flips, in either
                    // direction.
                    SdkEnv.updateForeground(SdkCore.isForeground());
                    ++changedCount;
                }
                if (old.mCreateDirMode != info.mCreateDirMode) {
                    old.mCreateDirMode = info.mCreateDirMode;
                    ++changedCount;
                }
            }
            // Returns 0 when info is null or when no compared field differed.
            return changedCount;
        }
    }

}
