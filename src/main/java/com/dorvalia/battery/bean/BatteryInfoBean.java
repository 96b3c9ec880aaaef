/*
 * Models one row of the device-info list as a type together with brand data (a phone name and a
 * logo) or a titled section of name/info pairs. Every field is a plain mutable property, and
 * nothing ties type to which of brand or detail is set, so either may stay null.
 */
package com.dorvalia.battery.bean;

import java.util.List;

/**
 * One row of the device-info list: the brand row or a titled section of name/info pairs.
 */
public class BatteryInfoBean {
    /**
     * Nothing here checks this value against brand or detail.
     */
    private int type;
    private BrandBean brand;
    private DetailBean detail;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public BrandBean getBrand() {
        return brand;
    }

    public void setBrand(BrandBean brand) {
        this.brand = brand;
    }

    public DetailBean getDetail() {
        return detail;
    }

    public void setDetail(DetailBean detail) {
        this.detail = detail;
    }

    /**
     * The brand row holds the device name and a logo string.
     */
    public static class BrandBean {
        private String mobile;
        private String logo;

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }
    }

    public static class DetailBean {
        private String title;
        /**
         * The section's pairs stay null until setInfo is called, and the list is kept by reference
         * as passed.
         */
        private List<InfoBean> info;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<InfoBean> getInfo() {
            return info;
        }

        public void setInfo(List<InfoBean> info) {
            this.info = info;
        }

        /**
         * One line of a section, holding a label (name) and its value (info).
         */
        public static class InfoBean {
            private String name;
            private String info;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getInfo() {
                return info;
            }

            public void setInfo(String info) {
                this.info = info;
            }
        }
    }
}
