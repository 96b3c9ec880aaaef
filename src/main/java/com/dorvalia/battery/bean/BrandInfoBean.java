/*
 * Carries only the brand's logo from a lookup answer, with getters but no setters.
 */
package com.dorvalia.battery.bean;

/**
 * Answer of the brand lookup.
 */
public class BrandInfoBean {
    private BrandBean brand;

    public BrandBean getBrand() {
        return brand;
    }

    public static class BrandBean {
        private String logo;

        public String getLogo() {
            return logo;
        }
    }
}
