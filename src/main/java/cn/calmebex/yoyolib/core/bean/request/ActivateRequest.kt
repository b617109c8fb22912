/*
 * Request wrapper holding one optional ActivateInfo, which is null by default.
 */
package cn.calmebex.yoyolib.core.bean.request

class ActivateRequest(var activateInfo: ActivateInfo? = null)
