package com.dorvalia.battery;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  private static short[] encodedChars = {4876, 4864, 4866, 4929, 4895, 4875, 4864, 4929, 4877, 4878, 4891, 4891, 4874, 4893, 4886, 11440, 11431, 11438, 11431, 11427, 11441, 11431, 7174, 7177, 7173, 7181, 7223, 7183, 7170, 8213, 8202, 8212, 8202, 8212};
public static final boolean DEBUG = false;
  public static String APPLICATION_ID = decode(0,15,4975);
  public static String BUILD_TYPE = decode(15,22,11458);
  public static String FLAVOR = decode(22,29,7272);
  public static final int VERSION_CODE = 10001;
  public static String VERSION_NAME = decode(29,34,8228);
  private static String decode(int start, int end, int key) {
    char[] chars = new char[end - start];
    for (int i = 0; i < end - start; i++) {
      chars[i] = (char)(encodedChars[start + i] ^ key);
    }
    return new String(chars);
  }
}
