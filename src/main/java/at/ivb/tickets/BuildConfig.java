package at.ivb.tickets;

/**
 * Build settings of the app (written by hand: the Maven build has no Gradle BuildConfig generator).
 */
public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String APPLICATION_ID = "at.ivb.tickets";
  public static final String BUILD_TYPE = "debug";
  /** Name of the stage in assets/api/stages/default.json that the app uses unless the developer settings pick another. */
  public static final String DEFAULT_STAGE = "local";
  public static final String APP_CENTER_SECRET = "";
}
