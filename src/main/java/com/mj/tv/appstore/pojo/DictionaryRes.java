/*
 * Carries a list of items, each pairing an apk type with an icon, as deserialized from the
 * backend; neither the entry nor the nested Item holds any logic.
 */
package com.mj.tv.appstore.pojo;

import java.util.List;

/** A dictionary entry of the backend: its items, each for one apk type. */
public class DictionaryRes {

    private List<Item> result;

    public List<Item> getResult() {
        return result;
    }

    public void setResult(List<Item> result) {
        this.result = result;
    }

    /**
     * One entry: an apk type and the icon that goes with it, both null until set.
     */
    public static class Item {
        private String apk_type;
        private String icon;

        public String getApk_type() {
            return apk_type;
        }

        public void setApk_type(String apk_type) {
            this.apk_type = apk_type;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }
    }
}
