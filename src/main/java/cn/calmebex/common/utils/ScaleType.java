/*
 * Declares a fixed set of scale type constants with no fields or methods, so only each constant's
 * name and declaration order (ordinal) tell them apart.
 */
package cn.calmebex.common.utils;

/**
 * 称的呼出类型
 */
public enum ScaleType
{
    SDKLITE,
    HUI_HONG,
    ONE_PLUS_ONE,
    LONG_FEI,
    ZHONG_KE,
    TOLEDO,
    YI_HENG,
    SAN_YU,
    UAN_TECK,
    QH_DA,
    ZCA,
    HISENSE,
    WUMART,
    ABX,
    RONGTA,
    TOSO,
    RONSING,
    RUTUAI,
    ZHIQI,
    WOOLEEPOS,
    BPLUS,
    EJTBPLUS,
    LIANGTEN,
    HENGDING,
    KAIYUE,
    ZHONGJI,
    LIANGYUE,
    TMP
}
