/*
 * Empty marker interfaces that type a settings view and its presenter.
 */
package cn.calmebex.yoyolib.setings

/**
 * The older camera settings tab's view and presenter.
 */
interface ScaleItemContract {
    interface IScaleView

    interface IScalePresenter
}
