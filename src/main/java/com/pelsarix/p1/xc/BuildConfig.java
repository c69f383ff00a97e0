package com.pelsarix.p1.xc;

public final class BuildConfig {
  public static final String APPLICATION_ID="com.oracle.twzb";

  public static final String BUILD_TYPE="release";

  public static final String FLAVOR="vnxc_officialweb";

  public static final String VERSION_NAME="1.0.8";

  public static final boolean DEBUG=false;

  public static final int VERSION_CODE=8;
}
