package de.evlabex.paymentsdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "de.evlabex.paymentsdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "cardIOEnabled";
  public static final int VERSION_CODE = 2180;
  public static final String VERSION_NAME = "2.18.0";
}
