/*
 * Top-level helpers that fetch shop and activation data from the local, cloud and AI HTTP services
 * and store the results in SharedRecordUtil, plus one that pushes the item list to a server. Each
 * request is asynchronous through a HttpServiceCallBack, and most errors are only logged.
 * sendDataToServer chooses its target by SharedRecordUtil.localMatchAi: batched uploads to
 * TransHttpService when it is set, otherwise a single skuSyncInit call to AIHttpService.
 */
package cn.calmebex.yoyolib.utils

import android.os.SystemClock
import android.util.Log

import cn.calmebex.common.db.online.OnlineState
import cn.calmebex.common.utils.SLogUtils
import cn.calmebex.common.utils.SharedRecordUtil
import cn.calmebex.common.utils.ToastUtils

import com.blankj.utilcode.util.LogUtils

import quanozo.http.bean.AICommonData
import quanozo.http.bean.AIServerConfigInfo
import quanozo.http.bean.activate.CloudActivateStatusInfo
import quanozo.http.bean.activate.ShopBaseBean
import quanozo.http.bean.activate.ShopBaseInfo
import quanozo.http.http.AIHttpService
import quanozo.http.http.CloudHttpService
import quanozo.http.http.HttpServiceCallBack
import quanozo.http.http.LocalHttpService
import quanozo.http.http.TransHttpService
import quanozo.http.utils.NetWorkUtil

import org.json.JSONArray
import org.json.JSONObject

// 获取门店信息
fun getMainShopInfo() {
    val ip = HttpNetUtils.getIp(LocalHttpService.getInstance().baseUrl)
    val url = HttpNetUtils.getIp(LocalHttpService.getInstance().url)
    if (url.isEmpty() && ip == "0.0.0.0") {
        SLogUtils.e("当前数据异常 ==== ${LocalHttpService.getInstance().baseUrl}")
        return
    }
    LocalHttpService.getInstance().getMainScaleInfo(object :
        HttpServiceCallBack<ShopBaseBean> {
        override fun onHttpServiceFinished(result: ShopBaseBean?) {
            loadMainShopInfo(result)
        }

        // An error is ignored, and the stored shop info stays as it was.
        override fun onHttpServiceError(errorCode: Int, errorMessage: String?) {
        }
    })

}

fun doGetCloudActivateStatus() {
    val ip = NetWorkUtil.getIPAddress() ?: ""
    CloudHttpService.getInstance()
        .doGetCloudActivateStatus(ip, object : HttpServiceCallBack<CloudActivateStatusInfo?> {
            override fun onHttpServiceFinished(result: CloudActivateStatusInfo?) {
                LogUtils.e("onHttpServiceFinished")
                // A null result does nothing. Status 2 is the only value treated as activated; any
                // other value clears the stored status and shows a toast.
                if (result != null) {
                    if (result.active_status == 2) {
                        updateActivateStatus(result)
                    } else {
                        cleanActivateStatus()
                        ToastUtils.showToast("未激活")
                    }
                }
            }

            override fun onHttpServiceError(errorCode: Int, errorMessage: String?) {
                Log.e("onHttpServiceError", "onHttpServiceError $errorMessage")
            }
        })
}

fun loadQiNiuConfig() {
    // Requested only when matching is local and the AI is not flagged as unactivated. The callback
    // is null, so the response is not handled here.
    if (ScBaseConfig.isLocalMatch && !ScBaseConfig.unActivateStatusAi) {
        CloudHttpService.getInstance().getQiNiuConfig(null);
    }
}

fun loadCloudShopBaseInfo() {
    CloudHttpService.getInstance().getShopInfo(object : HttpServiceCallBack<ShopBaseInfo> {
        override fun onHttpServiceFinished(result: ShopBaseInfo?) {
            result?.let {
                // A missing shop code or name is stored as an empty string, which overwrites any
                // earlier value.
                SharedRecordUtil.getInstance().locationCode = it.shop_code ?: ""
                SharedRecordUtil.getInstance().locationName = it.name ?: ""
                SharedRecordUtil.getInstance().mendianName = it.name ?: ""
                SharedRecordUtil.getInstance().saveLocalShopCode(it.shop_code ?: "")
            }
        }

        override fun onHttpServiceError(errorCode: Int, errorMessage: String?) {
            val msg = errorMessage ?: "未获取到门店信息"
            Log.e("getShopInfo", msg)
        }

    })
}

