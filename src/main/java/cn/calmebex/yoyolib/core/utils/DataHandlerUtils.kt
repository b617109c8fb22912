/*
 * Keeps activation state in step across the stored records in SharedRecordUtil, the memo file and
 * the in-memory ScBaseConfig, and picks which shop code stands for the main scale.
 * cleanActivateStatus clears the token, company id and shop code, and updateActivateStatus writes
 * them from an ActivateInfo.
 */
package cn.calmebex.yoyolib.core.utils

import base.util.ToastUtils
import cn.calmebex.yoyolib.ui.http.bean.activate.ActivateInfo
import cn.calmebex.yoyolib.ui.http.bean.activate.ShopBaseBean

/**
 * 清理激活状态
 */
fun cleanActivateStatus() {
    ScBaseConfig.token = ""
    SharedRecordUtil.getInstance().isActivateStatus = false
    ScBaseConfig.unActivateStatusAi = true
    FileUtil.deleteMemo()
    SharedRecordUtil.getInstance().saveLocalCompanyId(-1)
    SharedRecordUtil.getInstance().saveLocalShopCode("")
}

/**
 * 更新激活信息
 */
fun updateActivateStatus(info: ActivateInfo) {
    // An empty cd_key only shows a toast; the remaining steps still run and mark the device
    // activated.
    if (!info.cd_key.isNullOrEmpty()) {
        FileUtil.writeMemo(info.cd_key ?: "")
        ScBaseConfig.token = info.cd_key ?: ""
    } else {
        ToastUtils.showToast("激活状态异常")
    }
    // Empty shop_code, ws_url or shop_name fields leave the values stored before in place.
    if (!info.shop_code.isNullOrEmpty()) {
        SharedRecordUtil.getInstance().saveLocalShopCode(info.shop_code)
        ScBaseConfig.shopCode = info.shop_code
    }
    if (!info.ws_url.isNullOrEmpty()) {
        SharedRecordUtil.getInstance().saveDbInfo("ws_url", info.ws_url)
    }
    if (!info.shop_name.isNullOrEmpty()) {
        SharedRecordUtil.getInstance().mendianName  = info.shop_name
        SharedRecordUtil.getInstance().setLocationName(info.shop_name)
    }
    SharedRecordUtil.getInstance().isActivateStatus = true
    ScBaseConfig.unActivateStatusAi = false
    // company_id is saved without any check.
    SharedRecordUtil.getInstance().saveLocalCompanyId(info.company_id)
    ScBaseConfig.company_id = info.company_id
}

/**
 * 获取主机门店code
 */
fun getMainScaleShopCode(): String {
    // The main scale uses its own shop code; any other scale uses mainShopCode.
    if (ScBaseConfig.isMainScale) {
        return ScBaseConfig.shopCode
    } else {
        return ScBaseConfig.mainShopCode
    }
}

/**
 * 获取主机信息
 */
fun getMainScaleInfo(): ShopBaseBean {
    val shopCode = getMainScaleShopCode()
    val scaleInfo = ShopBaseBean()
    scaleInfo.shop_code = shopCode
    return scaleInfo
}

/**
 * 检查主机信息
 */
fun checkMainInfo(shopCode: String): Boolean {
    // Only emptiness is checked, not the format.
    return shopCode.isNotEmpty()
}
