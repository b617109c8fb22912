/*
 * Gives each subclass a presenter built by createPresenter during onCreate.
 */
package cn.calmebex.common.business

import android.os.Bundle
import android.support.v4.app.Fragment

/**
 * The older settings fragments' base: each makes its presenter when it is created.
 */
abstract class SCBaseFragment<P> : Fragment() {
    /**
     * Null until onCreate runs, so code that runs before it sees no presenter.
     */
    protected var presenter: P? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = createPresenter()
    }

    abstract fun createPresenter(): P
}