fun loadServerShopBaseInfo() {
    AIHttpService.getInstance().loadServeNameConfig(object :
        HttpServiceCallBack<AICommonData<AIServerConfigInfo>> {
        override fun onHttpServiceFinished(result: AICommonData<AIServerConfigInfo>) {
            // If data is null, this cast throws. On success, the shop is also marked online
            // through setIsOffline(false).
            with(result.data as AIServerConfigInfo) {
                SharedRecordUtil.getInstance().locationCode = shop_code ?: ""
                SharedRecordUtil.getInstance().locationName = shop_name ?: ""
                SharedRecordUtil.getInstance().mendianName = shop_name ?: ""
                SharedRecordUtil.getInstance().setIsOffline(false)
            }
        }

        override fun onHttpServiceError(errorCode: Int, errorMessage: String) {
            Log.e("loadServeNameConfig", errorMessage)
        }

    })
}

fun sendDataToServer(allOnline: List<OnlineState>) {
    val instance = SharedRecordUtil.getInstance()
    if (instance.localMatchAi) {
        // ArrayList copies the list, so the indices stay fixed during the loop.
        val onLineBeans = ArrayList(allOnline)
        // An item with a null or non-numeric itemCode is left out; the rest are still sent.
        try { //记录传秤次数
            var itemCount = 0
            var skuArray = JSONArray()
            for (i in onLineBeans.indices) {
                val state = onLineBeans[i]
                val code: String? = state.itemCode
                if (code?.toIntOrNull() != null) {
                    val jsonobject = JSONObject()
                    // is_on, stock and the integer sku_code are the same kind of value for every
                    // item; price and unit come straight from the state.
                    jsonobject
                        .put("plu_code", code)
                        .put("sku_name", state.itemName)
                        .put("sku_code", code.toInt())
                        .put("is_on", 0)
                        .put("stock", 0.1)
                        .put("price", state.itemUnitPrice)
                        .put("price_unit", state.priceUnit)
                    skuArray.put(jsonobject)
                }
                // Counts every item, skipped or not, so a batch holds at most 1000 items. With
                // 2500 items, uploads happen after the 1000th, the 2000th and the last item, each
                // followed by a 200 ms pause on the calling thread. An empty list uploads nothing.
                itemCount++
                if (itemCount == 1000 || i == onLineBeans.size - 1) {
                    uploadTransSkuData(skuArray.toString())
                    SystemClock.sleep(200)
                    skuArray = JSONArray()
                    itemCount = 0
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    } else {  //非本地比对的话, 一次全部发送
        try {
            val skuArray = JSONArray()
            for (itemBean in allOnline) {
                val goodCode: String? = itemBean.itemCode
                // Only a null code is dropped here; unlike the batched branch, non-numeric codes
                // are still sent.
                if (goodCode != null) {
                    val jsonObject = JSONObject()
                    jsonObject
                        .put("plu_code", goodCode)
                        .put("name", itemBean.itemName)
                        .put("price", itemBean.itemUnitPrice)
                        .put("price_type", itemBean.priceUnit)
                    skuArray.put(jsonObject)
                }
            }
            AIHttpService.getInstance()
                .skuSyncInit(skuArray.toString(), object : HttpServiceCallBack<Any> {
                    override fun onHttpServiceFinished(result: Any) {
                        val jsonObject = JSONObject(result.toString())
                        // Status 200 or 0 counts as success and needs no action; any other status
                        // is only logged.
                        if (jsonObject.getInt("status") == 200 || jsonObject.getInt("status") == 0) {
                        } else {
                            SLogUtils.e("传秤中...错误")
                        }
                    }

                    override fun onHttpServiceError(errorCode: Int, errorMessage: String) {
                        SLogUtils.e("--------传秤中...Error : $errorMessage")
                    }
                })
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
}

private fun uploadTransSkuData(str: String) {
    // Sends with the shop code and company id held in ScBaseConfig at call time, and the callbacks
    // do nothing with the outcome.
    TransHttpService.getInstance().uploadTransSkuData(
        str,
        ScBaseConfig.shopCode,
        ScBaseConfig.company_id,
        object : HttpServiceCallBack<Any> {
            override fun onHttpServiceFinished(result: Any?) {

            }

            override fun onHttpServiceError(errorCode: Int, errorMessage: String?) {

            }

        })

}
