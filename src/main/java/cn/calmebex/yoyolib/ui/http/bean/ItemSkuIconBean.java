/*
 * Serializable pairing of a list of ItemSkuInfo records with a list of ItemYoyoInfo records.
 */
package cn.calmebex.yoyolib.ui.http.bean;

import cn.calmebex.yoyolib.core.bean.ItemYoyoInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 与Server的Json结构对应
 */


public class ItemSkuIconBean implements Serializable {
    public List<ItemSkuInfo> skuItems;
    public List<ItemYoyoInfo> yoyoItems;
}
