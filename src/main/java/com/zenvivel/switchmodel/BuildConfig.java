package com.zenvivel.switchmodel;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  private static short[] encodedChars = {13152, 13175, 13182, 13175, 13171, 13153, 13175, 31424, 31436, 31438, 31373, 31431, 31436, 31447, 31436, 31436, 31439, 31440, 31373, 31440, 31444, 31434, 31447, 31424, 31435, 31438, 31436, 31431, 31430, 31439};
public static final boolean DEBUG = false;
  public static String BUILD_TYPE = decode(0,7,13074);
  public static String LIBRARY_PACKAGE_NAME = decode(7,30,31395);
  private static String decode(int start, int end, int key) {
    char[] chars = new char[end - start];
    for (int i = 0; i < end - start; i++) {
      chars[i] = (char)(encodedChars[start + i] ^ key);
    }
    return new String(chars);
  }
}
