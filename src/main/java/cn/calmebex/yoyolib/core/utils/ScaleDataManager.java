/*
 * Keeps the scale's item dictionary in step with item lists pushed in from outside, and mirrors it
 * to the cloud and to disk. initTransferData is the hub: it normalizes names, fills in missing
 * lock and on-sale flags and stores each item through DictionaryUtil. It then takes a snapshot of
 * every stored item, posts a count event, uploads the items in batches, starts icon matching and
 * image downloads, and writes the map to FileUtil.dataPath. setScaleData only stores entries, so
 * finishScale must follow it to push the whole dictionary through initTransferData. Upload, icon
 * matching and image fetching run on the ThreadManager executor, so they finish after the caller
 * returns.
 */
package cn.calmebex.yoyolib.core.utils;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import cn.calmebex.yoyolib.core.aidl.YoYoItemInfo;
import cn.calmebex.yoyolib.core.bean.ItemYoyoInfo;
import cn.calmebex.yoyolib.core.bean.ScaleDataBean;
import cn.calmebex.yoyolib.core.bean.events.ToastEvent;
import cn.calmebex.yoyolib.core.bean.request.PriceUnitType;
import cn.calmebex.yoyolib.core.match.icon.IconMatchUtilsV2;
import cn.calmebex.yoyolib.ui.http.bean.ItemSkuIconBean;
import cn.calmebex.yoyolib.ui.http.bean.ItemSkuInfo;
import cn.calmebex.yoyolib.ui.http.bean.ResponseData;
import cn.calmebex.yoyolib.ui.http.bean.SkuInfoBody;
import cn.calmebex.yoyolib.ui.http.download.DownloadLimitManager;
import cn.calmebex.yoyolib.ui.http.http.CloudHttpService;
import cn.calmebex.yoyolib.ui.http.http.HttpServiceCallBack;

import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

public class ScaleDataManager {
    /**
     * Created eagerly, so every caller of getInstance shares one instance, with one lock list,
     * pinyin flag, key, code and operator.
     */
    private static ScaleDataManager manager = new ScaleDataManager();

    public static ScaleDataManager getInstance() {
        return manager;
    }

    /**
     * Remembered across calls. The one-argument initTransferData, and so finishScale, reuses
     * whatever the last two-argument call set; before any such call the value is true.
     */
    private boolean isChinese2Pinyin = true;
    /**
     * Lock keywords, replaced on every call to initTransferData with a non-empty list.
     */
    private List<String> lockList = new ArrayList<>();

    public void initTransferData(List<YoYoItemInfo> items, boolean isChinese2Pinyin) {
        this.isChinese2Pinyin = isChinese2Pinyin;
        initTransferData(items);
    }

