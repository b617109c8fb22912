/*
 * Holds one page of a batched item-data transfer. curr_batch and total_batch give the page's
 * position in the batch sequence, total_data gives the overall record count, and data_list holds
 * the item rows of this page. The class is a plain getter/setter bean whose snake_case field names
 * match the keys in the sample payload above. It does not check the three counts against each
 * other or against the size of data_list.
 */
package cn.calmebex.yoyolib.core.bean;

import java.util.List;

public class ScaleDataBean {

    /**
     * curr_batch : 1
     * total_batch : 1
     * total_data : 1
     * data_list : [{"item_no":1,"plu_code":20014,"price":255,"price_unit":29,"weight_unit":14,"plu_name":"哈哈哈圖片","pin_yin":""}]
     */

    private int curr_batch;
    /**
     * Total number of pages; with curr_batch equal to total_batch, as in the sample's 1 of 1, the
     * page is the final one.
     */
    private int total_batch;
    /**
     * Count of records across all pages, not the size of this page's data_list.
     */
    private int total_data;
    /**
     * Stays null until it is set, so callers must check for null before iterating.
     */
    private List<DataListBean> data_list;

    public int getTotal_data() {
        return total_data;
    }

    public void setTotal_data(int total_data) {
        this.total_data = total_data;
    }

    public int getTotal_batch() {
        return total_batch;
    }

    public void setTotal_batch(int total_batch) {
        this.total_batch = total_batch;
    }

    public int getCurr_batch() {
        return curr_batch;
    }

    public void setCurr_batch(int curr_batch) {
        this.curr_batch = curr_batch;
    }

    public List<DataListBean> getData_list() {
        return data_list;
    }

    public void setData_list(List<DataListBean> data_list) {
        this.data_list = data_list;
    }

    /**
     * One item row. plu_code is an int here, while YoYoItemInfo keeps plu as a String, so moving
     * data between the two types needs a conversion.
     */
    public static class DataListBean {

        /**
         * item_no : 1
         * plu_code : 20014
         * price : 255
         * price_unit : 29
         * weight_unit : 14
         * plu_name : 哈哈哈圖片
         * pin_yin :
         */

        private int item_no;
        private int plu_code;
        private String plu_name;
        /**
         * Stored as a raw int, as in the sample's 255; this class applies no scaling or unit of
         * its own.
         */
        private int price;
        private int price_unit;
        private int weight_unit;
        /**
         * label_no, et_no and save_days do not appear in the sample payload; like any unset int
         * field, each holds 0 until it is set.
         */
        private int label_no;
        private int et_no;
        private int save_days;
        private String pin_yin;

        public int getPlu_code() {
            return plu_code;
        }

        public void setPlu_code(int plu_code) {
            this.plu_code = plu_code;
        }

        public String getPlu_name() {
            return plu_name;
        }

        public void setPlu_name(String plu_name) {
            this.plu_name = plu_name;
        }

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public int getPrice_unit() {
            return price_unit;
        }

        public void setPrice_unit(int price_unit) {
            this.price_unit = price_unit;
        }

        public int getWeight_unit() {
            return weight_unit;
        }

        public void setWeight_unit(int weight_unit) {
            this.weight_unit = weight_unit;
        }

        public int getItem_no() {
            return item_no;
        }

        public void setItem_no(int item_no) {
            this.item_no = item_no;
        }

        public int getLabel_no() {
            return label_no;
        }

        public void setLabel_no(int label_no) {
            this.label_no = label_no;
        }

        public int getEt_no() {
            return et_no;
        }

        public void setEt_no(int et_no) {
            this.et_no = et_no;
        }

        public int getSave_days() {
            return save_days;
        }

        public void setSave_days(int save_days) {
            this.save_days = save_days;
        }

        public String getPin_yin() {
            return pin_yin;
        }

        public void setPin_yin(String pin_yin) {
            this.pin_yin = pin_yin;
        }
    }
}
