package com.ralrotro.sdk.gdt;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  private static short[] encodedChars = {10469, 10482, 10491, 10482, 10486, 10468, 10482, 32644, 32648, 32650, 32713, 32654, 32643, 32648, 32659, 32648, 32648, 32651, 32660, 32713, 32660, 32643, 32652, 32713, 32640, 32643, 32659};
public static final boolean DEBUG = false;
  public static String BUILD_TYPE = decode(0,7,10391);
  public static String LIBRARY_PACKAGE_NAME = decode(7,27,32743);
  private static String decode(int start, int end, int key) {
    char[] chars = new char[end - start];
    for (int i = 0; i < end - start; i++) {
      chars[i] = (char)(encodedChars[start + i] ^ key);
    }
    return new String(chars);
  }
}
