/*
 * Thin helpers over the default EventBus for plain and sticky posting.
 */
package cn.calmebex.yoyolib.core.bean.eventbus

import org.greenrobot.eventbus.EventBus

inline fun <reified T> handleOneTimeStickyEvent(clazz: Class<T>, crossinline action: () -> Unit) {
    // Removing the sticky event makes it one-time: action runs only when a stored event was
    // actually removed.
    EventBus.getDefault().removeStickyEvent(clazz)?.let { action() }
}

fun postEvent(event:Any){
    EventBus.getDefault().post(event)
}

fun postStickyEvent(event:Any){
    EventBus.getDefault().postSticky(event)
}
