/*
 * Holds process-wide values as public static fields. Some are compile-time constants: device
 * identification strings, page and image sizes, timings and tip texts. Others are mutable statics
 * that other code reads and reassigns at runtime, so they act as shared state with no
 * synchronization between threads. The preview width and height are the only values read from
 * elsewhere; they are fetched from SharedRecordUtil when the class is first initialized.
 */
package cn.calmebex.common;

import cn.calmebex.yoyolib.core.utils.SharedRecordUtil;

/**
 * Smart Common
 * 常量
 */
public class SCommon {

    /**
     * SHOW_SCLOG 日志开关
     * CHECK_UPDATE 检查更新
     * SHOW_ADV 广告开关
     * SHOW_IMAGE 显示图像
     */
    public static boolean SHOW_SCLOG = true;

    /**
     * Still readable and writable, but any use of it draws a deprecation warning from the
     * compiler.
     */
    @Deprecated
    public static boolean CHECK_UPDATE =false;

    /**
     * As static final booleans set to literals, this flag and SHOW_IMAGE are compile-time
     * constants that Java copies into every class reading them, so changing one needs those
     * classes recompiled; SHOW_SCLOG above can instead be flipped at runtime.
     */
    public final static boolean SHOW_ADV = true;

    public final static boolean SHOW_IMAGE = true;


    /**
     * 缩放系数
     */
    public static float scaleImage = 2f;

    /**
     * 支持的最大分辨率
     */
    public static int supportW = 960;
    /**
     * 960 by 1280 is a 3:4 ratio.
     */
    public static int supportH = 1280;

    public static int WEIGHT_SLEEP = 80;
    public static int WEIGHT_MAX = 3;

    /**
     * 拍照延时
     */
    public static long CAPTURE_DELAY = 360;
    public static long CAPTURE_DELAY_FAST_MODE = 100;

    /**
     * DENSITY
     * <p>
     * 密度值：
     * 120  为ldpi
     * 160  为 mdpi
     * 240  为 hdpi
     * 320  为 xhdpi
     * 480  为 XXhdpi
     */
    public static int DENSITY = 160;


    public static final String shopNameKey = "ShopShopShopShop";

    public static final String shortcutsKey = "shortcutsKey";
    /**
     * 每页大小
     */
    public static int SHORTCUT_PAGE_SIZE = 24;
    /**
     * 24 items per page over 6 columns fills 4 rows, while the search page below, 12 over 6, fills
     * 2.
     */
    public static int SHORTCUT_PAGE_COLUMN = 6;

    public static int SEARCH_PAGE_SIZE = 12;
    public static int SEARCH_PAGE_COLUMN = 6;

    /**
     * Equals two search pages of 12.
     */
    public static int SEARCH_MAX_SIZE = 24;


    public static final String MAC_HUIHONG = "68:ed:a4";

    public static final String MAC_LONG_FEI = "";

    public static final String MAC_ZHONG_KE = "";

    public static final String MAC_YI_HENG = "38:01:46";

    public final static String IMG_FOLDER = "/tmpImages";


    public static final String MANUFACTURER_LONG_FEI = "LONGFLY";

    public static final String MANUFACTURER_HUI_HONG = "HUIHONG";

    public static final String MANUFACTURER_UAN_TECK = "SUNMI";

    public static final String MODEL_ZHONG_KE = "WINTEC";


    public static final String MODEL_ONE_PLUS_ONE = "oneplusone";

    public static final String BRAND_UAN_TECK = "SUNMI";

    public static final String BRAND_YI_HENG = "EHE";
    /**
     * 海信
     */
    public static final String BRAND_HISENSE = "Hisense";

    public static final String MODEL_YI_HENG = "ETLA";

    public static final String MODEL_TOLEDO = "FreshBase";

    public static final String BRAND_SAN_YU = "Android";
    public static final String MANUFACTURER_SANGYU = "SANGYU";
    public static final String MANUFACTURER_HISENSE = "HICS";

