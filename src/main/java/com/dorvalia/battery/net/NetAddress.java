package com.dorvalia.battery.net;

/**
 * GET addresses of the content server. The base address is the setting "content.server" (a system
 * property); the start command and the tests point it at the stand-in server on this machine.
 */
public class NetAddress {
    public static String BASE_URL = System.getProperty("content.server", "http://localhost:18091");
    // Sound catalogue: {status, data:{list:[{typename, list:[{title, content, g_flag}]}]}}.
    public static String GET_NOTICE_SOUND = BASE_URL + "/sound/list";
    // Brand logo lookup by the brand parameter: {status, brand:{logo}}.
    public static String GET_BRAND = BASE_URL + "/brand/info";
}
