/*
 * Wraps the native matching library behind one shared handle: it exports the product list to a
 * text file and passes match, learning and product-status calls through to NativeUtils. The static
 * handle is set by init on a background executor thread and reset by unInit. Every method other
 * than init checks that the handle is non-zero before reaching native code; otherwise it returns
 * null, -1 or an empty string, or does nothing. So init must have finished before matching,
 * learning or status calls have any effect. Non-zero native status codes are recorded through
 * FileUtil.writeSoErrorLog.
 */
package cn.calmebex.scalesingle.jni;

import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import cn.calmebex.yoyolib.core.aidl.YCInfo;
import cn.calmebex.yoyolib.core.aidl.YoYoItemInfo;
import cn.calmebex.yoyolib.core.utils.DictionaryUtil;
import cn.calmebex.yoyolib.core.utils.DownloadUtils;
import cn.calmebex.yoyolib.core.utils.FileUtil;
import cn.calmebex.yoyolib.core.utils.SCommon;
import cn.calmebex.yoyolib.core.utils.SLogUtils;
import cn.calmebex.yoyolib.core.utils.ScBaseConfig;
import cn.calmebex.yoyolib.core.utils.ScreenUtils;
import cn.calmebex.yoyolib.core.utils.SharedRecordUtil;
import cn.calmebex.yoyolib.core.utils.ThreadManager;

