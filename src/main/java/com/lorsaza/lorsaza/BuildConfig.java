package com.lorsaza.lorsaza;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean(null);
    public static final String APPLICATION_ID = "com.lorsaza.ict";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "ict";
    public static final int VERSION_CODE = 8;
    public static final String VERSION_NAME = "2.0.3";
    // Fields from product flavor: ict
    public static final String SPECIALISM = "ICT";
}
