/*
 * Keeps the latest value in a field and pushes it to the bar whenever the bar exists; ProgressBar
 * clamps values above 30.
 */
package cn.calmebex.yoyolib.views

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

/**
 * Shows how far the recognition server's activation has come: 30 is done. A value set before the
 * dialog has its view shows once it has.
 */
class DlgInitProgress : DialogFragment() {
    private var bar: ProgressBar? = null
    private var progress = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        bar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal).apply {
            max = 30
            // Inside apply, a bare progress would mean the bar's own, so the dialog's field is
            // named explicitly.
            progress = this@DlgInitProgress.progress
        }
        return bar
    }

    fun setProgress(progress: Int) {
        this.progress = progress
        // Before onCreateView the bar is null, so only the field changes.
        bar?.progress = progress
    }
}
