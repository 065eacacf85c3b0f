/*
 * Holds an int enable flag and a bean of ad source names. Unannotated fields take their own names
 * as JSON keys, so source_map is also the key in the data. SourceMapBean keeps one string per
 * known source and can look a value up by a key given at run time.
 */
package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;
import com.norvarel.framework.core.utils.CollectionUtil;

public class ShowAdsSourceName {

    private int enable;
    private SourceMapBean source_map;

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public SourceMapBean getSource_map() {
        return source_map;
    }

    public void setSource_map(SourceMapBean source_map) {
        this.source_map = source_map;
    }

    public static class SourceMapBean {

        @SerializedName("100054")
        private String _$100054;
        private String bdm;
        private String gdt;
        private String inmobi;
        private String baidu;

        /**
         * Turns this bean into a map with CollectionUtil.toMap and casts the value stored under
         * key to String, so whether a key matches depends on how toMap names its entries.
         */
        public String getAdSourceByKey(String key){
            return (String) CollectionUtil.toMap(this).get(key);
        }

        public String get_$100054() {
            return _$100054;
        }

        public void set_$100054(String _$100054) {
            this._$100054 = _$100054;
        }

        public String getBdm() {
            return bdm;
        }

        public void setBdm(String bdm) {
            this.bdm = bdm;
        }

        public String getGdt() {
            return gdt;
        }

        public void setGdt(String gdt) {
            this.gdt = gdt;
        }

        public String getInmobi() {
            return inmobi;
        }

        public void setInmobi(String inmobi) {
            this.inmobi = inmobi;
        }

        public String getBaidu() {
            return baidu;
        }

        public void setBaidu(String baidu) {
            this.baidu = baidu;
        }
    }
}
