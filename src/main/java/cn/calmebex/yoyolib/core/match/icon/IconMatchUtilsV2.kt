/*
 * Matches product names against a cached catalogue of icon entries and turns the hits into SKU and
 * detail lists. updateMatchData must run first: it fills one map keyed by code, one keyed by every
 * non-empty alias, and a set of excluded strings, then sets isInitIcon. matchYoYoIconInfo looks
 * each item name up as an exact alias and, failing that, falls back to findNameV2, which scores
 * every substring of two or more characters. These maps are plain LinkedHashMaps shared by all
 * calls without locking.
 */
package cn.calmebex.yoyolib.core.match.icon

import android.content.Context
import cn.calmebex.yoyolib.core.aidl.YoYoItemInfo
import cn.calmebex.yoyolib.core.bean.IconMatchBean
import cn.calmebex.yoyolib.core.bean.IconMatchInfoV2
import cn.calmebex.yoyolib.core.bean.ItemYoyoInfo
import cn.calmebex.yoyolib.core.utils.SLogUtils
import cn.calmebex.yoyolib.core.utils.ScaleDataManager
import cn.calmebex.yoyolib.ui.http.bean.ItemSkuIconBean
import cn.calmebex.yoyolib.ui.http.bean.ItemSkuInfo
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.util.Date

object IconMatchUtilsV2 {
    /**
     * 根据yoyoCode 存储
     */
    private var yoyoInfoMap: MutableMap<String, IconMatchInfoV2> = LinkedHashMap()

    /**
     * 根据name 存储
     */
    private var nickNameInfoMap: MutableMap<String, IconMatchInfoV2> = LinkedHashMap()

    /**
     * 需要替换的字符串列表
     */
    private var replaceMap: MutableMap<String, String> = LinkedHashMap()

    /**
     * icon数据是否缓存完成
     */
    var isInitIcon = false

