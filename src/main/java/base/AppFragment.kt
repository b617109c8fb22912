/*
 * Gives subclasses a layout inflated from the constructor's resource id and an opt-in EventBus
 * hookup, which is decided once in onCreate.
 */
package base

import android.os.Bundle
import android.support.annotation.LayoutRes
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import base.event.EventBusLifecycleObserver
import base.ui.UIStateEvent

/**
 * A Fragment that inflates its layout, and registers with EventBus while started when
 * useEventBus returns true.
 */
abstract class AppFragment(@LayoutRes private val layoutId: Int) : Fragment(), UIStateEvent.EventBusStateEvent {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // useEventBus is read only here, so changing its answer after creation attaches nothing.
        if (useEventBus()) {
            lifecycle.addObserver(EventBusLifecycleObserver(this))
        }
    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself; the container only supplies layout params.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(layoutId, container, false)

    /**
     * The default is no EventBus; a subclass overrides this to return true.
     */
    override fun useEventBus(): Boolean = false
}
