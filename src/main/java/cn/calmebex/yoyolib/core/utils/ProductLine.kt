/*
 * Names two product lines, each carrying an int code, and Constant compares productType against
 * POS's code.
 */
package cn.calmebex.yoyolib.core.utils

sealed class ProductLine (var line: Int){
    object POS: ProductLine(0x01)
    object SDK: ProductLine(0x02)
}
