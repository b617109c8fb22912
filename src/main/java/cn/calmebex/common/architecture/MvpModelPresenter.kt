/*
 * Subclasses supply the view at construction; createModel runs lazily, once, on the first read of
 * model, after the subclass is fully constructed.
 */
package cn.calmebex.common.architecture

/**
 * A presenter over its view and the model it makes for itself (createModel), made on first use.
 */
abstract class MvpModelPresenter<V, M>(protected val view: V) {
    val model: M by lazy { createModel() }

    abstract fun createModel(): M
}
