package com.galmetra.bwguesssong;

/**
 * 编译配置。
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.galmetra.bwguesssong";
    public static final int VERSION_CODE = 1;
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "1.1.0";
    public static final String BUILD_HASH = "330bafeeab";
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    public static final String WX_APP_SECRET = "YOUR_WX_APP_SECRET";
    public static final String APP_KEY = "YOUR_APP_KEY";
    public static final String CONFIG_A = "";
    public static final String CONFIG_B = "";
    public static final String CONFIG_C = "";
    public static final String CONFIG_D = "";
    public static final String CONFIG_E = "";
    public static final String SDK_KEY = "YOUR_SDK_KEY";
    public static final String CONFIG_F = "";
    public static final String CONFIG_G = "";
}
