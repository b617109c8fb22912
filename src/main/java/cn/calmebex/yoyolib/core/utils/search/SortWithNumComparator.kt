/*
 * Orders items by plu against a search key set through initKey. Plus that start with the key come
 * first, shorter before longer and then by text; the rest follow by where the key first occurs.
 * SearchManager sets the key on one shared instance before each sort.
 */
package cn.calmebex.yoyolib.core.utils.search

import cn.calmebex.yoyolib.core.aidl.YoYoItemInfo

class SortWithNumComparator : Comparator<YoYoItemInfo> {
    private var key = ""

    /**
     * Stores the key on this instance and returns it; the key stays until the next call.
     */
    fun initKey(key: String): Comparator<YoYoItemInfo> {
        this.key = key
        return this
    }

    override fun compare(it1: YoYoItemInfo?, it2: YoYoItemInfo?): Int {
        return when {
            // A null item, then an empty plu, sorts after the others.
            it1 == null || it2 == null -> compareValues(it1 == null, it2 == null)
            it1.plu.isNullOrEmpty() || it2.plu.isNullOrEmpty() -> compareValues(it1.plu.isNullOrEmpty(), it2.plu.isNullOrEmpty())
            else -> {
                try {
                    val code1: String = it1.plu
                    val code2: String = it2.plu
                    when {
                        // E.g. key "12": "12" before "123" before "1200", and "120" before "125"
                        // by text.
                        code1.startsWith(key) && code2.startsWith(key) -> { //都是从第一位开始
                            when {
                                code1.length == code2.length -> {
                                    code1.compareTo(code2)
                                }
                                else -> {
                                    code1.length - code2.length
                                }
                            }
                        }
                        // A plu starting with the key always precedes one that does not.
                        code1.startsWith(key) && !code2.startsWith(key) -> {
                            return -1
                        }
                        !code1.startsWith(key) && code2.startsWith(key) -> {
                            return 1
                        }
                        else -> {
                            when {
                                code1 == code2 -> {
                                    // Equal codes give 0. A plu that is not an integer throws here
                                    // and ends in the catch, which compares the plus as text.
                                    it1.plu.toInt() - it2.plu.toInt()
                                }
                                else -> {
                                    // The earlier occurrence of the key goes first, e.g. key "5":
                                    // "150" (index 1) before "2253" (index 3). indexOf gives -1
                                    // when the key is absent, which sorts ahead of any match.
                                    val i1 = code1.indexOf(key)
                                    val i2 = code2.indexOf(key)
                                    when {
                                        i1 == i2 -> {
                                            // Same position: shorter plu first, then text order.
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
                } catch (e: Exception) {
                    // Any exception falls back to text order of plu.
                    e.printStackTrace()
                    it1.plu.compareTo(it2.plu)
                }
            }
        }
    }
}
