/*
 * Request body for the batch goods upload. CloudHttpService.json turns it into JSON with Gson,
 * which reads the private fields directly, so each field name is its JSON key, for example sn and
 * sku_list.
 */
package cn.calmebex.yoyolib.ui.http.bean;

import java.util.List;

/**
 * A batch of the scale's goods sent to the cloud, tagged with the device serial.
 */
public class SkuInfoBody {
    private String sn;
    private List<SkuListBean> sku_list;

    public SkuInfoBody(String sn, List<SkuListBean> sku_list) {
        this.sn = sn;
        this.sku_list = sku_list;
    }

    /**
     * One good, filled only through its setters; nothing here reads the values back, because Gson
     * reads the fields itself.
     */
    public static class SkuListBean {
        private String sku_code;
        private String sku_name;
        private int is_on;
        private int is_lock;
        /**
         * Unset ints go out as 0, while unset strings are left out under Gson's default settings.
         */
        private int price;
        private int price_unit;

        public void setSku_code(String sku_code) {
            this.sku_code = sku_code;
        }

        public void setSku_name(String sku_name) {
            this.sku_name = sku_name;
        }

        public void setIs_on(int is_on) {
            this.is_on = is_on;
        }

        public void setIs_lock(int is_lock) {
            this.is_lock = is_lock;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public void setPrice_unit(int price_unit) {
            this.price_unit = price_unit;
        }
    }
}
