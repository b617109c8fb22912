/*
 * Queues OnlineState rows by itemCode for later update or insert, assigns ids to inserts, and
 * writes both queues through an OnlineStateDao. updateOnline and insertOnline only fill in-memory
 * maps; updateOrInsertOnline copies them, writes each row, retries failed inserts with ids
 * following the dao's last index, drops flushed entries and runs again while work remains.
 * checkRoomVersion probes the online database file on the shared executor. On an exception it sets
 * a flag, shows a toast on the main thread and passes DatabaseCopier.PATH to FileUtil.delete. The
 * maps and counters are plain fields with no locking.
 */
package cn.calmebex.yoyolib.core.utils

import base.util.ToastUtils
import android.os.Handler
import android.os.Looper
import cn.calmebex.yoyolib.core.db.DatabaseCopier
import cn.calmebex.yoyolib.core.db.online.OnlineState
import cn.calmebex.yoyolib.core.db.online.OnlineStateDao
import java.io.File
import java.util.Date

object DaoUtils {
    /**
     * Pending updates by itemCode; a second update for the same code replaces the first.
     */
    private var needUpdateOnlineMap = mutableMapOf<String,OnlineState>()
    /**
     * Pending inserts by itemCode, each already given its id by insertOnline.
     */
    private var needInsertOnlineMap = mutableMapOf<String,OnlineState>()
    /**
     * Ids assigned by insertErrorOnline; insertOnline checks it before using indexOnline, and
     * getMaxOnlineMap reads its keys.
     */
    private var indexOnlineMap = hashMapOf<Int,Boolean>()
    /**
     * Codes already queued by updateOnline or insertOnline; insertOnline returns early for any
     * code found here, so a code queued for update is not also inserted.
     */
    private var onlineCodeMap = hashMapOf<String,Boolean>()
    /**
     * Next id for insertOnline; it stays -1 until initIds sets it.
     */
    private var indexOnline = -1
    private var indexItemInfo = -1
    private var isUpdateItemInfo = false
    /**
     * Guard against starting a flush while another is running; it is cleared before the repeat
     * pass so that pass can run.
     */
    private var isUpdateOnline = false
    private var countDown = 5
    fun checkRoomVersion(){
        // The task is only queued here, so the log at the end of this method is written before the
        // probe finishes.
        ThreadManager.getExecutorService().execute {
            val path = DatabaseCopier.PATH
            val dbDir = File(path)
            val file = File(dbDir,"scaleOnline.db")
            SLogUtils.i("file ---> ${file.absoluteFile}")
            try {
                if (dbDir.exists() && dbDir.isDirectory){
                    val file = File(dbDir,"scaleOnline.db")
                    SLogUtils.i("file ---> ${file.isFile}  -->${file.canRead()}  length -->${file.length()}")
                    if (file.canRead() && file.isFile){
                        // The database is opened and queried only for a readable file longer than
                        // 4 bytes; otherwise the query is skipped.
                        if (file.length()>4){
                            val onlineStateDao = DatabaseCopier.getInstance().onlineDatabase.onlineStateDao()
                            val oData = onlineStateDao.getOneItem()
                            SLogUtils.i("onlineDatabase  count --> ${oData.size}")
                        }
                    }
                }
                // loadItemData runs whether or not the file exists, and it sits inside the try, so
                // its exceptions lead to the same cleanup.
                loadItemData()
            }catch (e:Exception){
                e.printStackTrace()
                ScBaseConfig.databaseError = true
                // The toast is posted to the main looper because this code runs on an executor
                // thread.
                Handler(Looper.getMainLooper()).post { ToastUtils.showToast("检测到数据异常,请稍后重新传称!!!") }
                Thread.sleep(500)
                FileUtil.delete(DatabaseCopier.PATH)
                Thread.sleep(2000)
            }
        }
        SLogUtils.i("version --> checkRoomVersion")
    }

    fun loadItemData(){
        SharedRecordUtil.getInstance().isDBavaiable()
    }

    /**
     * Call this before insertOnline, or inserted rows get ids counting up from -1.
     */
    fun initIds(indexOnline:Int,indexItemInfo:Int){
        this.indexOnline = indexOnline
        this.indexItemInfo = indexItemInfo
    }

    fun updateOnline(online:OnlineState){
        needUpdateOnlineMap[online.itemCode] = online
        onlineCodeMap[online.itemCode] = false
    }
    fun insertOnline(online:OnlineState){
        val recorded = onlineCodeMap[online.itemCode]
        if (recorded!=null)return
        // If the next id was already assigned by insertErrorOnline, jump past the largest such id:
        // with keys 41 to 43 and indexOnline 43, the row gets 44 and indexOnline becomes 45.
        val idTaken = indexOnlineMap[indexOnline]
        if (idTaken!=null){
            indexOnline = getMaxOnlineMap()
        }
         online.id = indexOnline
        indexOnline++
        needInsertOnlineMap[online.itemCode] = online
        onlineCodeMap[online.itemCode] = false
    }

