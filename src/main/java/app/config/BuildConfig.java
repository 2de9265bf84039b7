package app.config;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.edfremake.point.plugin";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "sdkvendor_release";
  public static final String LOG_URL = "https://logdev.sdkvendor.example";
  public static final String SDK_LOG_URL = "https://sdklog.sdkvendor.example";
  public static final String LOG_TEST_URL = "https://logtest.sdkvendor.example";
  public static final String PARTNER_API_URL = "https://sdkapi.partner.example";
  public static final String SDK_DEV_URL = "https://sdkdev.sdkvendor.example";
  public static final String SDK_API_URL = "https://sdkapi.sdkvendor.example";
  public static final String KF_URL = "https://kf2.sdkvendor.example";
  public static final String SDK_TEST_URL = "https://sdktest.sdkvendor.example";
  public static final String CHANNEL_ID = "null";
  public static final String SUB_CHANNEL_ID = "null";
  public static final String BUILD_TIME = "202503201451";
  public static final String CHANNEL = "GP";
  public static final String VERSION_NAME = "1.34.0";
}
