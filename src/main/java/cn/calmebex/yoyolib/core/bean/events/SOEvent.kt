/*
 * Event with a success flag, exposed to Java as a plain field through JvmField.
 */
package cn.calmebex.yoyolib.core.bean.events

class SOEvent(@JvmField var isSuccess:Boolean)
