package cn.calmebex.yoyolib.core.bean.request;

import cn.calmebex.yoyolib.core.aidl.YoYoItemInfo;

import java.util.List;

/**
 * EN: Allocate data to scale request
 * CN: 发数据到秤请求
 */
public class ScaleDataRequest {

    /**
     * EN: Food data list
     * CN: 菜品数据数组
     */
    private List<YoYoItemInfo> data;
    /**
     * EN: Whether to convert Chinese names to pinyin. true - converting with JAVA; false - default is converting with MCU
     * CN: 是否需要处理中文名称转拼音。true-Java处理；false-默认：MCU处理
     */
    private boolean isChinese2Pinyin;

    /**
     * EN: Food data sending method: 1 - Batch replacement; 2 - Delete certain food items; 3 - Batch addition.
     *  If the list is empty, both 1 and 2 operations will delete all food items on the scale.
     * CN: 菜品发送方式 1全部覆盖，2删除指定菜品，3只添加不覆盖
     * 当列表长度为0的时候，1和2都将删除全部设备的菜品。
     */
    private ScaleType scaleType;

    /**
     * Keeps the caller's list object itself, so later changes to that list show up in this
     * request. A null list or null scaleType is stored without complaint.
     */
    public ScaleDataRequest(List<YoYoItemInfo> data, boolean isChinese2Pinyin, ScaleType scaleType) {
        this.data = data;
        this.isChinese2Pinyin = isChinese2Pinyin;
        this.scaleType = scaleType;
    }

    public List<YoYoItemInfo> getData() {
        return data;
    }

    public void setData(List<YoYoItemInfo> data) {
        this.data = data;
    }

    /**
     * Defaults to false when built through this constructor with false. There is no no-argument
     * constructor.
     */
    public boolean isChinese2Pinyin() {
        return isChinese2Pinyin;
    }

    public void setChinese2Pinyin(boolean chinese2Pinyin) {
        isChinese2Pinyin = chinese2Pinyin;
    }

    public ScaleType getScaleType() {
        return scaleType;
    }

    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
    }
}
