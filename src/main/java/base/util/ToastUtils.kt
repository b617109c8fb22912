/*
 * Shows short, centered-short and long toasts from any thread through a process-wide singleton
 * created once by INITIALIZE. Each kind keeps one reusable Runnable that stores the latest text.
 * When it runs, the Runnable creates its Toast once, then updates the text and shows it again, so
 * repeated calls reuse the same Toast. Calls on the main thread run at once; calls from other
 * threads are posted to a main-looper Handler.
 */
package base.util

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.support.annotation.StringRes
import android.view.Gravity
import android.widget.Toast

class ToastUtils private constructor(context: Context) {

    private var mContext: Context? = null

    private var mShortToast: ToastRunnable? = null

    private var mShortCenterToast: ToastCenterRunnable? = null

    private var mLongToast: ToastRunnable? = null

    companion object {
        @Volatile
        private var sToast: ToastUtils? = null

        private lateinit var HANDLER: Handler

        /**
         * Double-checked creation. Calls after the first are ignored, so the context from the
         * first call is the one that is kept.
         */
        @JvmStatic
        fun INITIALIZE(context: Context) {
            if (sToast == null) {
                synchronized(ToastUtils::class.java) {
                    if (sToast == null) {
                        sToast = ToastUtils(context)
                    }
                }
            }
        }

        /**
         * Runs inline on the main thread, and otherwise posts to HANDLER so the Toast is built and
         * shown on the main looper.
         */
        private fun show(runnable: Runnable?) {
            if (Looper.getMainLooper() === Looper.myLooper()) {
                runnable?.run()
            } else {
                runnable?.let { HANDLER.post(it) }
            }
        }

        /**
         * Before INITIALIZE, sToast is null, so no runnable is created and the call does nothing.
         * After that, each kind's runnable is created once and reused.
         */
        fun showCenterToast(str: String?) {
            if (sToast?.mShortCenterToast == null) {
                sToast?.mShortCenterToast = ToastCenterRunnable(Toast.LENGTH_SHORT)
            }
            sToast?.mShortCenterToast?.setText(str)
            show(sToast?.mShortCenterToast)
        }

        @JvmStatic
        fun showToast(str: String?) {
            if (sToast?.mShortToast == null) {
                sToast?.mShortToast = ToastRunnable(Toast.LENGTH_SHORT)
            }
            sToast?.mShortToast?.setText(str)
            show(sToast?.mShortToast)
        }

        /**
         * Resolves the resource through the stored application context. Before INITIALIZE this
         * yields null, which showToast then ignores.
         */
        fun showToast(@StringRes res: Int) {
            showToast(sToast?.mContext?.getString(res))
        }

        @JvmStatic
        fun showLongToast(str: String?) {
            if (sToast?.mLongToast == null) {
                sToast?.mLongToast = ToastRunnable(Toast.LENGTH_LONG)
            }
            sToast?.mLongToast?.setText(str)
            show(sToast?.mLongToast)
        }

        fun showLongToast(@StringRes res: Int) {
            showLongToast(sToast?.mContext?.getString(res))
        }
    }

    init {
        // Keeps an application context rather than the caller's context, so the singleton does not
        // hold on to an activity.
        val app = context as? Application ?: context.applicationContext
        mContext = app
        // Assigned here, and the constructor runs only once through INITIALIZE.
        HANDLER = Handler(Looper.getMainLooper())
    }

    @SuppressLint("ShowToast")
    private class ToastRunnable(private val duration: Int) : Runnable {
        private var mToast: Toast? = null
        private var text: String? = null

        fun setText(text: String?) {
            this.text = text
        }

        override fun run() {
            if (sToast == null) {
                throw RuntimeException("SCToast has not been initialized")
            }
            // The Toast is created on the first run with the stored text and duration. On later
            // runs only setText refreshes it.
            if (mToast == null) {
                mToast = Toast.makeText(sToast?.mContext, text, duration)
            }
            mToast?.setText(text)
            mToast?.show()
        }
    }

    @SuppressLint("ShowToast")
    private class ToastCenterRunnable(private val duration: Int) : Runnable {
        private var mToast: Toast? = null
        private var text: String? = null

        fun setText(text: String?) {
            this.text = text
        }

        override fun run() {
            if (sToast == null) {
                throw RuntimeException("SCToast has not been initialized")
            }
            if (mToast == null) {
                mToast = Toast.makeText(sToast?.mContext, text, duration)
            }
            // Gravity is applied again on each run, centering the toast with zero offsets.
            mToast?.setGravity(Gravity.CENTER, 0, 0)
            mToast?.setText(text)
            mToast?.show()
        }
    }
}
