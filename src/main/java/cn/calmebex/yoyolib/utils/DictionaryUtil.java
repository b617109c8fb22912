/*
 * Keeps an in-memory item dictionary keyed by plu code and answers lookups and fuzzy searches over
 * it. addAll fills it on a background thread and fills in missing pinyin, while updateItem
 * replaces single entries. search matches numeric text against plu codes and other text against
 * pinyin. The ConcurrentHashMap lets the background fill and reads from other threads run side by
 * side.
 */
package cn.calmebex.yoyolib.utils;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.calmebex.yoyolib.core.utils.Pinyin.PinYin4j;
import cn.calmebex.yoyolib.core.utils.ThreadManager;
import cn.calmebex.yoyolib.bean.YoYoItemInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DictionaryUtil {

    /**
     * Keyed by plu, so a later entry with the same plu replaces the earlier one. ConcurrentHashMap
     * rejects null keys and values.
     */
    private Map<String, YoYoItemInfo> map = new ConcurrentHashMap<>();


    /**
     * The holder class loads on the first call, so the single instance is created lazily and only
     * once.
     */
    public static DictionaryUtil getInstance() {
        return DictionaryUtilHolder.instance;
    }

    private static class DictionaryUtilHolder {
        private static DictionaryUtil instance = new DictionaryUtil();
    }


    private DictionaryUtil() {
    }

    /**
     * Returns the live map, not a copy, so changes made through it affect every later lookup.
     */
    public Map<String, YoYoItemInfo> getAllItemInfo() {
        return map;
    }

    /**
     * 批量添加进入，一下子添加所有
     *
     * @param infos
     */
    public void addAll(@Nullable List<YoYoItemInfo> infos) {
        if (infos != null && !infos.isEmpty()) {
            // Runs asynchronously: the method returns before the entries are in the map, so an
            // immediate search or getTransData may not see them yet.
            ThreadManager.getExecutorService().execute(() -> {
                for (YoYoItemInfo info : infos) {
                    if (info != null) {
                        // The entry is stored before its pinyin is filled in, so a concurrent
                        // search can briefly see it without pinyin.
                        map.put(info.plu, info);
                        if (TextUtils.isEmpty(info.pinyin)) {
                            PinYin4j pinYin4j = new PinYin4j();
                            if (!TextUtils.isEmpty(info.itemName)) {
                                info.pinyin = pinYin4j.getPinyinSplitWithDot(info.itemName);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * 修改的时候更新使用
     *
     * @param yoYoItemInfo
     */
    public void updateItem(@Nullable YoYoItemInfo yoYoItemInfo) {
        if (yoYoItemInfo != null) {
            map.put(yoYoItemInfo.plu, yoYoItemInfo);
        }
    }

    /**
     * 模糊搜索返回列表相关数据
     *
     * @param text
     * @return
     */
    public List<YoYoItemInfo> search(String text) {
        List<YoYoItemInfo> yoItemInfoList = new ArrayList<>();
        // Numeric text matches as a substring of plu codes, e.g. "12" finds plu "0123". Other text
        // matches against the dotted pinyin, and entries without pinyin never match.
        if (CommonUtil.INSTANCE.isNumeric(text)) {
            for (String plu : map.keySet()) {
                if (plu.contains(text)) {
                    YoYoItemInfo yoYoItemInfo = map.get(plu);
                    yoItemInfoList.add(yoYoItemInfo);
                }
            }
        } else {
            Collection<YoYoItemInfo> values = map.values();
            for (YoYoItemInfo info : values) {
                if (info.pinyin != null && info.pinyin.contains(text)) {
                    yoItemInfoList.add(info);
                }
            }
        }

        return yoItemInfoList;
    }


    /**
     * 通过编码查找 商品信息
     *
     * @param plu
     * @return
     */
    @Nullable
    public YoYoItemInfo findItemInfoByPlu(String plu) {
        if (map.isEmpty()) {
            return null;
        }
        return map.get(plu);
    }


    /**
     * 获取实时数据查询列表
     *
     * @return
     */
    public int getTransData() {
        // Counts the entries currently in the map; ScaleDataManager uses this to tell a first load
        // from an update.
        return map.size();
    }


    /**
     * 清空所有数据
     */
    public void clean() {
        map.clear();
    }
}
