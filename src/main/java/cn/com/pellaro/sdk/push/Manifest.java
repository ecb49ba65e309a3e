/*
 * Exposes one permission name string constant to other code, inside a nested permission class.
 */
package cn.com.pellaro.sdk.push;

/** 提供对外使用包名变量
 */
public final class Manifest {

  public static final class permission {
    public static final String dollar_openBracket_PUSHPACKAGENAME_closeBracket = "dollar_openBracket_PUSHPACKAGENAME_closeBracket";
  }
}
