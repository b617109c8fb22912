/*
 * Copies three path strings from core.utils.Constant when this class is first loaded, so their
 * values are fixed from then on.
 */
package cn.calmebex.yoyolib.ui.http.download;

/**
 * Where the learnt map file is kept: the paths of core.utils.Constant.
 */
public class Constant {
    public static final String PATH_SKU = cn.calmebex.yoyolib.core.utils.Constant.getPathSku();
    public static final String PATH_SKU_MAP = cn.calmebex.yoyolib.core.utils.Constant.getPathSkuMap();
    public static final String PATH_SKU_MAP_TMP = cn.calmebex.yoyolib.core.utils.Constant.getPathSkuMapTmp();
}
