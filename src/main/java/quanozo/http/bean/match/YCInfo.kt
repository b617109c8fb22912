/*
 * Serializable holder for an item's name, score and absolute score; getYC simply returns
 * yoyo_code.
 */
package quanozo.http.bean.match

import java.io.Serializable

class YCInfo :Serializable{
    var yoyo_code: Int = 0
    var absolute_score: Float = 0.toFloat()
    var score: Float = 0.toFloat()
    var item_name: String? = null

    fun getYC():Int{
        return yoyo_code
    }
}
