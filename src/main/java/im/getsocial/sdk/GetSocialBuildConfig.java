/*
 * Resolves three build settings once, when the class loads. The static block looks up a generated
 * BuildConfig class by reflection and reads each named public static String field from it. When
 * the class or field is absent or can't be accessed, it falls back to a built-in default.
 * isMasterEnvironment compares the resolved environment without regard to case.
 */
package im.getsocial.sdk;

/**
 * Contains sub-set of build-time configuration values.
 */
public class GetSocialBuildConfig {

  public static final String ENV_STAGING = "staging";
  public static final String ENV_TESTING = "testing";
  public static final String ENV_MASTER = "master";

  public static final String API_PREFIX;
  public static final String ENVIRONMENT;
  public static final String VERSION_NAME;

  static {
    Class buildConfig = getBuildConfig();
    API_PREFIX = getField(buildConfig, "API_PREFIX", "v25");
    ENVIRONMENT = getField(buildConfig, "ENVIRONMENT", ENV_TESTING);
    VERSION_NAME = getField(buildConfig, "VERSION_NAME", "3.4.0");
  }

  private static Class getBuildConfig() {
    Class result = null;
    try {
      result = Class.forName("im.getsocial.sdk.BuildConfig");
    } catch (ClassNotFoundException ex) {
      // ok, leave result null.
    }
    return result;
  }

  /**
   * A null class skips reflection and returns the default; get(null) works because the field read
   * is static.
   */
  private static String getField(Class buildConfig, String fieldName, String defaultValue) {
    String result = defaultValue;
    if (buildConfig != null) {
      try {
        result = (String) buildConfig.getField(fieldName).get(null);
      } catch (NoSuchFieldException | IllegalAccessException ex) {
        // ok, leave result.
      }
    }
    return result;
  }

  public static boolean isMasterEnvironment() {
    return ENVIRONMENT.equalsIgnoreCase(ENV_MASTER);
  }
}
