/*
 * Forms the data part of an AIRawData response. It groups an image's md5, analysis results, item
 * entries, a retry code, a file path and item records.
 */
package cn.calmebex.yoyolib.ui.http.bean;

import cn.calmebex.yoyolib.core.aidl.YCInfo;
import cn.calmebex.yoyolib.core.aidl.YoYoItemInfo;

import java.util.List;

public class AIData {
    public String image_md5; // 图片md5
    public List<YCInfo> yoyo_list; // 分析结果
    public List<AIContentData> items;
    public int retry_code; // 重试码
    public String filePath; // 文件路径
    public List<YoYoItemInfo> itemList;
}
