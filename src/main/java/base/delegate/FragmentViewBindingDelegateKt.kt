/*
 * Creates a FragmentViewBindingDelegate for a Fragment from the reified binding class and the
 * fragment itself.
 */
@file:JvmName("FragmentViewBindingDelegateKt")

package base.delegate

import android.support.v4.app.Fragment
import android.viewbinding.ViewBinding

@Suppress("NOTHING_TO_INLINE")
inline fun <reified T : ViewBinding> Fragment.viewBinding() =
    FragmentViewBindingDelegate(T::class.java, this)
