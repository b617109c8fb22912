/*
 * Ties an owner's EventBus subscription to its lifecycle. The owner is registered with the default
 * bus on start and unregistered on stop, and each step is logged.
 */
package base.event

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.OnLifecycleEvent
import cn.calmebex.yoyolib.core.utils.logD
import org.greenrobot.eventbus.EventBus

class EventBusLifecycleObserver(
    private val owner: LifecycleOwner
) : LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun register() {
        // Skips registration when the owner is already on the bus, because EventBus throws on a
        // duplicate register call.
        if (!EventBus.getDefault().isRegistered(owner)) {
            EventBus.getDefault().register(owner)
            logD("EventBus-->${owner::class.java.simpleName} registered")
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun unregister() {
        EventBus.getDefault().unregister(owner)
        logD("EventBus-->${owner::class.java.simpleName} unregistered")
    }

}
