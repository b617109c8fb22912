/*
 * Global mutable settings held in public static fields, readable and writable from anywhere in the
 * program.
 */
package cn.calmebex.yoyolib.utils;

public class ConstantUtils {
    public static boolean SHOW_SCLOG = true;

    /**
     * 主动查询请求key
     */
    public static String key = "";

    /**
     * 获取baseurl
     */
    public static String baseUrls = "";

    public static long delayTime = 0;

    /**
     * 主动查询允许请求时间间隔
     */
    public static final long RESEE_TIMER = 300;


    /**
     * Preview size of 900 wide by 1600 high, a portrait shape.
     */
    public static int PREVIEW_WIDTH = 900;
    public static int PREVIEW_HEIGHT = 1600;

    /**
     * 设置和识别的最小差值.区分是否有商品到来
     */
    public static int AiCheckMinWeight = 20;

}
