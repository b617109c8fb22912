package cn.calmebex.yoyolib.jni;

/**
 * so
 **/

public class NativeUtils {

    static {
        // Runs once, when the class is first used. If the library is absent, that first use fails
        // with UnsatisfiedLinkError.
        System.loadLibrary("yoyomaprule");
    }

    /*sku初始化
     * 参数nbid : 实例标识
     * skuf：sku文件路径
     * 返回值：一个句柄用于标识识别的实例,0代表错误*/
    public static native long init(String nbid, String skuf);

    /**
     * sku卸载
     * 参数handle 值 由init方法返回
     */
    public static native void uninit(long handle);

    /**
     * sku dll 版本信息
     * 返回值：版本号信息
     */
    public static native String version();
    /**
     * sku同步
     *参数curr_time:调用时间戳
     sku_f:新的sku路径
     */
    public static native int skusync(long handle, String curr_time, String sku_f);

    /**
     * 系统sku输出
     * 参数curr_time:调用时间戳
     md5:图片的md5
     sku_md5:正在使用的sku包的标识
     n:输出的topn
     skucode:候选sku
     map:候选sku的分数
     * 返回值：排好序的结果集
     */
    public static native String[] skuoutput(long handle, String curr_time, String md5, String sku_md5, int n, String[] skucode, float[] map);

    /**
     * sku匹配操作
     * 参数curr_time:调用时间戳
     md5:图片的md5
     skucodeafter:确认的topn1的sku标识
     */
    public static native int matchopt(long handle, String curr_time, String md5, String skucodeafter);
    /**
     * 状态管理
     * 参数curr_time:调用时间戳
     */
    public static native int statestock(long handle, String curr_time);

}
