/*
 * Event that carries a single integer size value in a mutable property.
 */
package cn.calmebex.yoyolib.core.bean.events

class ToastEvent(var size:Int)
