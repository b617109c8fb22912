/*
 * Serializable learning-match record: image md5, SKU code, match type, a long time value and the
 * analysis result list.
 */
package cn.calmebex.yoyolib.ui.http.bean;

import cn.calmebex.yoyolib.core.aidl.YCInfo;

import java.io.Serializable;
import java.util.List;

public class LearnMatchBean implements Serializable {
    public String image_md5;
    public String sku_code;
    public int match_type;
    public long time;
    public List<YCInfo> yoyo_list; // 分析结果
}
