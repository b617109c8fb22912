/*
 * Orders items by pinyin against a key set through initKey, in the same steps as
 * SortWithNumComparator. Pinyin starting with the key comes first, shorter before longer and then
 * by text; the rest follow by where the key first occurs. Identical pinyin falls back to plu.
 * SearchManager sorts letter buckets and non-digit keys with this one shared instance.
 */
package cn.calmebex.yoyolib.core.utils.search

import cn.calmebex.yoyolib.core.aidl.YoYoItemInfo

class SortWithPinyinComparator : Comparator<YoYoItemInfo> {
    private var key = ""
    /**
     * Stores the key on this instance and returns it, so the following sort uses it.
     */
    fun initKey(key: String): Comparator<YoYoItemInfo> {
        this.key = key
        return this
    }

    override fun compare(it1: YoYoItemInfo?, it2: YoYoItemInfo?): Int {
        return when {
            it1 == null || it2 == null -> compareValues(it1 == null, it2 == null)
            // A null item, then an empty plu, then a missing pinyin, sorts after the others.
            it1.plu.isNullOrEmpty() || it2.plu.isNullOrEmpty() -> compareValues(it1.plu.isNullOrEmpty(), it2.plu.isNullOrEmpty())
            // Checked before pinyin is read below, so neither code is null there.
            it1.pinyin == null || it2.pinyin == null -> compareValues(it1.pinyin == null, it2.pinyin == null)
            else -> {
                try {
                    val code1: String = it1.pinyin
                    val code2: String = it2.pinyin
                    when {
                        // E.g. key "zh": "zhi" before "zhang" by length, and "zha" before "zhi" by
                        // text.
                        code1.startsWith(key) && code2.startsWith(key) -> { //都是从第一位开始
                            when {
                                code1 == code2 -> {
                                    // Identical pinyin puts the smaller plu first, e.g. "12"
                                    // before "105"; plus that are no integers follow, as text.
                                    compareValuesBy(it1, it2, { it.plu.toIntOrNull() == null }, { it.plu.toIntOrNull() }, { it.plu })
                                }
                                code1.length == code2.length -> {
                                    code1.compareTo(code2)
                                }
                                else -> {
                                    code1.length - code2.length
                                }
                            }
                        }
                        // Pinyin starting with the key always precedes pinyin that does not.
                        code1.startsWith(key) && !code2.startsWith(key) -> {
                            return -1
                        }
                        !code1.startsWith(key) && code2.startsWith(key) -> {
                            return 1
                        }
                        else -> {
                            when {
                                code1 == code2 -> {
                                    // Neither pinyin starts with the key but both are identical,
                                    // so the same plu tie-break as in the prefix branch applies.
                                    compareValuesBy(it1, it2, { it.plu.toIntOrNull() == null }, { it.plu.toIntOrNull() }, { it.plu })
                                }
                                else -> {
                                    // E.g. key "an": "xian" (index 2) before "huang" (index 3); an
                                    // absent key gives -1 and sorts ahead of any match.
                                    val i1 = code1.indexOf(key)
                                    val i2 = code2.indexOf(key)
                                    when {
                                        i1 == i2 -> {
                                            // Same position: shorter pinyin first, then text
                                            // order.
                                            if (code1.length == code2.length) {
                                                code1.compareTo(code2)
                                            } else {
                                                code1.length - code2.length
                                            }
                                        }
                                        else -> {
                                            i1 - i2
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (e: java.lang.Exception) {
                    // Any exception falls back to text order of plu.
                    e.printStackTrace()
                    it1.plu.compareTo(it2.plu)
                }
            }
        }
    }
}
