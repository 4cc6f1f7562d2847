package ch.quaberen.mobile.android.sdk;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "ch.quaberen.mobile.android.sdk";
  @Deprecated
  public static final String APPLICATION_ID = LIBRARY_PACKAGE_NAME;
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 496;
  
  public static final String VERSION_NAME = "2.48.1";

  public static final String URL_TEST = "";
}
