package com.pelsarix.sdk.dock.compat;

/**
 * 构建时自动生成的常量
 */
public final class BuildConfig {

    /**
     * 库包名
     */
    public static final String LIBRARY_PACKAGE_NAME = "com.pelsarix.sdk.dock.compat";

    /**
     * 版本名称
     */
    public static final String VERSION_NAME = "1.0.0";

    /**
     * 版本代码
     */
    public static final int VERSION_CODE = 1000;

    /**
     * 构建类型
     */
    public static final String BUILD_TYPE = "release";

    /**
     * Depot 版本
     */
    public static final String DEPOT_VERSION = "c9cd7fb09e73341f663b69177f59a2a738442af0";

    /**
     * 构建日期
     */
    public static final String VERSION_DATE = "2026-01-14 20:35:23";

    /**
     * 是否调试模式
     */
    public static final boolean DEBUG = false;
}