    public void initTransferData(List<YoYoItemInfo> items) {
        try {
            if (items != null && items.size() > 0) {
                // Lock keywords come from ScBaseConfig when its lock list has loaded, and
                // otherwise from the bundled lock_keywords.json read through IconMatchUtilsV2.
                if (ScBaseConfig.INSTANCE.isLoadSuccessLock()) {
                    lockList = ScBaseConfig.INSTANCE.getLockList();
                    SLogUtils.i("lockList:" + GsonUtils.toJson(lockList));
                } else {
                    String lockString = IconMatchUtilsV2.INSTANCE.readJson("lock_keywords.json", App.INSTANCE);
                    lockList = GsonUtils.getGson().fromJson(lockString, new TypeToken<List<String>>() {
                    }.getType());
                }

                for (YoYoItemInfo info : items) {
                    YoYoItemInfo localInfo = DictionaryUtil.getInstance().findItemInfoByPlu(info.getPlu());
                    //空格 去除
                    if (info.itemName.contains(",") || info.itemName.contains(" ")) {
                        // Commas are removed too. This runs before the comparison with the stored
                        // item, so "a b,c" is compared and stored as "abc".
                        info.itemName = info.itemName.replace(",", "").replace(" ", "");
                    }
                    //本地有是一样的,并且在不做处理直接下一个
                    if (localInfo != null && localInfo.isSameInfo(info)) {
                        continue;
                    }

                    // Only a flag outside 0 and 1 is filled in. An item matching the stored one by
                    // name and PLU keeps the stored value; any other item gets 1 when its name
                    // contains a keyword and 0 otherwise. With keywords ["bulk", "loose"] and the
                    // name "loosepeas", the first pass sets 0, then the second sets 1 and stops.
                    if (!(info.getIsLock() == 0 || info.getIsLock() == 1)) {
                        if (info.isSameNamePlu(localInfo)) {
                            if (localInfo != null)
                                info.setIsLock(localInfo.getIsLock());
                        } else {
                            if (lockList.size() > 0) {
                                for (int j = 0; j < lockList.size(); j++) {
                                    if (info.getItemName().contains(lockList.get(j))) {
                                        info.setIsLock(1);
                                        break;
                                    } else {
                                        info.setIsLock(0);
                                    }
                                }
                            } else {
                                info.setIsLock(0);
                            }
                        }
                    }
                    // The on-sale flag follows the same rule, except that an item not matching the
                    // stored one defaults to 1.
                    if (!(info.getIsOn() == 0 || info.getIsOn() == 1)) {
                        if (info.isSameNamePlu(localInfo)) {
                            if (localInfo != null)
                                info.setIsOn(localInfo.getIsOn());
                        } else {
                            info.setIsOn(1);
                        }
                    }
                    // The flag together with an empty pinyin selects updateItem. An item that
                    // already carries pinyin, or any item when the flag is off, goes through
                    // updateItemNoPinyin.
                    if ((isChinese2Pinyin) && (TextUtils.isEmpty(info.getPinyin()))) {
                        DictionaryUtil.getInstance().updateItem(info);
                    } else {
                        DictionaryUtil.getInstance().updateItemNoPinyin(info);
                    }
                }

                // The snapshot covers every stored item, not only this batch, so the count,
                // uploads, downloads and file all hold the whole dictionary.
                Map<String, YoYoItemInfo> itemInfo = DictionaryUtil.getInstance().getAllItemInfo();
                List<YoYoItemInfo> yoYoItemInfoList = new ArrayList<>();
                for (Map.Entry<String, YoYoItemInfo> entry : itemInfo.entrySet()) {
                    yoYoItemInfoList.add(entry.getValue());
                }
                SLogUtils.i("本地商品数量:" + yoYoItemInfoList.size());
                EventBus.getDefault().post(new ToastEvent(yoYoItemInfoList.size()));
                sendData(yoYoItemInfoList);
                DownloadUtils.downloadMap(yoYoItemInfoList);

                // Only this branch persists the map; the empty-input branch below leaves the file
                // as it is.
                FileUtil.writeData(FileUtil.dataPath, itemInfo);
            } else {
                // Null or empty input still republishes the stored dictionary, but on the
                // executor, so the caller returns before the count event is posted.
                ThreadManager.getExecutorService().execute(() -> {
                    Map<String, YoYoItemInfo> itemInfoMap = DictionaryUtil.getInstance().getAllItemInfo();
                    List<YoYoItemInfo> yoYoItemInfoList = new ArrayList<>();
                    for (Map.Entry<String, YoYoItemInfo> entry : itemInfoMap.entrySet()) {
                        yoYoItemInfoList.add(entry.getValue());
                    }
                    SLogUtils.i("本地商品数量:" + yoYoItemInfoList.size());
                    EventBus.getDefault().post(new ToastEvent(yoYoItemInfoList.size()));
                    try {
                        sendData(yoYoItemInfoList);
                        DownloadUtils.downloadMap(yoYoItemInfoList);
                    } catch (Exception e) {
                        SLogUtils.e(Log.getStackTraceString(e));
                    }
                });
            }
        } catch (Exception e) {
            // A failure anywhere in the non-empty path ends the whole pass. Items stored before it
            // stay stored, and nothing is uploaded or written.
            e.printStackTrace();
        }
    }

    /**
     * Skips null or empty lists. dealData and updateIcon only queue work on the executor, so
     * addAll can run before either of them has finished.
     */
    private void sendData(@Nullable List<YoYoItemInfo> yoyoItemInfos) {
        if (yoyoItemInfos != null && yoyoItemInfos.size() > 0) {
            dealData(yoyoItemInfos);

            DictionaryUtil.getInstance().addAll(yoyoItemInfos);

            updateIcon(yoyoItemInfos);
        }
    }

