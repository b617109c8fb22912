/*
 * Defers a subclass's setup until the fragment first resumes while not hidden, runs lazyInit once
 * per view, and reports visibility on every resume and pause.
 */
package cn.calmebex.yoyolib.ui.setting

import android.support.annotation.LayoutRes
import base.AppFragment
import cn.calmebex.yoyolib.core.utils.logI

abstract class LazyFragment(@LayoutRes layoutId: Int) : AppFragment(layoutId) {

    private var isFragmentLoaded = false

    override fun onResume() {
        super.onResume()
        // A hidden fragment skips setup here and waits for a later resume.
        if (!isFragmentLoaded && !isHidden) {
            logI("${this::class.java.simpleName} --> onResume")
            lazyInit()
            isFragmentLoaded = true
        }

        onVisibilityChanged(true)
    }

    override fun onPause() {
        super.onPause()

        onVisibilityChanged(false)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Resetting lets lazyInit run again for the next view.
        isFragmentLoaded = false
    }

    abstract fun lazyInit()

    open fun onVisibilityChanged(visible: Boolean) {
        logI("${this::class.java.simpleName} --> onVisibilityChanged = $visible")
    }
}