import com.blankj.utilcode.util.GsonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class JniUtil {

    public static String TAG="JniUtil";
    /**
     * Native library handle, where 0 means not initialized. Written by init on the executor thread
     * and reset to 0 by unInit.
     */
    public static long handle =0;
    /**
     * File the product list is exported to; its path is handed to both the native init and the
     * sync call.
     */
    public static String skupath = FileUtil.PATH+File.separator+"skupath/sku.txt";
    /**
     * Set true only after a successful native init and cleared in unInitSo; unInit on its own
     * leaves it unchanged.
     */
    public static boolean isLoadSo=false;

    /**
     * 初始化 匹配模型 异步执行
     * @param data  sku商品数据
     */
    public static void init(List<YoYoItemInfo> data) {
        Log.d(TAG,"init");
        // The export and native init run on the shared executor, so init returns before the handle
        // is set, and a call made straight afterwards may still see handle 0.
        ThreadManager.getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG,"开始初始化："+data.size()+"条");
                long time =System.currentTimeMillis();

                // Removing the old file first keeps rows from an earlier export out of this one.
                if(FileUtil.fileIsExists(skupath)){
                    FileUtil.deleteFile(skupath);
                }
                File path =new File(FileUtil.PATH+File.separator+"skupath");
                if(!path.exists()){
                    path.mkdirs();
                }
                File fl  =new File(path,"sku.txt");
                StringBuffer buffer=new StringBuffer();
                int count = 0;
                // 每 50 条写入一次文件
                for(int i=0;i<data.size();i++){
                    // One row per item: name, PLU, lock flag and on-sale flag, comma-separated and
                    // ending in CRLF.
                    buffer.append(data.get(i).itemName+","+data.get(i).getPlu()+","+ data.get(i).isLock+","+ data.get(i).isOn);
                    buffer.append("\r\n");
                    count++;

                    // Batches of 50 rows go to writeFileV1. With 120 items, writes happen at i=49
                    // and i=99, and the last 20 rows go at i=119. With 100 items, the reset at
                    // i=99 leaves count 0, so the tail write below is skipped and no row is
                    // written twice.
                    if(count==50){
                        FileUtil.writeFileV1(fl.getPath(),buffer.toString());
                        buffer.setLength(0);
                        count=0;
                    }

                    if(count>0&&i==data.size()-1){
                        FileUtil.writeFileV1(fl.getPath(),buffer.toString());
                    }
                }
                Log.d(TAG,"写入时间:"+(System.currentTimeMillis()-time));

                // With an empty list no row is written, so after the delete above the file is
                // absent, native init is skipped and handle stays 0.
                boolean skuFileExists=FileUtil.fileIsExists(skupath);
                SLogUtils.e("path："+skupath);
                if(skuFileExists){
                    // This config flag gates loading the matcher; when it is off, the exported
                    // file stays in place but handle remains 0.
                    if(ScBaseConfig.INSTANCE.getMapruleSoStatus()){
                        // The timestamp is in seconds. A 0 return means init failed, and none of
                        // the flags below change.
                        handle= NativeUtils.init(System.currentTimeMillis()/1000,skupath);
                        Log.d(TAG,"init:"+handle);
                        if(handle!=0){
                            DownloadUtils.isInitJNI = true;
                            isLoadSo=true;
                            SLogUtils.e("匹配So init 数据初始化成功");
                            String  version = JniUtil.getVersion();
                            Log.d(TAG,"匹配模型so版本:"+version);
                            // Applies the stored learning switch, with true passed to getDbBoolen
                            // as the fallback value.
                            matchLearningReal(SharedRecordUtil.getInstance().getDbBoolen("isStudy",true));
                        }
                    }

                }

            }
        });

    }

    /**
     * 反初始化
     */
    public static void unInit(){
        Log.d(TAG,"unInit");
        // The guard keeps a second call, or a call made before init succeeded, from passing 0 to
        // uninit.
        if(handle!=0){
            NativeUtils.uninit(handle);
            DownloadUtils.isInitJNI = false;
            handle =0;
        }
    }

    /**
     * 获取so版本
     * @return
     */
    public static String getVersion(){
        Log.d(TAG,"getVersion");
        String version="";
        // Returns an empty string when the library is not initialized.
        if(handle!=0){
            version = NativeUtils.version();
        }
        return version;
    }

    /**
     * 输出  检测匹配数据
     * @param calltime 时间戳
     * @param device   设备ID
     * @param md5      图片标识
     * @param ycNum        耶次码数量
     * @param ycCode      耶次码
     * @param flScore 置信度
     * @return      匹配到的商品 sku
     */
    public static String[] skuOutput(long calltime,String device,String md5,int ycNum,String[] ycCode,float[] flScore){
        long time =System.currentTimeMillis();

        if(handle!=0){
            // The native call fills this output object in place, and only its skucode array is
            // handed back.
            NativeUtils.YoyoOutput mOutput=new NativeUtils.YoyoOutput();
            int status = NativeUtils.getskuoutput(handle,calltime,device,md5,ycNum,ycCode,flScore,mOutput);
            Log.d(TAG,"so匹配输出时间:"+(System.currentTimeMillis()-time)+"  status  "+status);

            // A non-zero status is logged, yet whatever skucode the output holds is still
            // returned. Null means either no handle or no codes were filled.
            if(status!=0){
                FileUtil.writeSoErrorLog("getskuoutput:"+status);
            }

            if(mOutput.skucode!=null){
                return mOutput.skucode;
            }else{
                return null;
            }
        }else{
            return null;
        }

    }

    /**
     * 同步模值库
     * @param data
     */
    public static void skusync(List<YoYoItemInfo> data){
        Log.d(TAG,"skusync");
        ThreadManager.getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                int skusync=0;
                // Sync only runs against a live handle; without one the list is neither exported
                // nor sent.
                if(handle!=0){
                    Log.d(TAG,"开始同步："+data.size()+"条");
                    long time =System.currentTimeMillis();

                    // Rewrites sku.txt the same way init does, so the native sync reads the
                    // current list.
                    if(FileUtil.fileIsExists(skupath)){
                        FileUtil.deleteFile(skupath);
                    }
                    File path =new File(FileUtil.PATH+File.separator+"skupath");
                    if(!path.exists()){
                        path.mkdirs();
                    }
                    File fl  =new File(path,"sku.txt");
                    StringBuffer buffer=new StringBuffer();
                    int count = 0;
                    // 每 50 条写入一次文件
                    for(int i=0;i<data.size();i++){
                        buffer.append(data.get(i).itemName+","+data.get(i).plu+","+ data.get(i).isLock+","+ data.get(i).isOn);
                        buffer.append("\r\n");
                        count++;

                        if(count==50){
                            FileUtil.writeFileV1(fl.getPath(),buffer.toString());
                            buffer.setLength(0);
                            count=0;
                        }

                        if(count>0&&i==data.size()-1){
                            FileUtil.writeFileV1(fl.getPath(),buffer.toString());
                        }
                    }
                    Log.d(TAG,"同步写入时间:"+(System.currentTimeMillis()-time));

                    if(FileUtil.fileIsExists(skupath)){
                        // The last argument is fixed at 0, and a non-zero result is recorded in
                        // the error log.
                        skusync =NativeUtils.skusync(handle,System.currentTimeMillis()/1000,skupath,0);
                        if(skusync!=0){
                            FileUtil.writeSoErrorLog("skusync:"+skusync);
                        }
                        Log.d(TAG,"skusync:"+skusync);
                        SLogUtils.e("skusync"+skusync);
                        SLogUtils.e("匹配So sync 数据同步成功");
                    }

                }

            }
        });
    }

    /**
     * 设置实时学习开关
     * @param isOpen true 开启实时学习，false 关闭实时学习
     */
    public static int matchLearningReal(boolean isOpen){
        // -1 is what the caller gets when there is no handle.
        int status =-1;
        if(handle!=0){
            if(isOpen){
                // Key 0 is the real-time learning switch: 1 turns it on, 0 turns it off. The
                // status is logged and returned.
                status = NativeUtils.mapSetParam(handle,0,1);
            }else{
                status = NativeUtils.mapSetParam(handle,0,0);
            }

            SLogUtils.e((isOpen?"开启实时学习":"关闭实时学习")+"     "+status);
        }else{
            initErrorTips();
        }
        return status;
    }

    /**
     * 标记实时学习    耶次码
     * @param md5 图片标识
     * @param userSkuCode   sku
     */
    public static void matchOpt(String md5,String userSkuCode){
        Log.d(TAG,"matchOpt");
        // Skipped entirely when there is no handle or the sku code is null or empty; the learn
        // mode is fixed at 0 in this overload.
        if(handle!=0&&!TextUtils.isEmpty(userSkuCode)){
            int matchopt=NativeUtils.matchopt(handle,System.currentTimeMillis()/1000,md5,userSkuCode,0);

            // The on-screen trace appears only when SCommon.isShowLog is set.
            if(SCommon.isShowLog){
            ScreenUtils.screenLog("标记：" + userSkuCode + "\t\t " + md5+"\n");
            }

            if(matchopt!=0){
                FileUtil.writeSoErrorLog("matchopt:"+matchopt);
            }
            Log.d(TAG,"matchopt:"+matchopt);
        }
    }
    /**
     * Same as the overload above, but with a caller-chosen learn mode and no screen trace, and it
     * returns the native status, or -1 when skipped.
     */
    public static int matchOpt(String md5,String userSkuCode,int learnMode){
        Log.d(TAG,"matchOpt");
        int matchopt = -1;
        if(handle!=0&&!TextUtils.isEmpty(userSkuCode)){
            matchopt=NativeUtils.matchopt(handle,System.currentTimeMillis()/1000,md5,userSkuCode,learnMode);

            if(matchopt!=0){
                FileUtil.writeSoErrorLog("matchopt:"+matchopt);
            }
            Log.d(TAG,"matchopt:"+matchopt);
        }
        return matchopt;
    }
    /**
     * 保存学习结果
     */
    public static int saveLearning(){
        // -1 when uninitialized; 0 from the library means the learning state was saved.
        int status = -1;
        if(handle!=0){
            // Unlike the other native calls here, this timestamp is in milliseconds, not divided
            // by 1000.
            status = NativeUtils.statestock(handle,System.currentTimeMillis());
            SLogUtils.e("statestock:"+status);
            if(status==0){
                Log.d(TAG,"保存学习记录成功");
            }else{
                Log.d(TAG,"保存学习记录失败  status:"+status);
                FileUtil.writeSoErrorLog("statestock:"+status);
            }
        }
        return status;

    }

    /**
     * 反初始化应用
     */
    public static void unInitSo(){
        ThreadManager.getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                // The process is killed right after the handle is released, so this call ends the
                // app rather than returning control to it.
                unInit();
                isLoadSo = false;
                SLogUtils.e("反初始化so");
                Process.killProcess(Process.myPid());
            }
        });
    }

    /**
     * 全量 / 增量 更新 sku 信息  批量更新
     */
    public static int updateSkuStatus(List<YoYoItemInfo> list) {
        // Tag 0 marks every entry as an update, in line with the updateTag comment in YoyoSkuInfo.
        return updateSkuStatus(list, 0);

    }


    public static int deleteSkuStatus(List<YoYoItemInfo> list) {
        // Tag 2 marks every entry for deletion.
        return updateSkuStatus(list, 2);
    }

    /**
     * 更新商品状态的统一方法
     * @param list
     * @param tag
     */
    public static int updateSkuStatus(List<YoYoItemInfo> list,int tag) {
        int status = 0;
        // Null or empty lists return -1 before any native call is made.
        if (list == null || list.size() < 1) {
            SLogUtils.e("updateSkuStatus list null");
            return -1;
        }
        NativeUtils.YoyoSkuStatus skuStatus = new NativeUtils.YoyoSkuStatus();
        // len must equal the array length, and both are taken from the same list size.
        skuStatus.skuinfo = new NativeUtils.YoyoSkuInfo[list.size()];
        skuStatus.len = list.size();

        for (int i = 0; i < list.size(); i++) {
            YoYoItemInfo info = list.get(i);
            // The same tag goes on every entry, so one call either updates or deletes the whole
            // batch.
            skuStatus.skuinfo[i] = new NativeUtils.YoyoSkuInfo(
                    info.isLock, info.isOn,
                    tag,
                    info.plu, info.itemName);

        }
        // Without a handle the built array is discarded: nothing is sent and -1 is returned.
        if(handle!=0){
            status = NativeUtils.updateSkuStatus(handle,skuStatus);

            if (0 != status) {
                FileUtil.writeSoErrorLog("updateSkuStatus:"+status);
            }

            SLogUtils.e("updateSkuStatus  status:" + status
                    + "   tag:" + tag
                    + "   yoyoSkuInfo: " + GsonUtils.toJson(skuStatus));
            return status;
        }else{
            initErrorTips();
            return -1;
        }

    }

    /**
     * 获取 跟新 SKU 状态
     */
    public static void getSkuStatus() {
        if(handle==0){
            initErrorTips();
            return;
        }
        NativeUtils.YoyoSkuStatus skuStatus = new NativeUtils.YoyoSkuStatus();
        // The library fills skuStatus with len entries, and each entry's code is looked up as a
        // PLU in the dictionary.
        int status = NativeUtils.getSkuStatus(handle,skuStatus);

        if(0 ==status){
            // Entries whose code is not in the dictionary are skipped. Found items have their lock
            // and on-sale flags overwritten in the cached object.
            for (int i = 0; i < skuStatus.len; i++) {
                YoYoItemInfo itemInfo = DictionaryUtil.getInstance().findItemInfoByPlu(skuStatus.skuinfo[i].skucode);
                if (itemInfo != null) {
                    itemInfo.setIsLock(skuStatus.skuinfo[i].locktag);
                    itemInfo.setIsOn(skuStatus.skuinfo[i].onSaletag);
                }
            }

            // The whole dictionary, not only the changed items, is rewritten to dataPath so the
            // saved file matches the cache.
            Map<String, YoYoItemInfo> infoMap = DictionaryUtil.getInstance().getAllItemInfo();
            List<YoYoItemInfo> infoList = new ArrayList<>();

            for (Map.Entry<String, YoYoItemInfo> entry : infoMap.entrySet()) {
                infoList.add(entry.getValue());
            }
            //把更新过的商品信息同步到本地文件
            FileUtil.writeData(FileUtil.dataPath, infoList);
            SLogUtils.e("已更新So状态到缓存和文件");
        }else{
            SLogUtils.e("getSkuStatus status:"+status);
            FileUtil.writeSoErrorLog("getSkuStatus:"+status);
        }

    }



    /**
     * 矫正学习数据
     * @param ycInfos  耶次码信息
     * @return 删除学习数据结果,-1:so未初始化 或者ycNum值错误 ; 0:删除成功 ; 其他:删除失败
     */
    public static int correctionLearnData(List<YCInfo> ycInfos,List<YoYoItemInfo> list) {
        if (handle == 0) {
            initErrorTips();
            return -1;
        }
        long time = new Date().getTime();
        // A null ycInfos throws here; an empty one returns -1 without calling the library.
        int len = ycInfos.size();
        if(len<=0){
            SLogUtils.e("矫正学习数据,传入数据异常");
            return -1;
        }
        // Items go through the two-argument constructor, so each carries updateTag 3 with lock and
        // on-sale flags of 0.
        NativeUtils.YoyoSkuInfo[] skuInfos = changeToYoyoSkuInfo(list);
        String[] ycCode = new String[len];
        float[] score = new float[len];
        // ycCode and score are parallel arrays of length len. For two entries with codes 12 and
        // 34, ycCode is {"12","34"} and score holds their absolute scores in the same order.
        for(int n=0;n<ycInfos.size();n++) {
            YCInfo ycInfo = ycInfos.get(n);
            ycCode[n] = ycInfo.getYC() + "";
            score[n] = ycInfo.getAbsolute_score();
        }
        NativeUtils.YoyoSkuStatus skuStatus = createSkuStatusBean();
        skuStatus.skuinfo = skuInfos;
        skuStatus.len = skuInfos.length;
        SLogUtils.e("skuStatus  " + GsonUtils.toJson(skuStatus));

        // len is passed as the count for both arrays, and skuStatus names the products whose
        // learned features are to be removed.
        int feature = NativeUtils.deleteLearnFeature(handle, len, ycCode, score, skuStatus);
        //0 成功
        //其他 失败
        if (0 != feature) {
            FileUtil.writeSoErrorLog("deleteLearnFeature:"+feature);
        }
        SLogUtils.e("矫正学习数据 feature  == " + feature+"  矫正学习数据耗时 "+(new Date().getTime()-time));
        return feature;
    }







    /**
     * 删除sku列表的学习数据
     *
     * @return 删除学习数据结果,-1:so未初始化 ; 0:删除成功 ; 其他:删除失败
     */
    public static int delLearnData(YoYoItemInfo iteminfo) {
        if (handle == 0) {
            initErrorTips();
            return -1;
        }
        // Wraps the single item in a list so it goes through the same conversion and removal path
        // as a batch.
        List<YoYoItemInfo> list = new ArrayList<>();
        list.add(iteminfo);
        NativeUtils.YoyoSkuInfo[] skuInfos = changeToYoyoSkuInfo(list);
        return removeLearnData(skuInfos);
    }


    //把 YoyoItemInfo 类型 转换 成 YoyoSkuInfo 类型
    private static NativeUtils.YoyoSkuInfo[] changeToYoyoSkuInfo(List<YoYoItemInfo> list){
        NativeUtils.YoyoSkuInfo[] skuInfos = new NativeUtils.YoyoSkuInfo[list.size()];
        for (int n = 0; n < list.size(); n++) {
            YoYoItemInfo iteminfo = list.get(n);
            // Only the PLU and name are copied; this constructor fixes updateTag at 3.
            skuInfos[n] = new NativeUtils.YoyoSkuInfo(iteminfo.plu, iteminfo.itemName);
        }
        return skuInfos;
    }

    /**
     * 按 sku 删除学习数据
     *
     * @param skuInfos
     */
    private static int removeLearnData(NativeUtils.YoyoSkuInfo[] skuInfos) {
        // Checked again because this private method is the shared removal step.
        if(handle == 0){
            initErrorTips();
            return -1;
        }
        NativeUtils.YoyoSkuStatus skuStatus = createSkuStatusBean();
        skuStatus.skuinfo = skuInfos;
        skuStatus.len = skuInfos.length;
        // Removal goes through updateSkuStatus with entries carrying updateTag 3 from the
        // conversion, unlike the 0 and 2 used by updateSkuStatus(list, tag).
        int skustatus = NativeUtils.updateSkuStatus(handle, skuStatus);
        if (0 != skustatus) {
            FileUtil.writeSoErrorLog("updateSkuStatus:"+skustatus);
        }
        Log.d("JNIUtil","删除学习数据  skustatus:"+skustatus);
        return skustatus;
    }

    private static void initErrorTips(){
        // Only logs; each caller supplies its own -1 or early return.
        Log.d("JNIUtil","so 未初始化或者初始化失败");
    }

    /** 创建 skuStatus bean*/
    private static NativeUtils.YoyoSkuStatus createSkuStatusBean(){
        // The returned bean has len 0 and a null skuinfo array, so callers set both before any
        // native call.
        return new NativeUtils.YoyoSkuStatus();
    }


}
