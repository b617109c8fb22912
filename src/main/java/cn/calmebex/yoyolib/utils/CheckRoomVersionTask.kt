/*
 * Checks the local database files and, if reading them fails, deletes them and restarts the app.
 * Each database is opened only when its file is readable and longer than 4 bytes, and one item is
 * read through its DAO as a probe. Item data is then loaded. Any exception sets
 * ScBaseConfig.databaseError, posts databaseErrorRunnable to the main thread, deletes the db
 * directory and restarts the app.
 */
package cn.calmebex.yoyolib.utils

import android.os.Handler
import android.os.Looper

import cn.calmebex.common.App
import cn.calmebex.common.db.DatabaseCopier

import com.blankj.utilcode.util.LogUtils

import java.io.File

internal object CheckRoomVersionTask : Runnable {
    override fun run() {
        val path: String = FileUtil.PATH + File.separator + "db"
        val dir = File(path)
        val state = File(dir, ("scaleOnline.db")).absoluteFile
        LogUtil.e("file ---> $state")
        val item = File(dir, ("scaleItem.db")).absoluteFile
        LogUtil.e("file ---> $item")
        try {
            if (dir.exists() && dir.isDirectory) {
                val file = File(dir, ("scaleOnline.db"))
                LogUtil.e("file ---> " + file.isFile + "  -->" + file.canRead() + "  length -->" + file.length())
                if (file.canRead() && file.isFile && file.length() > 4) {
                    val stateDao = DatabaseCopier.getInstance().onlineDatabase.onlineStateDao()
                    val oneItem = stateDao.oneItem
                    LogUtils.e("onlineDatabase  count --> " + oneItem.size)

                }
                val itemFile = File(dir, ("scaleItem.db"))
                LogUtil.e("file ---> " + itemFile.isFile + "  -->" + itemFile.canRead())
                if (itemFile.canRead() && itemFile.exists() && itemFile.isFile && itemFile.length() > 4) {
                    val itemDao = DatabaseCopier.getInstance().roomDatabase.roleItemDao()
                    val oneItem = itemDao.oneItem
                    LogUtils.e("roomDatabase  roleItems --> " + oneItem.size)
                }
            }
            // Runs even when the db directory is absent, so a failure here also leads to the
            // delete and restart.
            DaoUtils.loadItemData()
        } catch (e: Exception) {
            e.printStackTrace()
            ScBaseConfig.databaseError = true
            Handler(Looper.getMainLooper()).post(databaseErrorRunnable)
            // Both sleeps block whichever thread runs this task: the posted runnable gets 500 ms
            // before the directory is deleted, and the restart comes 2000 ms after the delete.
            Thread.sleep(500)
            FileUtil.delete(FileUtil.PATH + File.separator + "db")
            Thread.sleep(2000)
            CommonUtil.restart(App.INSTANCE)
        }
    }
}
