package cn.calmebex.yoyolib.core.utils

/**
 * The fields read from SharedRecordUtil are evaluated once, on first access to this object. Later
 * changes to the stored settings show only if these fields are reassigned.
 */
object ScBaseConfig {
    //是否显示图片
    var showImage = !SharedRecordUtil.getInstance().getDbBoolen("mNoImgSwitch",false)
    var unActivateStatusAi = !SharedRecordUtil.getInstance().getIsActivateStatus() //未激活状态
    var isLocalMatch = SharedRecordUtil.getInstance().getLocalMatchAi()
    var token = ""
    //子秤公司id
    var company_id :Long = 0L
    var shopCode = ""
    //主秤id
    var mainShopCode = ""
    var mainCompanyId : Long = 0L

    //数据库是否可以使用
    var databaseError = false
    var isMainScale = SharedRecordUtil.getInstance().getIsMainScale()//是否为收银机
    //so库是否初始化完成
    var soIsInit = false //so是否init成功
    //so是否加载成功
    var liteengineSoStatus = false //AI识别和AR
    var mapruleSoStatus = false//AI算法
    var lockList = mutableListOf<String>()//锁定商品

    var isLoadSuccessLock = true//锁定之前 是否更新价格失败 true为更新成功 false更新失败
    //app类型标识
    /**
     * 商品类型
     * 0:大米
     * 1:水果
     * 2:大米，水果
     */
    var productType = 2
    //更新的机器版本号
    var appVersion = ""
}
