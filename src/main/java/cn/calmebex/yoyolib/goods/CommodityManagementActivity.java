/*
 * Shows the scale's product catalogue in pages of ten, lets the operator tick items, and locks,
 * removes, takes off shelf or puts on shelf the ticked ones. initView loads every dictionary item
 * into initList in plu order and copies it into allList, which search may replace with a filtered
 * set; getPageData slices allList for GoodsAdapter and pageView. Tick state lives on the
 * YoYoItemInfo objects themselves, so the adapter and this activity see the same flags. updateData
 * applies an action under the activity's lock and records it in updateMap and isOperate; syncSo,
 * run by the timer and from onPause, writes the dictionary to disk and hands updateMap to JniUtil.
 */
package cn.calmebex.yoyolib.goods;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.calmebex.yoyolib.core.utils.NavigationBarUtils;
import cn.calmebex.yoyolib.core.utils.ThreadManager;
import cn.calmebex.scalesingle.jni.JniUtil;
import cn.calmebex.yoyolib.R;
import cn.calmebex.yoyolib.core.aidl.YoYoItemInfo;
import cn.calmebex.yoyolib.utils.CommonUtil;
import cn.calmebex.yoyolib.core.utils.DictionaryUtil;
import cn.calmebex.yoyolib.core.utils.FileUtil;
import cn.calmebex.yoyolib.core.utils.RxTimer;
import cn.calmebex.yoyolib.core.utils.SLogUtils;
import cn.calmebex.yoyolib.core.utils.ScUtilsKt;
import cn.calmebex.yoyolib.views.DlgGoodsConfirm;
import cn.calmebex.yoyolib.ui.views.PageControlView;