    fun updateOrInsertOnline(onlineStateDao: OnlineStateDao){
        if (isUpdateOnline)return
        isUpdateOnline = true
        var startTime = Date().time
        var endTime = 0L
        val updateTempMap = mutableMapOf<String,OnlineState>()
        // The pending maps are copied, so entries added or replaced during the flush survive and
        // are handled by the recursive pass below.
        updateTempMap.putAll(needUpdateOnlineMap)
        for (o in updateTempMap){
            try {
                // A failed update is only logged, and the removal step below still drops it.
                onlineStateDao.updateOnlineState(o.value)
            }catch (e:Exception){
                e.printStackTrace()
            }
        }
        endTime = Date().time
        SLogUtils.i("更新Online数据 --> ${updateTempMap.size} dTime -->${endTime-startTime}")
        startTime = Date().time
        // Inserts that throw are collected here and retried with new ids.
        val error = arrayListOf<OnlineState>()
        val insertTempMap = mutableMapOf<String,OnlineState>()
        insertTempMap.putAll(needInsertOnlineMap)
        SLogUtils.i("updateTempMap --> ${updateTempMap.size}  insertTempMap -->${insertTempMap.size} " )
        for (o in insertTempMap){
            try {
                onlineStateDao.insertOnlineState(o.value)
            }catch (e:Exception){
                e.printStackTrace()
                error.add(o.value)
            }
        }
        endTime = Date().time
        SLogUtils.i("插入 Online数据 --> ${insertTempMap.size} dTime -->${endTime-startTime}")
        startTime = Date().time
        if (error.size>0){
            insertErrorOnline(onlineStateDao,error)
        }
        for (o in updateTempMap){
            try {
                // Removal needs the same object, so a row queued by updateOnline during the flush
                // stays queued for the next pass.
                if (needUpdateOnlineMap[o.key] === o.value) needUpdateOnlineMap.remove(o.key)
            }catch (e:Exception){
                e.printStackTrace()
            }
        }
        for (o in insertTempMap){
            try {
                // Inserts are removed by key whatever the outcome of the insert or its retry.
                needInsertOnlineMap.remove(o.key)
            }catch (e:Exception){
                e.printStackTrace()
            }
        }
        isUpdateOnline = false
        // Another pass runs when updates remain, or when there are no updates but inserts remain.
        when{
            needUpdateOnlineMap.isEmpty()->{
                if (needInsertOnlineMap.isNotEmpty()){
                    updateOrInsertOnline(onlineStateDao)
                }
            }
            else -> updateOrInsertOnline(onlineStateDao)
        }
        // This time is measured from the removal step, so it includes any nested passes.
        endTime = Date().time
        SLogUtils.i("完成 Online数据更新 dTime -->${endTime-startTime}")
    }


    /**
     * Ids continue from getLastIndex. For example, with last index 40 and three failures, the ids
     * are 41, 42 and 43, and indexOnline ends at 43. Rows that fail again are retried the same
     * way while each pass inserts some rows; a pass that inserts none ends the retry. An exception
     * from getLastIndex ends the retry with only a log.
     */
    private fun insertErrorOnline(onlineStateDao: OnlineStateDao,error:List<OnlineState>) {
        try {
            val lastIndex = onlineStateDao.getLastIndex()
            val size = error.size
            for (n in 0 until size) {
                val onlineInfo = error[n]
                val value = lastIndex + (n) + 1
                // Recording the id lets insertOnline see it is taken and move past it.
                indexOnlineMap[value] = false
                indexOnline = value
                onlineInfo.id = value
            }
            val errorList = ArrayList<OnlineState>()
            error.forEach {
                try {
                    onlineStateDao.insertOnlineState(it)
                } catch (e: Exception) {
                    e.printStackTrace()
                    errorList.add(it)
                }
            }
            if (errorList.size > 0 && errorList.size < error.size) {
                insertErrorOnline(onlineStateDao,errorList)
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Returns one past the largest key, or 0 when the map is empty; max starts at 0, so only
     * negative keys give 1.
     */
    private fun getMaxOnlineMap():Int{
        if (indexOnlineMap.isEmpty()){
            return 0
        }else{
            var max = 0
            for (o in indexOnlineMap){
                if (max<o.key){
                    max = o.key
                }
            }
            return max+1
        }
    }

}
