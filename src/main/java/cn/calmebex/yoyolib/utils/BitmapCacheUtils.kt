/*
 * Keeps up to 100 bitmaps keyed by url, with urlList ordering the keys from most recently put or
 * found (index 0) to oldest (last index). put inserts or moves a key to the front. When a new key
 * pushes the list past maxCacheImg, put drops the last key and removes and recycles its bitmap.
 * findBitmap returns a live bitmap and moves its key to the front, while a recycled bitmap is
 * dropped and reported as null. cleanCacheBitmap recycles and removes everything, and every method
 * prints and swallows exceptions, so a failure shows up only as a null result.
 */
package cn.calmebex.yoyolib.utils

import android.graphics.Bitmap
import java.util.concurrent.ConcurrentHashMap

object BitmapCacheUtils {
    /**
     * Bitmaps that are evicted or cleared here are recycled, so a bitmap handed to put cannot be
     * drawn elsewhere once it leaves the cache.
     */
    private val mBitmap = ConcurrentHashMap<String, Bitmap>()
    private val urlList = ArrayList<String>()
    /**
     * Eviction happens only when a new url arrives, so the 101st distinct url is what triggers
     * removal of the oldest.
     */
    private val maxCacheImg = 100

    //添加到队列中,并判断图片是否大于规定的个数,如果大于的话删除最老的图片
    fun put(url: String, bitmap: Bitmap) {
        try {
            if (urlList.contains(url)) {//如果包含url说明是更新图片
                val index = urlList.indexOf(url)
                urlList.removeAt(index)
                urlList.add(0, url)//插入到头部,说明最新访问
                mBitmap[url] = bitmap //添加刷新
            } else {//新图片
                urlList.add(0, url)
                // Example: with 100 urls cached, a new one makes the size 101, so index 100 is
                // removed; that is the url least recently put or found.
                if (urlList.size > maxCacheImg) {
                    //如果大于100张,移除最老的
                    val cacheUrl = urlList.removeAt(urlList.size - 1)
                    val cacheBmp = mBitmap[cacheUrl]
                    try {
                        if (cacheBmp != null) {
                            mBitmap.remove(cacheUrl)
                            if (!cacheBmp.isRecycled) {
                                cacheBmp.recycle()
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                mBitmap[url] = bitmap
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 根据url
     */
    fun findBitmap(url: String): Bitmap? {
        var bmp: Bitmap? = null
        try {
            bmp = mBitmap[url]
            if (bmp != null) {
                if (!bmp.isRecycled) {//这个位置再判断一下因为可能拿到之后图片就被回收了
                    // A hit counts as use, so the key moves to the front and becomes the last
                    // candidate for eviction.
                    val index = urlList.indexOf(url)
                    // A url present in the map but absent from the list is added at the front, and
                    // the tail is trimmed first if the list is already over the cap.
                    if (index == -1) {//说明url不存在,放到最前面,最新
                        if (urlList.size > maxCacheImg) {
                            urlList.removeAt(urlList.size - 1)
                        }
                    } else {//如果存在,移除当前位置
                        urlList.removeAt(index)
                    }
                    urlList.add(0, url)
                } else {
                    // A recycled bitmap can no longer be drawn, so it is treated as a miss and
                    // removed from the map.
                    bmp = null
                    try {
                        mBitmap.remove(url)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            bmp = null
        }
        return bmp
    }

    /**
     * 清除缓存
     */
    fun cleanCacheBitmap() {
        try {
            // When urlList has entries, clearing goes key by key through the list; the else branch
            // covers map entries that have no list entry.
            if (!urlList.isEmpty()) {
                for (cacheUrl in urlList) {
                    try {
                        val cacheBmp = mBitmap[cacheUrl]
                        if (cacheBmp != null) {
                            if (!cacheBmp.isRecycled) {
                                cacheBmp.recycle()
                            }
                            mBitmap.remove(cacheUrl)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
                urlList.clear()
            } else {
                if (!mBitmap.isEmpty()) {
                    for ((_, value) in mBitmap) {
                        try {
                            if (!value.isRecycled) {
                                value.recycle()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }
                    mBitmap.clear()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


}
