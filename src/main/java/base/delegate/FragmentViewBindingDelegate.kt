/*
 * A read-only property delegate whose only state is one cached binding, replaced whenever the
 * fragment's view changes.
 */
package base.delegate

import android.support.v4.app.Fragment
import android.view.View
import android.viewbinding.ViewBinding
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * Binds the fragment's view through the binding class's static bind(View), once per view.
 */
class FragmentViewBindingDelegate<T : ViewBinding>(
    private val bindingClass: Class<T>,
    private val fragment: Fragment
) : ReadOnlyProperty<Fragment, T> {

    private var binding: T? = null

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Fragment, property: KProperty<*>): T {
        // Reading the property before onCreateView or after onDestroyView throws, since
        // fragment.view is null at those times.
        val view = fragment.view ?: throw IllegalStateException("${fragment::class.java.simpleName} has no view")
        // This is an identity check on root: after the view is recreated, root no longer matches
        // and a fresh binding is made.
        binding?.let { if (it.root === view) return it }
        // bindingClass must have a static bind(View), which is why invoke gets a null receiver.
        return (bindingClass.getMethod("bind", View::class.java).invoke(null, view) as T).also { binding = it }
    }
}
