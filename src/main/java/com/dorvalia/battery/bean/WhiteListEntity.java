/*
 * Mutable data holder for one whitelisted app. It stores a user id, app name, package name, launch
 * count and a selection flag. The fields are public and are also reachable through plain getters
 * and setters. toString joins the fields with labels decoded from a local char table, and it
 * quotes name and pkg.
 */
package com.dorvalia.battery.bean;

/**
 * 白名单实体
 */

public class WhiteListEntity {

    public long uid;        //用户id
    public String name;     //应用名称
    public String pkg;      //应用包名
    public int launchCnt;   //应用启动次数
    /**
     * Not part of any equality check; the class does not override equals, so two entities with the
     * same fields are still distinct.
     */
    public boolean selected;//是否选中

    @Override
    public String toString() {
        // Labels come from consecutive table slices 0-20, 20-28, 28-35, 35-47 and 47-58, each with
        // its own XOR key. A null name or pkg prints as the text null.
        return decode(0,20,21306) + uid + decode(20,28,21831) + name + "'" + decode(28,35,22636) + pkg + "'" + decode(35,47,16460) + launchCnt + decode(47,58,20115) + selected + "}";
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPkg() {
        return pkg;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public int getLaunchCnt() {
        return launchCnt;
    }

    public void setLaunchCnt(int launchCnt) {
        this.launchCnt = launchCnt;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
    private static short[] encodedChars = {21357, 21330, 21331, 21326, 21343, 21366, 21331, 21321, 21326, 21375, 21332, 21326, 21331, 21326, 21315, 21313, 21327, 21331, 21342, 21255, 21867, 21863, 21801, 21798, 21802, 21794, 21882, 21856, 22592, 22604, 22556, 22535, 22539, 22609, 22603, 16480, 16492, 16416, 16429, 16441, 16418, 16431, 16420, 16399, 16418, 16440, 16497, 20159, 20147, 20192, 20214, 20223, 20214, 20208, 20199, 20214, 20215, 20142};
    /**
     * XORs each short in the requested slice with key. A start equal to end yields an empty
     * string.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char)(encodedChars[start + i] ^ key);
        }
        return new String(chars);
    }
}
