/*
 * Lets an AppCompatActivity obtain its view binding by delegation, passing the reified binding
 * class to ActivityViewBindingDelegate.
 */
@file:JvmName("ActivityViewBindingDelegateKt")

package base.delegate

import android.support.v7.app.AppCompatActivity
import android.viewbinding.ViewBinding

@Suppress("NOTHING_TO_INLINE")
inline fun <reified T : ViewBinding> AppCompatActivity.viewBinding() =
    ActivityViewBindingDelegate(T::class.java)
