package cn.calmebex.yoyolib.core.bean.request;

/**
 * EN: YoYo activity TAG, only supports specified TAG of YoYoActivity
 * CN:  YoYo激活界面，只支持YoYoActivity的指定TAG
 */
public enum YoYoActivityTag {

    /**
     * Plain constants without codes. Ordinals follow this declaration order, so reordering changes
     * them.
     */
    SETTING,
    STUDY,
    MANAGER

}
