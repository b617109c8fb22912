/*
 * Serializable holder pairing a numeric code with introduce, composition and effect text.
 */
package cn.calmebex.yoyolib.core.bean

import java.io.Serializable

class ItemYoyoInfo : Serializable {
    var yoyo_code = 0
    var introduce = ""
    var composition = ""
    var effect = ""
}
