/*
 * Deprecated serializable record of an operation: codes, operator, its timestamp and chosen result
 * type.
 */
package cn.calmebex.yoyolib.core.bean

/**
 * description ： 已废弃!!!!
 */
@Deprecated("废弃")
class AiOperationInfoBean : BaseBean() {
    var yoyo_code: Int = 0

    var sku_code:String? = null

    var operator:String? = null

    var operator_id:Int = 0

    var created_at:Long = 0

    /**
     * 选择结果类型
     */
    var choose_result_type:Int = 0

}
