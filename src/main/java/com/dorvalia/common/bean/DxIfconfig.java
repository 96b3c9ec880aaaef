package com.dorvalia.common.bean;

/**
 * One network interface's IPv4 setting, as BasicNetUtil.getIfConfig reads it.
 */
public class DxIfconfig {

    private final String mask;

    public DxIfconfig(String mask) {
        this.mask = mask;
    }

    // 子网掩码, dotted form such as 255.255.255.0
    public String getMask() {
        return mask;
    }
}
