// Stand-in for uc crashsdk CustomInfo: the crash SDK's settings, as public fields.
package com.uc.crashsdk.export;

import java.lang.reflect.Field;

public class CustomInfo {
    public String mZippedLogExtension = ".zip";
    public String mTagFilesFolderName = "tags";
    public String mCrashLogsFolderName = "logs";
    public String mCustomTag;
    public String mCustomExtra;
    public String mAppVersion;
    public String mAppSubVersion;
    public String mLogRootDir;

    public boolean mEnableUpload;
    public boolean mEnableNative = true;
    public boolean mCompactMode;
    public boolean mEnableNativeLog = true;
    public boolean mEnableCrashRecord;
    public boolean mEnableBuffer;
    public boolean mBackupLogs;
    public boolean mSkipAll;
    public boolean mUseDefaults;
    public boolean mDumpAllThreads;
    public boolean mDumpMaps;
    public boolean mZipLogs = true;
    public boolean mEnableTrace;
    public boolean mEnableAnr = true;
    public boolean mEnableLogcat;
    public boolean mEnableSysInfo = true;
    public boolean mEnableRootDetect;
    public boolean mSkipOnError;
    public boolean mPendingUpload;
    public boolean mEnableHeapDump;
    public boolean mDebug;

    public int mMaxLogFiles = 50;
    public int mMaxFilesPerDir = 50;
    public int mMaxNativeLogs = 500;
    public int mMaxJavaLogs = 500;
    public int mMaxAnrLogs = 20;
    public int mMaxCustomLogs = 20;
    public int mStackDepth = 1;
    public int mLogLevel;
    public int mMaxStackLines = 256;
    public int mMaxLogcatLines = 500;
    public int mMaxFdCount = 900;
    public int mSignalFlags;
    public int mSignalTimeout = 10;
    public int mPriority;
    public int mFileLimit = 1024;
    public int mResourceLimit;
    public int mTimeoutMs = 30000;
    public int mMaxDumpFiles = 5;
    public int mUploadLimit = 3;
    public int mCreateDirMode;
    public int mMaxRecords = 100;
    public int mSampleRate;
    public int mRetryCount = 3;
    public int mThreadLimit = 64;

    public long mMaxCacheBytes = 64L * 1024 * 1024;

    public CustomInfo() {
    }

    /** A copy of every field. */
    public CustomInfo(CustomInfo other) {
        for (Field field : CustomInfo.class.getFields()) {
            try {
                field.set(this, field.get(other));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
