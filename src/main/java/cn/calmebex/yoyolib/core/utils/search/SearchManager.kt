/*
 * Keeps an in-memory index of item records and answers search keys from it. initSource fills one
 * bucket per digit and lowercase letter with the items whose plu or pinyin contains that
 * character, then stores each bucket as a sorted list. searchKey narrows the list named by the
 * key's first character. getWxItemsBySearch sends a raw key either to searchKey or to an item-name
 * scan, and removeItemInfoList strips items from the stored lists. Until initSource runs,
 * searchKey finds no list and returns an empty result.
 */
package cn.calmebex.yoyolib.core.utils.search

import android.text.TextUtils
import android.util.Log
import cn.calmebex.yoyolib.core.utils.Pinyin.PinYin4j
import cn.calmebex.yoyolib.core.utils.DictionaryUtil
import cn.calmebex.yoyolib.core.utils.SLogUtils
import cn.calmebex.yoyolib.core.aidl.YoYoItemInfo
import java.util.Date
import java.util.TreeMap
import java.util.concurrent.ConcurrentHashMap
import java.util.regex.Pattern

class SearchManager private constructor() {
    /**
     * Bucket character to its sorted items; searchKey reads these lists and removeItemInfoList
     * swaps in filtered copies.
     */
    private val sourceMap: ConcurrentHashMap<String, List<YoYoItemInfo>> = ConcurrentHashMap()
    /**
     * Bucket character to items keyed by plu, so an item with a repeated plu replaces the one
     * stored before it.
     */
    private val baseMap: ConcurrentHashMap<String, TreeMap<String, YoYoItemInfo>> = ConcurrentHashMap()
    /**
     * One shared instance each; initKey sets the key and returns the comparator, so it is set
     * right before every sort.
     */
    private val sortWithNumComparator = SortWithNumComparator()
    private val sortWithPinyinComparator = SortWithPinyinComparator()

    private object SearchManagerHolder {
        val holder = SearchManager()
    }

    companion object {
        val instance: SearchManager = SearchManagerHolder.holder
    }

    fun initSource(map: Map<String, YoYoItemInfo>) {
        val t = Date().time
        initBaseMap()
        sourceMap.clear()
        // An item lands in every bucket whose character its plu or pinyin contains, e.g. plu "105"
        // puts it in buckets "1", "0" and "5".
        baseMap.forEach { (key, value) ->
            for ((_, info) in map) {
                // Items without pinyin are left out of every bucket.
                if (info.pinyin == null) continue
                if (info.plu.contains(key) || info.pinyin.contains(key)) {
                    value[info.plu] = info
                }
            }
            val sourceList = mutableListOf<YoYoItemInfo>()
            value.forEach {
                sourceList.add(it.value)
            }
            // Digit buckets are ordered by plu and letter buckets by pinyin, each against the
            // bucket character.
            if (key[0] in '0'..'9') {
                sourceList.sortWith(sortWithNumComparator.initKey(key))
            } else {
                sourceList.sortWith(sortWithPinyinComparator.initKey(key))
            }
            sourceMap[key] = sourceList
        }
        SLogUtils.e("获取key 耗时===  ${Date().time - t} ")
    }

    private fun initBaseMap() {
        baseMap.clear()
        for (num in 0..9) {
            baseMap[num.toString()] = TreeMap()
        }
        // letters 'a'..'z'
        for (i in 1..26) {
            val key: String = (96 + i).toChar().toString()
            baseMap[key] = TreeMap()
        }
    }

    /**
     * The key must be non-empty, as key[0] is read outside the try; a first character with no
     * bucket, such as an uppercase letter, gives an empty list.
     */
    fun searchKey(key: String): List<YoYoItemInfo> {
        val t = Date().time
        val list = sourceMap[key[0].toString()] ?: return emptyList()
        val resultList = mutableListOf<YoYoItemInfo>()
        try {
            // All-digit keys filter on plu, any other key on pinyin.
            val pattern = Pattern.compile("[0-9]*") // 判断是否为整数
            return if (pattern.matcher(key).matches()) {
                // A one-character key returns the bucket as initSource sorted it.
                if (key.length == 1) {
                    list
                } else {
                    // E.g. key "12" takes bucket "1", keeps the items whose plu contains "12" and
                    // re-sorts them against "12".
                    list.forEach {
                        if (it.plu.contains(key)) resultList.add(it)
                    }
                    if (key.length > 1) {
                        resultList.sortWith(sortWithNumComparator.initKey(key))
                    }
                    resultList
                }
            } else {
                if (key.length == 1) {
                    list
                } else {
                    list.forEach {
                        if (it.pinyin.contains(key)) resultList.add(it)
                    }
                    if (key.length > 1) {
                        resultList.sortWith(sortWithPinyinComparator.initKey(key))
                    }
                    resultList
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            SLogUtils.e("获取KEY 消耗时间 $key === ${Date().time - t}")
        }
        return resultList
    }

    /**
     * Empty keys and exceptions give an empty list. All-digit keys, or keys that
     * PinYin4j.cleanOtherChar reduces to an empty string, use the index; other keys are matched
     * against item names.
     */
    fun getWxItemsBySearch(key: String): List<YoYoItemInfo> {
        try {
            if (key.isNotEmpty()) {
                val isNumber = Pattern.compile("[0-9]*").matcher(key).matches()
                return if (isNumber || TextUtils.isEmpty(PinYin4j.cleanOtherChar(key))) {
                    searchKey(key)
                } else {
                    SLogUtils.e("开始搜索中文 === $key")
                    getItemsByKeyChar(key)
                }
            }
        } catch (e: Exception) {
            SLogUtils.e(Log.getStackTraceString(e))
        }
        return emptyList()
    }

    /**
     * Substring match on itemName over the DictionaryUtil map; a null map gives an empty list, and
     * results keep map order, unsorted.
     */
    private fun getItemsByKeyChar(key: String): MutableList<YoYoItemInfo> {
        val list = mutableListOf<YoYoItemInfo>()
        if (key.isEmpty()) {
            return list
        }
        val itemInfoMap = DictionaryUtil.getInstance().allItemInfo
        itemInfoMap?.forEach { item ->
            val itemDesc = item.value.itemName
            if (itemDesc.contains(key)) {
                list.add(item.value)
            }
        }
        return list
    }

    /**
     * Finds the items through the baseMap buckets, so one item may be collected once per bucket;
     * removing an item a list lacks changes nothing.
     */
    fun removeItemInfoList(plus: MutableList<String>?) {
        if (plus.isNullOrEmpty()) return
        val itemList = mutableListOf<YoYoItemInfo>()
        baseMap.forEach { (_, bucket) ->
            plus.forEach { itemCode ->
                bucket[itemCode]?.let { itemList.add(it) }
            }
        }
        sourceMap.forEach { (key, bucket) ->
            val mList = bucket.toMutableList()
            itemList.forEach {
                mList.remove(it)
            }
            sourceMap[key] = mList
        }
        SLogUtils.e("删除 baseMap, sourceMap 数据结束")
    }
}
