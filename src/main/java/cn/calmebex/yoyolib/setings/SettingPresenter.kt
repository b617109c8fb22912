package cn.calmebex.yoyolib.setings

/**
 * The presenter the older camera settings tabs create for themselves.
 */
class SettingPresenter(val view: ScaleItemContract.IScaleView) : ScaleItemContract.IScalePresenter
