/*
 * Provides a read-only property delegate that builds an activity's view binding on first access.
 * It caches the result and returns that same instance on every later read.
 */
package base.delegate

import android.app.Activity
import android.view.LayoutInflater
import android.viewbinding.ViewBinding
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class ActivityViewBindingDelegate<T : ViewBinding>(
    private val bindingClass: Class<T>
) : ReadOnlyProperty<Activity, T> {

    private var binding: T? = null

    /**
     * Reflectively calls the binding class's static inflate(LayoutInflater) with the activity's
     * inflater, then stores the cast result in binding.
     */
    override fun getValue(thisRef: Activity, property: KProperty<*>): T =
        binding ?: (bindingClass.getMethod("inflate", LayoutInflater::class.java).invoke(null, thisRef.layoutInflater) as T)
            .also { binding = it }

}