    public static final String MODEL_UAN_TECK = "UAN328";

    public static final String MODEL_QH_DA = "qh23da";
    public static final String MODEL_QH_DA_2 = "HT-AI";
    public static final String MODEL_QH_DA_3 = "HT-AI";


    public static String confIcon = "";


    /**
     * Thirty entries, indexes 0 to 29; neither the reference nor the elements are final, so any
     * code can replace the whole array or single tips at runtime.
     */
    public static String[] tips = {"未成功识别商品使用快捷键即可快速打印",
            "未成功识别商品使用快捷键即可快速打印",
            "未自动识别商品请点击识别按键再次识别",
            "通过拼音首字母、数字搜索商品",
            "请正确选择商品，否则会影响图片显示以及识别准确率",
            "右划展示框商品可改价",
            "点击单价数字可进行改价",
            "改价操作只能更改本秤上的价格",
            "可以切换自动识别和手动识别",
            "可以切换为手动或者手动打印",
            "非自动打印时，需要点击商品进行打印",
            "自主学习，越用越准，越用越快",
            "灯开亮，快拿放，袋口朝自己",
            "不称重时手不要放在秤盘上哦",
            "可以在识别的时候进行其他工作哦",
            "自动识别打印，人多也不慌张",
            "减少出错解放手指，助您称重无忧",
            "改价时更改价格不能为 0 哦",
            "商品展示框的左右切换需自动重启后生效",
            "账号名不能重复哦",
            "账号删除操作不可撤销哦",
            "单次改价不勾选，下次称重恢复原价",
            "改价勾选今日改价，商品第二日恢复原价",
            "改价时勾选永久改价，下次改价前商品价格不变",
            "摄像头有污渍时请及时擦拭并重启设备",
            "网络无法连接时请检查网线是否插入",
            "网络连接超时，请检查网线是否松动及主机是否开机",
            "只有管理员账户可以进行设置操作哦",
            "遇到问题后可根据上方的文字提示进行操作",
            "扫描二维码可以进行视频学习和问题反馈"};


    /*
    *  最大收藏数量
    * */
    public static final int SIZE_COLLECT_MAX = 500;

    /*
    * 预览界面识别时间间隔
    * */
    public static final long RESEE_TIMER = 300;


    public static final int SHIBIE_WIDTH_RATE = 5;
    /**
     * Width to height is 5:4, and PIC_WIDTH by PIC_HEIGHT below, 768 by 960, reduces to 4:5, the
     * same ratio turned on its side.
     */
    public static final int SHIBIE_HEIGHT_RATE = 4;

    /*
    * 预览界面 摄像头分辨率 长宽
    * */
    public static final int PIC_WIDTH = 768;
    public static final int PIC_HEIGHT = 960;

    /**
     * Read once during class initialization, so later changes to the stored preview size reach
     * these fields only if some code reassigns them; an exception thrown here would abort
     * initialization of the whole class.
     */
    public static int PREVIEW_WIDTH = SharedRecordUtil.getInstance().getPreviewWidth();
    public static int PREVIEW_HEIGHT = SharedRecordUtil.getInstance().getPreviewHeight();


    /**
     * final fixes only the array reference, so the nine bytes can still be overwritten by any code
     * holding it.
     */
    public static final byte[] ORDER_PAPER_ONE_PLUS_ONE = new byte[]{0x1B, 0x1C, 0x6C, 0x6F, 0x63, 0x61, 0x74, 0x0D, 0x0A};

    public static String conf = "";

    public static String labelJsons = "";

    /**
     * These runtime fields start false or empty and are changed only by code outside this class,
     * which uses them to pass state between otherwise unrelated parts of the program.
     */
    public static boolean runStatus = false;

    public static String cameraName = "";


    public static boolean isShowResult = false;

    public static String logsInfo = "";

    public static boolean isShowLog = false;


}
