package at.talrerix.ts;

/**
 * Build settings of the shop module (written by hand): the payment SDK environments, by their EvlabexEnvironment value.
 */
public final class BuildConfig {
  public static final String WC_TEST_ENVIRONMENT = "test";
  public static final String WC_PROD_ENVIRONMENT = "prod";
}
