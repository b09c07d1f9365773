/*
 * Fixed release build constants: debug off, the application id, and version code 1061 paired with
 * name 1.0.61.
 */
package cn.drabevex.dict.chengyucaicai;

public final class AppConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "cn.drabevex.dict.chengyucaicai";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1061;
  public static final String VERSION_NAME = "1.0.61";
}
