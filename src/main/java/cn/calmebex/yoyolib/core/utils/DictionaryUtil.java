/*
 * Keeps an in-memory catalogue of YoYoItemInfo in a process-wide singleton, keyed by plu, and
 * fills in missing pinyin from item names. addAll stores a list on a background executor and then
 * hands the map to SearchManager as the search source, while updateItem and updateItemNoPinyin
 * store single items on the caller's thread. Keyword searches go through SearchManager and can be
 * cut to searchSize results. The map is a ConcurrentHashMap because the executor's writes can
 * overlap reads from other threads.
 */
package cn.calmebex.yoyolib.core.utils;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.calmebex.yoyolib.core.aidl.YoYoItemInfo;
import cn.calmebex.yoyolib.core.utils.Pinyin.PinYin4j;
import cn.calmebex.yoyolib.core.utils.search.SearchManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DictionaryUtil {
    /**
     * Keyed by plu, so a later item with the same plu replaces the earlier one; getAllItemInfo and
     * initKeyPool hand out this same reference rather than a snapshot.
     */
    private Map<String, YoYoItemInfo> map;
    /**
     * Zero or below, including the default -1, leaves search results untrimmed.
     */
    private int searchSize = -1;
    public void setSearchSize(int pSsearchSize) {
        this.searchSize = pSsearchSize;
    }

    /**
     * The holder class is only initialised on the first call here, and the JVM runs class
     * initialisation once, so concurrent first callers share one instance.
     */
    public static DictionaryUtil getInstance() {
        return DictionaryUtilHolder.instance;
    }

    private static class DictionaryUtilHolder {
        private static DictionaryUtil instance = new DictionaryUtil();
    }


    private DictionaryUtil() {
        map = new ConcurrentHashMap<>();
    }


    private PinYin4j pinYin4j = new PinYin4j();

    public Map<String, YoYoItemInfo> getAllItemInfo() {
        return map;
    }

    /**
     * A null or empty list skips the background work and only rebuilds the search source from the
     * current map. Otherwise this returns before the items are stored, and initKeyPool runs on the
     * executor only after the whole list is in the map.
     */
    public void addAll(@Nullable List<YoYoItemInfo> data) {
        if (data != null && !data.isEmpty()) {
            ThreadManager.getExecutorService().execute(() -> {
                for (YoYoItemInfo itemInfo : data) {
                    if (itemInfo != null) {
                        map.put(itemInfo.plu, itemInfo);
                        // Pinyin that is already set is kept, and items with no name get none.
                        if (TextUtils.isEmpty(itemInfo.pinyin) && !TextUtils.isEmpty(itemInfo.itemName)) {
                            itemInfo.pinyin = pinYin4j.getPinyinSplitWithDot(itemInfo.itemName);
                        }
                    }
                }
                initKeyPool();
            });
        } else {
            initKeyPool();
        }
    }

    /**
     * Unlike addAll, this does not call initKeyPool afterwards.
     */
    public void updateItem(@Nullable YoYoItemInfo itemInfo) {
        if (itemInfo != null) {
            map.put(itemInfo.plu, itemInfo);
            if (TextUtils.isEmpty(itemInfo.pinyin) && !TextUtils.isEmpty(itemInfo.itemName)) {
                itemInfo.pinyin = pinYin4j.getPinyinSplitWithDot(itemInfo.itemName);
            }
        }
    }

    /**
     * Same as updateItem, but pinyin is left as given, so the stored item may have none.
     */
    public void updateItemNoPinyin(@Nullable YoYoItemInfo itemInfo) {
        if (itemInfo != null) {
            map.put(itemInfo.plu, itemInfo);
        }
    }


    public void initKeyPool() {
        SearchManager.Companion.getInstance().initSource(map);
    }

    /**
     * 搜索关键词
     */
    public List<YoYoItemInfo> getItemsBySearch(String key) {
        List<YoYoItemInfo> itemsBySearch = SearchManager.Companion.getInstance().searchKey(key);
        // Example: 50 hits with searchSize 20 return the first 20, and 5 hits return all 5; the
        // trimmed result is a subList view of the list SearchManager returned.
        if (searchSize > 0) {
            return itemsBySearch.subList(0, Math.min(itemsBySearch.size(), searchSize));
        } else {
            return itemsBySearch;
        }
    }

    public List<YoYoItemInfo> getWxItemsBySearch(String key) {
        return SearchManager.Companion.getInstance().getWxItemsBySearch(key);
    }


    @Nullable
    public YoYoItemInfo findItemInfoByPlu(String plu) {
        // Once the map holds items, plu must not be null, because ConcurrentHashMap.get rejects
        // null keys.
        if (map.isEmpty()) {
            return null;
        }
        return map.get(plu);
    }

    public void removeData(String plu) {
        map.remove(plu);
    }

    /**
     * Removes the plus from the search source first and then from the map; data and each of its
     * elements must be non-null.
     */
    public void removeData(List<YoYoItemInfo> data) {
        List<String> plus = new ArrayList<>();
        for (YoYoItemInfo info : data) {
            plus.add(info.plu);
        }
        SearchManager.Companion.getInstance().removeItemInfoList(plus);
        for (YoYoItemInfo vegItemInfo : data) {
            removeData(vegItemInfo.plu);
        }
    }

    public int getTransDataSize() {
        return map.size();
    }

    /**
     * Only the map is emptied; the search source is not rebuilt here.
     */
    public void clean() {
        map.clear();
    }
}