import com.blankj.utilcode.util.AdaptScreenUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommodityManagementActivity extends AppCompatActivity {
    private TextView tvBack, tvSearch, tvLock, tvRemove, tvOff, tvOn;
    private EditText etKey;
    private ImageView ivAllCheck;
    private TextView tvPageSize;
    private PageControlView pageView;
    private GoodsAdapter goodsAdapter;
    /**
     * 1-based page index; getPageData and updateTotalView both compute offsets as (page - 1) *
     * pageSize.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * initList holds every loaded item in plu order and shrinks only on removal; allList is what
     * paging reads, either a copy of initList or the latest search result.
     */
    private List<YoYoItemInfo> allList, initList;
    /**
     * Drives the periodic syncSo started in countDown; it is cancelled and nulled in onDestroy.
     */
    private RxTimer timer = new RxTimer();
    /**
     * Set by updateData whenever an item changes and reset by syncSo, so syncSo skips all work
     * while nothing is pending.
     */
    private boolean isOperate = false;
    // 删除所选列表
    private List<YoYoItemInfo> deleteList = new ArrayList<>();
    // 修改项
    private Map<String, YoYoItemInfo> updateMap = new HashMap<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commodity_manager);
        initView();
        NavigationBarUtils.hideNavigationBar(this);
    }

    @Override
    public Resources getResources() {

        // Scales the returned resources against a design width of 1920, so layouts sized for that
        // width fit the screen width.
        return AdaptScreenUtils.adaptWidth(super.getResources(), 1920);
    }

    private void initView() {
        tvBack = findViewById(R.id.tvBack);
        etKey = findViewById(R.id.etKey);
        tvSearch = findViewById(R.id.tvSearch);
        tvLock = findViewById(R.id.tvLock);
        tvRemove = findViewById(R.id.tvRemove);
        tvOff = findViewById(R.id.tvOff);
        tvOn = findViewById(R.id.tvOn);
        ivAllCheck = findViewById(R.id.ivAllCheck);
        RecyclerView rvList = findViewById(R.id.rvList);
        pageView = findViewById(R.id.pageView);
        tvPageSize = findViewById(R.id.tvPageSize);

        // Ticks are cleared on load because the flag is stored on the item objects rather than in
        // this activity.
        Map<String, YoYoItemInfo> allItemInfo = DictionaryUtil.getInstance().getAllItemInfo();
        allList = new ArrayList<>();
        initList = new ArrayList<>();
        for (Map.Entry<String, YoYoItemInfo> itemInfo : allItemInfo.entrySet()) {
            itemInfo.getValue().setCheck(false);
            initList.add(itemInfo.getValue());
        }
        // sortList sorts in place and returns its argument, so initList itself ends up in plu
        // order and allList starts as a copy of it.
        List<YoYoItemInfo> sortAllList = sortList(initList);
        allList.addAll(sortAllList);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        // getPageData returns a fresh list, so sorting a page never reorders allList.
        List<YoYoItemInfo> sortList = sortList(getPageData(page));
        goodsAdapter = new GoodsAdapter(this, sortList);
        updateTotalView();
        rvList.setAdapter(goodsAdapter);
        // 设置页数
        pageView.setTotalPage((allList.size() - 1) / pageSize + 1);
        pageView.initPageComposite();
        setListener();
        countDown();
    }

    /**
     * Orders items by plu read as an int, ascending; every plu must parse as an int, otherwise
     * Integer.parseInt throws NumberFormatException out of Collections.sort.
     */
    public List<YoYoItemInfo> sortList(List<YoYoItemInfo> itemInfoList) {
        Collections.sort(itemInfoList, new Comparator<YoYoItemInfo>() {
            @Override
            public int compare(YoYoItemInfo o1, YoYoItemInfo o2) {
                // 按照plu进行升序排列
                if (Integer.parseInt(o1.getPlu()) > Integer.parseInt(o2.getPlu())) {
                    return 1;
                }
                if (Integer.parseInt(o1.getPlu()) == Integer.parseInt(o2.getPlu())) {
                    return 0;
                }
                return -1;
            }
        });
        return itemInfoList;
    }

    private void setListener() {
        // 返回
        tvBack.setOnClickListener(v -> finish());
        // 页数改变
        pageView.setPageChangeListener((pageControl, selectedPage) -> {
            page = selectedPage;
            updateTotalView();
            // 更新全选状态
            updateCheckStatus(page);
            String etKeyContent = etKey.getText().toString().trim();
            // With no search key the page is sorted by plu; search results keep the order the
            // search returned.
            if (etKeyContent.trim().length() < 1) {
                List<YoYoItemInfo> sortList = sortList(getPageData(page));
                goodsAdapter.updateData(sortList);
            } else {
                goodsAdapter.updateData(getPageData(page));
            }
        });
        // 列表状态绑定
        goodsAdapter.setOnChangeListener(isChecked -> {
            if (isChecked) {
                ivAllCheck.setImageResource(R.mipmap.ic_check);
            } else {
                ivAllCheck.setImageResource(R.mipmap.ic_uncheck);
            }
        });
        // 全选
        ivAllCheck.setOnClickListener(v -> {
            // The count goes up for each ticked item and down for each unticked one, so it equals
            // the page size only when all are ticked; for example 10 items with one unticked give
            // 9 - 1 = 8.
            List<YoYoItemInfo> pageCheckList = getPageData(page);
            int checkedCount = 0;
            for (int i = 0; i < pageCheckList.size(); i++) {
                if (pageCheckList.get(i).isCheck()) {
                    checkedCount++;
                } else {
                    checkedCount--;
                }
            }
            // 都是选择的 说明想要取消全选
            if (checkedCount == pageCheckList.size()) {
                // An empty page also counts as all ticked (0 == 0), so a click there shows the
                // unticked icon.
                ivAllCheck.setImageResource(R.mipmap.ic_uncheck);
                for (int i = 0; i < pageCheckList.size(); i++) {
                    pageCheckList.get(i).setCheck(false);
                }
            } else { // 未全部选中 则全选
                ivAllCheck.setImageResource(R.mipmap.ic_check);
                for (int i = 0; i < pageCheckList.size(); i++) {
                    pageCheckList.get(i).setCheck(true);
                }
            }
            List<YoYoItemInfo> sortList = sortList(getPageData(page));
            goodsAdapter.updateData(sortList);
        });
        // 搜素
        tvSearch.setOnClickListener(v -> {
            String etKeyContent = etKey.getText().toString().trim();

            // An empty key restores the full catalogue; otherwise DictionaryUtil's search result
            // replaces allList, and ticks on items left out stay set on those objects.
            if (etKeyContent.trim().length() < 1) {
                allList.clear();
                allList.addAll(initList);
            } else {
                List<YoYoItemInfo> itemsBySearch = DictionaryUtil.getInstance().getWxItemsBySearch(etKeyContent);
                allList.clear();
                allList.addAll(itemsBySearch);
            }
            // The page count and selection are rebuilt before the adapter is refilled, and the
            // page returns to 1 because the old page may not exist in the new list.
            pageView.setTotalPage((allList.size() - 1) / pageSize + 1);
            pageView.initPageComposite();
            page = 1;
            pageView.setSelectView(page);
            updateCheckStatus(page);
            updateTotalView();
            goodsAdapter.updateData(getPageData(page));
            ScUtilsKt.hidePan(tvSearch);
            if (allList.size() < 1) {
                Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT).show();
            }
        });
        // 锁定
        tvLock.setOnClickListener(v -> updateDataDialog(1));
        // 移除商品
        tvRemove.setOnClickListener(v -> updateDataDialog(2));
        // 下架商品
        tvOff.setOnClickListener(v -> updateDataDialog(3));
        // 上架
        tvOn.setOnClickListener(v -> updateDataDialog(4));
    }

    /**
     * Opens the confirmation dialog only if some item in allList is ticked, on any page; the
     * action runs when the dialog's listener calls back with the confirmed tag, and the success
     * toast follows updateData.
     */
    private void updateDataDialog(int tag) {
        boolean isChecked = false;
        for (int i = 0; i < allList.size(); i++) {
            if (allList.get(i).isCheck()) {
                isChecked = true;
                break;
            }
        }
        if (!isChecked) {
            Toast.makeText(this, "请选择商品再操作", Toast.LENGTH_SHORT).show();
            return;
        }
        DlgGoodsConfirm confirm = new DlgGoodsConfirm();
        Bundle bundle = new Bundle();
        bundle.putInt("tag", tag);
        confirm.setArguments(bundle);
        confirm.setMListener(confirmedTag -> {
            updateData(confirmedTag);
            Toast.makeText(this, "操作成功", Toast.LENGTH_SHORT).show();
        });
        confirm.show(getSupportFragmentManager(), "DlgGoodsConfirm");
    }

    /**
     * 更改数据质库
     *
     * @param tag 1 锁定，2 移除，3 下架，4 上架
     */
    private synchronized void updateData(int tag) {
        // Tags match DlgGoodsConfirm: 1 lock, 2 remove, 3 off shelf, 4 on shelf. updateMap is
        // keyed by plu, so a later change to the same item replaces an earlier one until syncSo
        // sends the map. syncSo holds the same lock while it sends, so no change is lost.
        deleteList = new ArrayList<>();
        // Only ticked items in allList are touched, and each is unticked after its action; the
        // dictionary item with the same plu is changed too whenever findItemInfoByPlu finds one.
        for (int i = 0; i < allList.size(); i++) {
            if (allList.get(i).isCheck()) {
                YoYoItemInfo itemInfo = DictionaryUtil.getInstance().findItemInfoByPlu(allList.get(i).getPlu());
                if (tag == 1) { // 锁定
                    allList.get(i).setIsLock(1);
                    if (itemInfo != null) {
                        itemInfo.setIsLock(1);
                    }
                    updateMap.put(allList.get(i).plu, allList.get(i));

                } else if (tag == 2) { // 移除商品
                    // Removed items go into deleteList rather than updateMap, so they reach the
                    // native side through deleteSkuStatus and not through syncSo.
                    DictionaryUtil.getInstance().removeData(allList.get(i).getPlu());
                    // 刷新总页数
                    updateTotalView();
                    deleteList.add(allList.get(i));
                } else if (tag == 3) { // 下架
                    allList.get(i).setIsOn(0);
                    if (itemInfo != null) {
                        itemInfo.setIsOn(0);
                    }
                    updateMap.put(allList.get(i).plu, allList.get(i));
                } else if (tag == 4) { // 上架
                    allList.get(i).setIsOn(1);
                    allList.get(i).setIsLock(0);
                    if (itemInfo != null) {
                        itemInfo.setIsOn(1);
                        itemInfo.setIsLock(0);
                    }
                    updateMap.put(allList.get(i).plu, allList.get(i));
                }
                isOperate = true;
                allList.get(i).setCheck(false);
            }
        }
        if (tag == 2) { // 移除商品
            // The dictionary entries are removed and the lists pruned here on the UI thread. Only
            // the native delete runs on the executor, with this removal's own deleteList. The UI
            // refresh is posted from there and sees the reduced lists.
            for (int i = 0; i < deleteList.size(); i++) {
                allList.remove(deleteList.get(i));
                initList.remove(deleteList.get(i));
            }
            List<YoYoItemInfo> removedList = deleteList;
            // Example of the page clamp below: with 21 items on page 3, removing one leaves 20,
            // the page count becomes 19 / 10 + 1 = 2, and page drops to 2.
            ThreadManager.getExecutorService().execute(() -> {
                runOnUiThread(() -> {
                    // The page count may have shrunk, so the page is kept within it.
                    page = Math.min(page, (allList.size() - 1) / pageSize + 1);
                    // 更新全选状态
                    updateCheckStatus(page);
                    // 刷新总页数
                    updateTotalView();
                    // 设置页数
                    pageView.setTotalPage((allList.size() - 1) / pageSize + 1);
                    pageView.initPageComposite();
                    List<YoYoItemInfo> sortList = sortList(getPageData(page));
                    goodsAdapter.updateData(sortList);
                });

                // By this point the items are already gone from the dictionary and both lists; a
                // non-zero result only leaves removedList filled and restores nothing.
                int i = JniUtil.deleteSkuStatus(removedList);
                // The list is cleared only when the native call returns 0. Every updateData starts
                // a new deleteList.
                if (i == 0) {
                    removedList.clear();
                }
            });
        } else {
            // Other actions keep every item in the list, so only the current page is re-sorted and
            // redrawn with its cleared ticks.
            List<YoYoItemInfo> sortList = sortList(getPageData(page));
            goodsAdapter.updateData(sortList);
            updateCheckStatus(page);
            updateTotalView();
        }
    }

    /**
     * Shows the select-all icon as ticked when every item of the given page is ticked, using the
     * same up and down count as the select-all click; an empty page shows ticked.
     */
    private void updateCheckStatus(int page) {
        List<YoYoItemInfo> pageCheckList = getPageData(page);
        int checkedCount = 0;
        for (int i = 0; i < pageCheckList.size(); i++) {
            if (pageCheckList.get(i).isCheck()) {
                checkedCount++;
            } else {
                checkedCount--;
            }
        }
        if (checkedCount == pageCheckList.size()) {
            ivAllCheck.setImageResource(R.mipmap.ic_check);
        } else {
            ivAllCheck.setImageResource(R.mipmap.ic_uncheck);
        }
    }

    /**
     * Shows the range on the current page and the total: with 15 items on page 2, 15 < 20, so the
     * text covers items 11-15 of 15; with 30 items it covers 11-20 of 30.
     */
    private void updateTotalView() {
        if (allList.size() < page * pageSize) {
            tvPageSize.setText("第" + ((page - 1) * pageSize + 1) + "-" + allList.size() + "条/总共" + allList.size() + "条");
        } else {
            tvPageSize.setText("第" + ((page - 1) * pageSize + 1) + "-" + (page * pageSize) + "条/总共" + allList.size() + "条");
        }
    }

    /**
     * 分页
     */
    private List<YoYoItemInfo> getPageData(int page) {
        // Slices allList for a 1-based page: page 3 of 25 items takes indices 20 to 24, and a page
        // past the end gives an empty list.
        List<YoYoItemInfo> pageList = new ArrayList<>();
        for (int i = (page - 1) * pageSize; i < page * pageSize; i++) {
            if (i < allList.size()) {
                pageList.add(allList.get(i));
            }
        }
        return pageList;
    }


    /**
     * Rebuilds allList from initList for value without refreshing any view. A numeric value is
     * matched against plu, exact matches first and then those containing it, each group in plu
     * order; otherwise itemName is matched, exact matches in initList order and partial ones
     * shortest name first.
     */
    public void searchPluAndName(final String value) {
        allList.clear();
        List<YoYoItemInfo> listStart = new ArrayList<>();
        List<YoYoItemInfo> listContain = new ArrayList<>();
        if (CommonUtil.INSTANCE.isNumeric(value)) {
            for (YoYoItemInfo info : initList) {
                if (info.plu.equals(value)) {
                    listStart.add(info);
                } else if (info.plu.contains(value)) {
                    listContain.add(info);
                }
            }
            allList.addAll(sortList(listStart, 1));
            allList.addAll(sortList(listContain, 1));

        } else {
            for (YoYoItemInfo itemInfo : initList) {
                if (itemInfo.itemName.equals(value)) {
                    listStart.add(itemInfo);
                } else if (itemInfo.itemName.contains(value)) {
                    listContain.add(itemInfo);
                }
            }
            allList.addAll(listStart);
            allList.addAll(sortList(listContain, 2));
        }
    }


    /**
     * Sorts in place, ascending, by plu read as an int when type is 1 or by itemName length when
     * type is 2.
     */
    private List<YoYoItemInfo> sortList(List<YoYoItemInfo> itemInfoList, int type) {
        Collections.sort(itemInfoList, (o1, o2) -> {
            // TYPE 1 plu
            if (type == 1) {
                // 按照plu进行升序排列
                if (Integer.parseInt(o1.getPlu()) > Integer.parseInt(o2.getPlu())) {
                    return 1;
                }
            } else if (type == 2) { // name
                if (o1.getItemName().length() > o2.getItemName().length()) {
                    return 1;
                }
            }
            if (type == 1) { // plu
                if (Integer.parseInt(o1.getPlu()) == Integer.parseInt(o2.getPlu())) {
                    return 0;
                }
            } else if (type == 2) {
                if (o1.getItemName().length() == o2.getItemName().length()) {
                    return 0;
                }
            }
            return -1;
        });
        return itemInfoList;
    }


    /**
     * Calls syncSo on every tick of a timer set with 300 * 1000; each call does nothing unless a
     * change is pending.
     */
    private void countDown() {
        timer.interval(300 * 1000, number -> {
            syncSo();
        });
    }

    /**
     * Runs only after a change. It writes the whole dictionary to FileUtil.dataPath, then passes
     * the updated items to the native side, holding the lock updateData takes.
     */
    private void syncSo() {
        // Runs on the executor, not the calling thread; any exception is caught and logged, so a
        // failed write or native call does not reach the timer or onPause.
        ThreadManager.getExecutorService().execute(() -> {
            try {
                synchronized (this) {
                    if (isOperate) {
                        Map<String, YoYoItemInfo> allItemInfo = DictionaryUtil.getInstance().getAllItemInfo();
                        List<YoYoItemInfo> list = new ArrayList<>();
                        for (Map.Entry<String, YoYoItemInfo> itemInfo : allItemInfo.entrySet()) {
                            list.add(itemInfo.getValue());
                        }
                        // The whole dictionary is written, not only changed items, so removals
                        // made in updateData also reach the file.
                        FileUtil.writeData(FileUtil.dataPath, list);
                        List<YoYoItemInfo> updateList = new ArrayList<>();
                        for (Map.Entry<String, YoYoItemInfo> itemInfo : updateMap.entrySet()) {
                            updateList.add(itemInfo.getValue());
                        }
                        // updateMap is cleared only on a 0 result, but isOperate is reset either
                        // way, so kept entries are sent again only after a later change sets
                        // isOperate.
                        int i = JniUtil.updateSkuStatus(updateList);
                        if (i == 0) {
                            updateMap.clear();
                        }
                        isOperate = false;
                    }
                }
            } catch (Exception e) {
                SLogUtils.e("syncSo:" + Log.getStackTraceString(e));
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Flushes pending changes whenever the screen leaves the foreground, without waiting for
        // the timer.
        syncSo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
        timer = null;
    }
}
