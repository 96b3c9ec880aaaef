/*
 * Models the sound catalogue answer as a status plus data, where data lists categories and each
 * category has a typename and its own list of sounds with title, content and g_flag. Fields have
 * getters only, so the code shown never sets them.
 */
package com.dorvalia.battery.bean;

import java.util.List;

/**
 * The sound catalogue: categories (typename) each with a list of sounds.
 */
public class NoticeSoundBean {
    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListBeanX> list;

        public List<ListBeanX> getList() {
            return list;
        }

        /**
         * One category of the catalogue, holding its typename and the sounds under it in a nested
         * list that is also named list.
         */
        public static class ListBeanX {
            private String typename;
            private List<ListBean> list;

            public String getTypename() {
                return typename;
            }

            public List<ListBean> getList() {
                return list;
            }

            /**
             * One sound within a category.
             */
            public static class ListBean {
                private String title;
                // The address of the sound file.
                private String content;
                // 1: setting this sound goes through the reward prompt.
                private int g_flag;

                public String getTitle() {
                    return title;
                }

                public String getContent() {
                    return content;
                }

                public int getG_flag() {
                    return g_flag;
                }
            }
        }
    }
}
