/*
 * Puts a downloaded temporary map file in place and reloads the map rules. Rules are unloaded
 * before any file is moved and initialised again only after the new map is in place. The rule list
 * is rebuilt from every item info that DictionaryUtil holds.
 */
package cn.calmebex.yoyolib.ui.setting

import cn.calmebex.yoyolib.core.aidl.YoYoAidlUtil
import cn.calmebex.yoyolib.core.aidl.YoYoItemInfo
import cn.calmebex.yoyolib.core.utils.DictionaryUtil
import cn.calmebex.yoyolib.core.utils.SLogUtils
import cn.calmebex.yoyolib.ui.http.download.Constant
import java.io.File
import java.util.ArrayList
import java.util.Date

object MapSyncTask : Runnable {
    override fun run() {
        val tmpFile = File(Constant.PATH_SKU_MAP_TMP)
        SLogUtils.e("tmp === ${tmpFile.absoluteFile}   length === ${tmpFile.length()}")
        // A missing temp file, or one of 100 bytes or less, leaves the map file and the loaded
        // rules untouched.
        if (tmpFile.exists() && tmpFile.length()>100) {
            YoYoAidlUtil.uninitMaprule()
            var mapF = File(Constant.PATH_SKU_MAP)
            if(mapF.exists()){
                // The millisecond timestamp from Date().time gives each backup of the old map its
                // own name.
                var bakF = File(Constant.PATH_SKU, "sku.map_dict_4" +
                        ".0." + Date().time + ".bak")
                mapF.renameTo(bakF)
            }
            Thread.sleep(10)
            //覆盖本地的map文件
            File(Constant.PATH_SKU_MAP_TMP).renameTo(File(Constant.PATH_SKU_MAP))
            val instance = DictionaryUtil.getInstance()
            val allItemInfo = instance.allItemInfo
            val yoItemInfoList = ArrayList<YoYoItemInfo>()
            // Only the values of the map are passed on; the keys are dropped.
            for (entry in allItemInfo.entries) {
                yoItemInfoList.add(entry.value)
            }
            YoYoAidlUtil.initMaprule(yoItemInfoList)
        }
    }

}
