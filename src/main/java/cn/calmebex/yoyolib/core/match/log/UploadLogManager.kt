/*
 * Runs periodic, throttled uploads of local match images and then match logs. A timer calls
 * intervalUploadLocalImageLog, which only goes ahead in local-match mode. It waits at least 60
 * seconds after its first call and at least 15 seconds after the last recorded activity. It also
 * needs an idle busy flag, a loaded QiNiu config, a shop code and a token younger than 29 minutes.
 * When all of these hold, a background task sends up to 15 pending images to UploadLimitManager,
 * or uploads logs if there are none. Completion callbacks clear the busy flag and restart the
 * timer through uploadFinish.
 */
package cn.calmebex.yoyolib.core.match.log

import cn.calmebex.yoyolib.core.db.DatabaseCopier
import cn.calmebex.yoyolib.core.utils.SCommon
import cn.calmebex.yoyolib.core.utils.SLogUtils
import cn.calmebex.yoyolib.core.utils.ScBaseConfig
import cn.calmebex.yoyolib.core.utils.SharedRecordUtil
import cn.calmebex.yoyolib.core.utils.ThreadManager
import cn.calmebex.yoyolib.core.utils.getMainScaleShopCode
import cn.calmebex.yoyolib.core.utils.loadQiNiuConfig
import java.util.Date

object UploadLogManager {

    // 当前是否在上传日志 或者 上传图片
    private var isUploadLog = false

    private var isLogin = false

    /**
     * Time of the last print or upload-status change. The 15-second gate and canUploadNextOne both
     * measure elapsed time from this value.
     */
    private var printTime: Long = 0

    //第一个打印时间 防止第一时间处理过多的上传
    private var firstTime: Long = -1

    /**
     * Makes the config load during the 60-second wait happen at most once.
     */
    private var isFirst = false
    /**
     * 上传图片完成的回调函数
     */
    fun uploadImageFinish() {
        // Runs on the executor because uploadMatchLogs sleeps for 500 ms.
        ThreadManager.getExecutorService().execute {
            //上传日志信息
            uploadMatchLogs()
        }
    }

    /**
     * 上传日志信息
     */
    fun uploadMatchLogs() {
        val mainScaleShopCode = getMainScaleShopCode()
        if (mainScaleShopCode.isEmpty()) {
            SLogUtils.e("主秤 shopCode为null .... 可能未激活")
            // Passing true clears the busy flag and restarts the timer, so a later interval can
            // try again.
            uploadFinish(true)
            return
        }
        Thread.sleep(500)
        SLogUtils.i("开始批量上传日志!!!")
        AiMatchLog.getMatchLogInfoList()
    }

    /**
     * 上传日志或者图片完成 都需要执行的回调函数
     * @param isUpload true 未进入上传阶段
     */
    fun uploadFinish(isUpload: Boolean) {
        // true clears the busy flag; false leaves it set while an upload is still in progress.
        isUploadLog = !isUpload
        doPrintTime()
    }

    /**
     * 重新计时
     */
    fun doPrintTime() {
        if (ScBaseConfig.isLocalMatch) {
            printTime = Date().time
        }
    }


    /**
     * 是否可以上传下一个日志
     */
    fun canUploadNextOne(): Boolean {
        SharedRecordUtil.getInstance().isDBavaiable
        val dTimer = Date().time - printTime
        val dTimeout = dTimer > 10000
        // Returns true when the database is unavailable or less than 10 s have passed, e.g.
        // printTime 4000 ms ago gives true while a DB available and 12000 ms ago gives false.
        return !SharedRecordUtil.getInstance().isDBavaiable || !dTimeout
    }

    fun updateUploadStatus(isUploadLog: Boolean) {
        this.isUploadLog = isUploadLog
        printTime = Date().time
        SLogUtils.i(" 正在上传日志或者图片 .... $isUploadLog")
    }

    fun intervalUploadLocalImageLog() {
        if (!ScBaseConfig.isLocalMatch) {
            SLogUtils.i(" 当前非本地识别 .... ")
            return
        }
        //不管什么情况都要等起码1分钟
        if (firstTime == -1L) {
            // The first call only records the time, so no upload starts until a call at least 60 s
            // later.
            firstTime = Date().time
            return
        }
        val dTime = Date().time - firstTime
        if (dTime < 1000 * 60) {
            SLogUtils.i(" 打开app等待60s .... ")
            // 等待期间若已激活且QiNiu配置未读取 先加载一次
            if (!isFirst && !ScBaseConfig.unActivateStatusAi) {
                if (SCommon.conf.isNullOrEmpty()) {
                    isFirst = true
                    loadQiNiuConfig()
                }
            }
            return
        }
        //计时不足15s
        if (Date().time - printTime < 1000 * 15) {
            SLogUtils.e("正在识别或者打印等待15s .... ")
            return
        }

        // Restarting the timer here spaces attempts at least 15 s apart, even when a later check
        // returns early.
        printTime = Date().time

        //当前正在上传日志 或者 图片
        if (isUploadLog) {
            SLogUtils.e(" 正在上传日志或者图片 .... ")
            return
        }

        // 当前QiNiu配置没有读取
        if (SCommon.conf.isNullOrEmpty()) {
            SLogUtils.e(" Qiniu token缺失 .... ")
            if (isLogin) {
                // 当前未激活
                if (ScBaseConfig.unActivateStatusAi) {
                    return
                }
                SLogUtils.e(" Qiniu token缺失 .... 加载QiNiu token ")
                loadQiNiuConfig()
            }
            return
        }
        val shopCode = ScBaseConfig.shopCode
        if (shopCode.isEmpty()) {
            SLogUtils.e(" shopCode为null .... 可能未激活")
            return
        }
        // token已经超时 需要重新加载token
        if (tokenTimeOut()) {
            SLogUtils.e("检测到 Qiniu token缺失 .... 重新加载QiNiu token ")
            loadQiNiuConfig()
            return
        }

        ThreadManager.getExecutorService().execute {
            // 要在线程里修改标识 因为其他地方的检测更新本地图片 可能执行更早
            //当前正在上传日志 或者 图片
            if (isUploadLog) {
                SLogUtils.i(" 正在上传日志或者图片 .... ")
                return@execute
            }
            //当前正在上传图片
            isUploadLog = true
            try {
                // 最多15条数据
                // 先传图片 后面上传日志
                val needUploadImageInfo = DatabaseCopier.getInstance().onlineDatabase.logMatchInfoDao().getNeedUploadImageInfo(15)
                if (needUploadImageInfo.isNullOrEmpty()) {
                    SLogUtils.i("暂时没有数据需要上传!!!")
                    uploadMatchLogs()
                } else {
                    // 上传图片资源
                    UploadLimitManager.getInstance().setUploadImageList(needUploadImageInfo)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // Clears the flag so a failed query does not block every later interval.
                isUploadLog = false
            }
        }
    }

    /**
     * 判断当前的QiNiu是否过期
     */
    private fun tokenTimeOut(): Boolean {
        val dTime = Date().time - SharedRecordUtil.getInstance().getDbLong("mQiNiuTimeStamp", 0L)
        // 29 minutes is 1,740,000 ms; a missing timestamp defaults to 0, so the token is treated
        // as expired.
        return dTime > 29 * 60 * 1000
    }

}
