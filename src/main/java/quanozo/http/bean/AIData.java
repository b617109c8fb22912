/*
 * Response payload that groups the matched item lists with the image MD5, the local file path and
 * a retry code.
 */
package quanozo.http.bean;

import cn.calmebex.yoyolib.bean.YoYoItemInfo;

import quanozo.http.bean.match.YCInfo;

import java.util.List;

public class AIData {
    public List<AIContentData> items;
    public List<YoYoItemInfo> itemList;
    public List<YCInfo> yoyo_list;
    public String image_md5;
    public String filePath;
    public int retry_code;
}
