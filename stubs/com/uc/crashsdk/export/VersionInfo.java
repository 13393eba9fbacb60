// Stand-in for uc crashsdk VersionInfo: the app version the crash SDK reports.
package com.uc.crashsdk.export;

public class VersionInfo {
    public String mVersion;
    public String mSubVersion;
    public String mBuildId;

    public VersionInfo() {
    }

    public VersionInfo(VersionInfo other) {
        mVersion = other.mVersion;
        mSubVersion = other.mSubVersion;
        mBuildId = other.mBuildId;
    }
}