    /**
     * 更新匹配信息
     */
    fun updateMatchData(iconMatchBean: IconMatchBean) {
        // Any exception aborts the rest of the update and is only printed, leaving the maps partly
        // rebuilt and isInitIcon unchanged.
        try {
            // A null or empty match list keeps the previously loaded maps instead of clearing
            // them.
            if (iconMatchBean.match != null && !iconMatchBean.match.isEmpty()) {
                yoyoInfoMap.clear()
                nickNameInfoMap.clear()
                for (info in iconMatchBean.match) {
                    val names = info.names
                    if (names == null || names.isEmpty()) {
                        continue
                    }
                    info.name = if (names.isNotEmpty()) info.names[0] else ""
                    val yoyoCode = info.yoyoCode
                    // Duplicate codes or aliases overwrite earlier ones, so the last entry in the
                    // list wins.
                    yoyoInfoMap[yoyoCode] = info
                    for (nickname in info.names) {
                        if (!nickname.isNullOrEmpty()) { //跳过空的名字
                            nickNameInfoMap[nickname] = info
                        }
                    }
                }
            }
            // Only key presence is used later, so each replace string is stored as both key and
            // value; an empty list keeps the old set.
            if (!iconMatchBean.replace.isEmpty()) {
                replaceMap.clear()
                for (name in iconMatchBean.replace) {
                    replaceMap[name] = name
                }
            }
            // Set even when both incoming lists were empty.
            isInitIcon = true
            ScaleDataManager.getInstance().updateIcon()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 开始匹配 拿来悠有的数据
     */
    fun matchYoYoIconInfo(onlineStateList: List<YoYoItemInfo>): ItemSkuIconBean {
        val start = Date().time
        val skuItems: MutableList<ItemSkuInfo> = ArrayList()
        val yoyoItems: MutableList<ItemYoyoInfo> = ArrayList()
        for (info in onlineStateList) {
            //一条数据匹配错误不影响其他数据
            try {
                // Before updateMatchData has loaded any aliases, every item is skipped and both
                // result lists come back empty.
                if (nickNameInfoMap.isEmpty()) {
                    continue
                }
                if (info.itemName == null || info.itemName.isEmpty()) {
                    continue
                }
                // Exact alias lookup first; the costly substring search runs only on a miss.
                var iconMatchInfo: IconMatchInfoV2? = nickNameInfoMap[info.itemName]
                if (iconMatchInfo == null) {
                    val nickname = findNameV2(info.itemName)
                    if (nickname == null || nickname.isEmpty()) {
                        continue
                    }
                    iconMatchInfo = nickNameInfoMap[nickname]
                }
                if (iconMatchInfo != null) {
                    val skuInfo = ItemSkuInfo()
                    if (iconMatchInfo.name == null) continue
                    if (iconMatchInfo.images != null && iconMatchInfo.images.size > 0) {
                        // Only the first image is used, prefixed with a slash.
                        skuInfo.image_url = "/" + iconMatchInfo.images[0]
                    }
                    skuInfo.nick_name = iconMatchInfo.name
                    skuInfo.sku_code = info.plu
                    skuInfo.yoyo_code = iconMatchInfo.yoyoCode
                    skuItems.add(skuInfo)
                    val yoyoInfo = ItemYoyoInfo()
                    yoyoInfo.introduce = iconMatchInfo.introduce
                    yoyoInfo.effect = iconMatchInfo.effect
                    yoyoInfo.composition = iconMatchInfo.composition
                    // A non-numeric code throws here after skuInfo was already added, so the catch
                    // drops only the detail entry and the two lists can differ in length.
                    yoyoInfo.yoyo_code = iconMatchInfo.yoyoCode.toInt()
                    yoyoItems.add(yoyoInfo)
                }
            } catch (e: Exception) {
            }
        }
        val mItemSkuIconBean = ItemSkuIconBean()
        mItemSkuIconBean.skuItems = skuItems
        mItemSkuIconBean.yoyoItems = yoyoItems
        // Logs both counts and the elapsed milliseconds.
        SLogUtils.i("matchIconInfo 匹配成功数量  ---> skuItems == " + skuItems.size + "  yoyoItems == " + yoyoItems.size + "   耗时 == " + (Date().time - start))
        return mItemSkuIconBean
    }

    /**
     * 从商品名的子串中找出匹配的名字
     */
    private fun findNameV2(skuName: String): String? {
        val containList: MutableList<String> = ArrayList()
        val logList: MutableList<String> = ArrayList()
        // Every substring of two or more characters, e.g. "abc" gives "abc", "ab", "bc".
        val names = ArrayList(splitName(skuName, emptyList()))
        if (names.isEmpty()) {
            return null
        }
        //去除replace
        val removeList: MutableList<String> = ArrayList()
        // First collect candidates that are themselves replace keys.
        for (key in names) {
            if (replaceMap[key] != null) {
                removeList.add(key)
            }
        }
        // Then drop every candidate containing any such key, e.g. key "xy" also removes "xyz";
        // walking indices backwards keeps them valid during removeAt.
        for (key in removeList) {
            for (index in names.indices.reversed()) {
                if (names[index].contains(key)) {
                    names.removeAt(index)
                }
            }
        }
        if (names.isEmpty()) {
            return null
        }
        // containList holds at most one best alias: a longer match containing the current one
        // replaces it, and otherwise the alias whose first occurrence lies further right wins.
        for (name in names) {
            if (nickNameInfoMap[name] != null) { //匹配成功
                logList.add(name)
                if (containList.isEmpty()) {
                    containList.add(name)
                    continue
                }
                val candidate = containList[0]
                if (name.contains(candidate)) {
                    containList[0] = name
                    continue
                }
                if (candidate.contains(name)) {
                    containList[0] = candidate
                    continue
                }
                // Example: skuName "abcd" with aliases "ab" and "cd": "ab" is found first, then
                // indexOf("cd") = 2 > 0, so "cd" replaces it.
                val indexName = skuName.indexOf(name)
                val indexCandidate = skuName.indexOf(candidate)
                if (indexName > indexCandidate) {
                    containList[0] = name
                }
            }
        }
        var yc = ""
        // Returns the chosen alias, which matchYoYoIconInfo then looks up again in
        // nickNameInfoMap.
        if (containList.size > 0) { //有可能同一条数据 搜索到多个 但是他们的yoyoCode 是同一个
            for (name in containList) {
                val iconMatchInfo = nickNameInfoMap[name]
                if (iconMatchInfo != null) {
                    if (yc == "") {
                        yc = iconMatchInfo.yoyoCode
                        continue
                    }
                    if (yc != iconMatchInfo.yoyoCode) {
                        SLogUtils.e("未找到  containList  skuName  " + skuName + "  --> " + containList.toString())
                        return null
                    }
                }
            }
            return containList[0]
        }
        return null
    }

    /**
     * 拆分名字
     */
    private fun splitName(name: String, orgList: List<String>): List<String> {
        // Copies the accumulator so each recursion level appends to its own list.
        val list: MutableList<String> = ArrayList(orgList)
        val length = name.length
        // Prefixes from longest to shortest, skipping single characters; with the recursion on the
        // name minus its first character this yields all substrings, n(n-1)/2 entries for an
        // n-character name, e.g. 3 for "abc".
        for (n in 0 until length) {
            val subName = name.substring(0, name.length - n)
            if (subName.length > 1) {
                list.add(subName)
            }
        }
        // Recursion stops once one character remains, so its depth equals the name length.
        if (name.length > 1) {
            return splitName(name.substring(1), list)
        }
        return list
    }

    /**
     * 读取本地的icon数据
     */
    fun readJson(fileName: String, context: Context): String? {
        //将json数据变成字符串
        val stringBuilder = StringBuilder()
        // Lines are concatenated without separators, which is harmless for JSON.
        try {
            //获取assets资源管理器
            val assetManager = context.assets
            //通过管理器打开文件并读取
            val bf = BufferedReader(
                InputStreamReader(
                    assetManager.open(
                        fileName
                    )
                )
            )
            // use closes the reader even if reading fails.
            bf.use {
                var line: String?
                while ((bf.readLine().also { line = it }) != null) {
                    stringBuilder.append(line)
                }
            }
        } catch (e: IOException) {
            // On failure, for example a missing asset, the method returns whatever was read so
            // far, possibly an empty string rather than null.
            e.printStackTrace()
        }
        return stringBuilder.toString()
    }
}