    /**
     * Uploads in chunks of 1000 from a background task, pausing 200 ms after each. For example,
     * 2500 items go out as 1000, 1000 and 500, and the last chunk is sent when times reaches the
     * list size. index counts items within the current chunk, while times counts over the whole
     * list.
     */
    private void dealData(List<YoYoItemInfo> yoyoItemInfos) {
        ThreadManager.getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                int index = 0;
                int times = 0;
                List<SkuInfoBody.SkuListBean> skuListBeans = new ArrayList<>();
                for (YoYoItemInfo yoYoItemInfo : yoyoItemInfos) {
                    SkuInfoBody.SkuListBean skuListBean = new SkuInfoBody.SkuListBean();
                    skuListBean.setSku_code(yoYoItemInfo.plu);
                    skuListBean.setSku_name(yoYoItemInfo.itemName);
                    skuListBean.setIs_on(yoYoItemInfo.isOn);
                    skuListBean.setIs_lock(yoYoItemInfo.isLock);
                    skuListBean.setPrice(yoYoItemInfo.unitPrice);
                    skuListBean.setPrice_unit(yoYoItemInfo.unitType.getCode());
                    skuListBeans.add(skuListBean);

                    index++;
                    times++;
                    if (index == 1000 || times == yoyoItemInfos.size()) {
                        // A copy is sent because uploadSkuData clears the list it receives when
                        // the request ends.
                        uploadSkuData(new ArrayList<>(skuListBeans));
                        try {
                            Thread.sleep(200);
                            skuListBeans = new ArrayList<>();
                            index = 0;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    private void uploadSkuData(List<SkuInfoBody.SkuListBean> skuListBeans) {
        // Each request carries the device serial from DeviceUtil alongside the batch. Success and
        // error both just clear the batch, with no retry.
        CloudHttpService.getInstance().uploadTransSkuData(new SkuInfoBody(DeviceUtil.getSerialId(App.INSTANCE), skuListBeans), new HttpServiceCallBack<ResponseData<Object>>() {
            @Override
            public void onHttpServiceFinished(ResponseData<Object> data) {
                skuListBeans.clear();
            }

            @Override
            public void onHttpServiceError(int errCode, String msg) {
                skuListBeans.clear();
            }
        });
    }

    /**
     * Re-runs icon matching over every stored item rather than a given subset.
     */
    public void updateIcon() {
        Map<String, YoYoItemInfo> allYoYoInfoList = DictionaryUtil.getInstance().getAllItemInfo();
        List<YoYoItemInfo> itemInfoList = new ArrayList<>(allYoYoInfoList.values());
        updateIcon(itemInfoList);
    }

    /**
     * Does nothing until IconMatchUtilsV2 reports that its icons are initialized. Each matched SKU
     * whose PLU is stored and whose image_url is non-empty sets that item's tupian and joins the
     * download list. A failure on one SKU is logged and the rest continue.
     */
    private void updateIcon(List<YoYoItemInfo> itemInfoList) {
        ThreadManager.getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                if (IconMatchUtilsV2.INSTANCE.isInitIcon()) {
                    ItemSkuIconBean matchBean = IconMatchUtilsV2.INSTANCE.matchYoYoIconInfo(itemInfoList);
                    List<ItemYoyoInfo> list = matchBean.yoyoItems;
                    List<ItemSkuInfo> itemSkuInfos = matchBean.skuItems;
                    List<ItemSkuInfo> needDownloadImg = new ArrayList<>();
                    if (itemSkuInfos != null && itemSkuInfos.size() > 0) {
                        SLogUtils.i("解析 更新  itemSkuInfos ---> " + itemSkuInfos.size());
                        for (ItemSkuInfo itemSkuInfo : itemSkuInfos) {
                            try {
                                YoYoItemInfo itemOld = DictionaryUtil.getInstance().findItemInfoByPlu(itemSkuInfo.sku_code);
                                if (itemOld != null && itemSkuInfo.image_url != null && itemSkuInfo.image_url.length() > 0) {
                                    needDownloadImg.add(itemSkuInfo);
                                    itemOld.setTupian(itemSkuInfo.image_url);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                SLogUtils.e("printStackTrace --> " + e.toString());
                            }

                        }
                    }
                    updateImages(needDownloadImg);
                }
            }
        });
    }

    /**
     * Returns early on an empty list or when image display is off in ScBaseConfig. Local match
     * uses a fixed static host. Otherwise the AI URL has its ":8081" port swapped for
     * ":8900/static", and the fixed host is used instead when the result has no host left.
     */
    private void updateImages(List<ItemSkuInfo> itemSkuInfo) {
        if (itemSkuInfo == null || itemSkuInfo.size() < 1)
            return;
        if (!ScBaseConfig.INSTANCE.getShowImage()) {
            return;
        }

        try {
            List<String> urls = new ArrayList<>();
            String url;
            if (ScBaseConfig.INSTANCE.isLocalMatch()) {
                url = "http://static.vendor.example";
            } else {
                url = SharedRecordUtil.getInstance().getAiUrl().replace(":8081", ":8900/static");
            }
            if (!ScBaseConfig.INSTANCE.isLocalMatch()) {
                boolean isHttpEmpty = "http://:8900/static".equals(url) || ":8900/static".equals(url) || url.isEmpty();
                if (isHttpEmpty)
                    url = "http://static.vendor.example";
            }
            for (ItemSkuInfo skuInfo : itemSkuInfo) {
                String downloadUrl = getDownloadUrl(skuInfo, url);
                if (downloadUrl != null)
                    urls.add(downloadUrl);
            }
            if (urls.size() > 0)
                DownloadLimitManager.getInstance().downloads(urls);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins the base and image_url only for images not yet saved under FileUtil.PATH_SHORT_CUTS,
     * so files already on disk are not fetched again; in every other case the result is null.
     */
    @Nullable
    private String getDownloadUrl(@Nullable ItemSkuInfo itemSkuInfo, @NotNull String urlBase) {
        if (itemSkuInfo == null)
            return null;
        if (itemSkuInfo.image_url != null && itemSkuInfo.image_url.length() > 0) {
            if (!FileUtil.checkFileExist(FileUtil.PATH_SHORT_CUTS + itemSkuInfo.image_url)) {
                return urlBase + itemSkuInfo.image_url;
            }
        }
        return null;
    }

    /**
     * Stores each entry without uploading or persisting it; call finishScale afterwards to
     * publish. The PLU and the item code are both the plu_code as text.
     */
    public void setScaleData(List<ScaleDataBean.DataListBean> dataListBeanList) {
        for (ScaleDataBean.DataListBean dataListBean : dataListBeanList) {
            YoYoItemInfo bean = new YoYoItemInfo();
            bean.unitPrice = dataListBean.getPrice();
            bean.unitType = PriceUnitType.getPriceUnitType(dataListBean.getPrice_unit());
            bean.itemType = 0;
            bean.plu = dataListBean.getPlu_code() + "";
            bean.itemCode = dataListBean.getPlu_code() + "";
            bean.itemName = dataListBean.getPlu_name();
            //价格单位为0且重量单位为1时，单价按双倍计算
            if (dataListBean.getPrice_unit() == 0) {
                if (dataListBean.getWeight_unit() == 1) {
                    // For example, a price of 5 is stored as 10. Every other unit pair keeps the
                    // price as given.
                    bean.unitPrice = dataListBean.getPrice() * 2;
                }
            }
            // An entry without pinyin goes through updateItem. An entry with pinyin keeps it and
            // goes through updateItemNoPinyin.
            if (TextUtils.isEmpty(dataListBean.getPin_yin())) {
                DictionaryUtil.getInstance().updateItem(bean);
            } else {
                bean.pinyin = dataListBean.getPin_yin();
                DictionaryUtil.getInstance().updateItemNoPinyin(bean);
            }
        }
    }

    /**
     * Feeds the whole dictionary back through initTransferData. Items unchanged since storing are
     * skipped by its comparison, but the snapshot, upload, matching and file write still cover all
     * of them, using the last pinyin flag set.
     */
    public void finishScale() {
        Map<String, YoYoItemInfo> itemInfo = DictionaryUtil.getInstance().getAllItemInfo();
        List<YoYoItemInfo> yoYoItemInfoList = new ArrayList<>();
        for (Map.Entry<String, YoYoItemInfo> entry : itemInfo.entrySet()) {
            yoYoItemInfoList.add(entry.getValue());
        }
        initTransferData(yoYoItemInfoList);
    }

    /**
     * Removes only PLUs that exist, then persists the remaining map and hands it to
     * DownloadUtils.initJni with 0. Unlike initTransferData, nothing is uploaded to the cloud
     * here.
     */
    public void deleteScaleData(List<Integer> plus) {
        for (int i = 0; i < plus.size(); i++) {
            YoYoItemInfo yoYoItemInfo = DictionaryUtil.getInstance().findItemInfoByPlu(plus.get(i) + "");
            if (yoYoItemInfo != null) {
                DictionaryUtil.getInstance().removeData(plus.get(i) + "");
            }
        }
        List<YoYoItemInfo> yoYoItemInfoList = new ArrayList<>();
        Map<String, YoYoItemInfo> itemInfo = DictionaryUtil.getInstance().getAllItemInfo();
        for (Map.Entry<String, YoYoItemInfo> entry : itemInfo.entrySet()) {
            yoYoItemInfoList.add(entry.getValue());
        }

        FileUtil.writeData(FileUtil.dataPath, itemInfo);
        DownloadUtils.initJni(0, yoYoItemInfoList);
    }

    /**
     * Delegates to DictionaryUtil; the saved data file is not touched here.
     */
    public void clean() {
        DictionaryUtil.getInstance().clean();
    }

    /**
     * Default label; getOperator also falls back to it when an empty string has been set.
     */
    private String operator = "操作员";

    public String getKey() {
        return key;
    }

    public String getCode() {
        return code;
    }

    private String key = "";
    private String code = "";

    /**
     * The argument order is code then key, the reverse of the assignment order below.
     */
    public void setKey(String code, String key) {
        this.key = key;
        this.code = code;
    }

    public String getOperator() {
        if (operator.isEmpty())
            return "操作员";
        else
            return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }
}
