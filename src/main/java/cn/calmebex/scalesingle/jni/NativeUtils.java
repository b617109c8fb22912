package cn.calmebex.scalesingle.jni;

import java.io.Serializable;

public class NativeUtils implements Serializable {

    /**
     * 初始化模型库
     *
     * @param timestamp 时间戳
     * @param path      模值库路径
     * @return 句柄
     */
    public native static long init(long timestamp, String path);

    /**
     * 销毁模型
     *
     * @param handle 句柄
     */
    public native static void uninit(long handle);

    /**
     * 同步模值库
     *
     * @param handle    句柄
     * @param timestamp 时间戳
     * @param path      模值库路径
     */
    public native static int skusync(long handle, long timestamp, String path,int para);


    /**
     * 输出  检测匹配数据
     *
     * @param handle    句柄
     * @param calltime  时间戳
     * @param device    设备ID
     * @param md5       图片标识
     * @param ycNum     耶次码数量
     * @param ycCode    耶次码
     * @param flScore   置信度
     * @param mOutput  匹配到的商品 sku
     */
    public native static int getskuoutput(long handle, long calltime, String device, String md5, int ycNum,String[] ycCode, float[] flScore, YoyoOutput mOutput);

    /**
     * 标记实时学习耶次码
     *
     * @param handle      句柄
     * @param calltime    时间戳
     * @param md5         图片标识
     * @param userSkuCode sku
     */
    public native static int matchopt(long handle, long calltime,String md5, String userSkuCode,int learnMode);

    /**
     * 保存学习结果
     *
     * @param handle      句柄
     * @param timestamp 时间戳
     */
    public native static int statestock(long handle, long timestamp);
    /**
     * 获取版本信息
     *
     * @return 版本信息
     */
    public native static String version();
    /**
     * 更新sku编码和名字
     * @param handle 句柄
     * @param skuStatus skuStatus
     */
    public native static int updateSkuStatus(long handle, YoyoSkuStatus skuStatus);

    /**
     * 获取sku列表
     * @param handle
     * @param skuStatus
     */
    public native static int getSkuStatus(long handle, YoyoSkuStatus skuStatus);

    /**
     * 删除指定商品的学习数据
     *
     * @param handle     句柄
     * @param ycNum      耶次码数量
     * @param ycCode     耶次码
     * @param ycConf     置信度
     * @param skuStatus  删除的sku的信息
     */
    public native static int deleteLearnFeature(long handle, int ycNum, String[] ycCode, float[] ycConf, YoyoSkuStatus skuStatus);

    //设置实时学习功能
   //nKey : 0 nValue : 1/0 1-开启实时学习，0关闭实时学习
    public native static int mapSetParam(long handle, int nKey, int nValue);


    //获取实时学习功能
    public native static int mapGetParam(long handle, int nKey, int pnValue);


    /**
     * Instances are passed to native code, which reads these fields by name and type, so renaming
     * or retyping them breaks the native side.
     */
    public static class YoyoSkuInfo implements Serializable {
        public String skucode = "";
        public String skuname = "";
        public int locktag = 0;   //商品锁标志
        public int onSaletag = 0;   //商品上架标志
        /**
         * 3 is set by the two-argument constructor, which JniUtil uses when removing learning
         * data.
         */
        public int updateTag = 0; //商品更新标志 0 更新商品 2 删除商品

        public YoyoSkuInfo(int mlocktag, int monSaletag, String mskucode, String mskuname) {
            locktag = mlocktag;
            onSaletag = monSaletag;
            // updateTag is always 0 here.
            updateTag = 0;
            skucode = mskucode;
            skuname = mskuname;
        }

        /**
         * Lock and sale flags are 0; updateTag 3.
         */
        public YoyoSkuInfo(String mskucode, String mskuname) {
            locktag = 0;
            onSaletag = 0;

            updateTag = 3;
            skucode = mskucode;
            skuname = mskuname;
        }

        public YoyoSkuInfo(int mlocktag, int monSaletag, int mupdateTag, String mskucode, String mskuname) {
            locktag = mlocktag;
            onSaletag = monSaletag;
            updateTag = mupdateTag;
            skucode = mskucode;
            skuname = mskuname;
        }
    }

    /**
     * Callers set len to skuinfo.length; getSkuStatus fills both.
     */
    public static class YoyoSkuStatus
    {
        public int len = 0;
        public YoyoSkuInfo[] skuinfo;
    }

    /**
     * Filled by getskuoutput; skucode stays null when the native side sets nothing.
     */
    public static class YoyoOutput implements Serializable{
        public String[]   skucode ;
        public String[]   skuname;
        public int outnum =0;
    }

}
