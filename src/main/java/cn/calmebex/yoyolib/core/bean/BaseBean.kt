/*
 * Empty Serializable base class, so subclasses such as AiOperationInfoBean can be serialized.
 */
package cn.calmebex.yoyolib.core.bean

import java.io.Serializable

open class BaseBean: Serializable
