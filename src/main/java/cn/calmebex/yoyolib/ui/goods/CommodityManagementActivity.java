/*
 * Lists the dictionary's items in pages of ten, lets the user search and check them, and lets the
 * user lock, remove, take off or put on the checked ones. initView loads every item into initList,
 * sorts it by PLU and copies it into allList, which also holds the results of each search.
 * getPageData cuts the current page out of allList, and the pager, the total label and the
 * select-all icon are redrawn from it after each change. Changes mark the list items and the
 * dictionary's entries, record the items in updateMap and set isOperate. syncSo runs every five
 * minutes and on pause; on a worker thread it writes the dictionary to file and sends the recorded
 * items, while removals are sent at once on the same executor.
 */
package cn.calmebex.yoyolib.ui.goods;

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

import cn.calmebex.yoyolib.R;
import cn.calmebex.yoyolib.core.aidl.YoYoAidlUtil;
import cn.calmebex.yoyolib.core.aidl.YoYoItemInfo;
import cn.calmebex.yoyolib.core.bean.events.EventMessage;
import cn.calmebex.yoyolib.core.utils.DictionaryUtil;
import cn.calmebex.yoyolib.core.utils.FileUtil;
import cn.calmebex.yoyolib.core.utils.NavigationBarUtils;
import cn.calmebex.yoyolib.core.utils.RxTimer;
import cn.calmebex.yoyolib.core.utils.SLogUtils;
import cn.calmebex.yoyolib.core.utils.ScUtilsKt;
import cn.calmebex.yoyolib.core.utils.ThreadManager;
import cn.calmebex.yoyolib.ui.goods.adapter.GoodsAdapter;
import cn.calmebex.yoyolib.ui.views.DlgGoodsConfirm;
import cn.calmebex.yoyolib.ui.views.PageControlView;

import com.blankj.utilcode.util.AdaptScreenUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 商品管理
 */
public class CommodityManagementActivity extends AppCompatActivity {

    private TextView    tvBack;
    private EditText    etKey;
    private TextView    tvSearch;
    private TextView    tvLock;
    private TextView    tvRemove;
    private TextView    tvOff;
    private TextView    tvOn;
    private ImageView   ivAllCheck;
    private TextView    tvPageSize;
    private PageControlView pageView;

    /**
     * The list the pages are cut from: every item after initView, or the latest search results;
     * the check flags live on these shared item objects.
     */
    private List<YoYoItemInfo> allList;
    /**
     * Every item loaded at start, in PLU order; an empty search restores allList from it, and
     * removed items are taken out of it too.
     */
    private List<YoYoItemInfo> initList;

    private GoodsAdapter goodsAdapter;
    /**
     * Current page, counted from 1; set by the pager and reset to 1 by each search.
     */
    private int page     = 1;
    private int pageSize = 10;

    private RxTimer     timer = new RxTimer();
    /**
     * Volatile because it is set on the UI thread and read and cleared on the executor thread in
     * syncSo.
     */
    private volatile boolean isOperate = false; //是否操作过商品
    /**
     * Filled by updateData with the checked items to remove; the removal work runs on a copy, so
     * clearing this field later does not touch it.
     */
    private List<YoYoItemInfo> deleteList = new ArrayList<>();
    /**
     * Changed items waiting to be sent, keyed by PLU so a later change to the same item replaces
     * the earlier one; synchronized because updateData writes it on the UI thread while syncSo
     * drains it on the executor.
     */
    private Map<String,YoYoItemInfo> updateMap = Collections.synchronizedMap(new HashMap<>());
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_commodity_manager);

        // initView also starts the sync timer, and it must run after setContentView has created
        // the views it looks up.
        initView();
        NavigationBarUtils.hideNavigationBar(this);
    }

    @Override
    public Resources getResources() {
        // 以1920px宽度为基准适配
        return AdaptScreenUtils.adaptWidth(super.getResources(), 1920);
    }

    private void initView() {
        tvBack    = findViewById(R.id.tvBack);
        etKey     = findViewById(R.id.etKey);
        tvSearch  = findViewById(R.id.tvSearch);
        tvLock    = findViewById(R.id.tvLock);
        tvRemove  = findViewById(R.id.tvRemove);
        tvOff     = findViewById(R.id.tvOff);
        tvOn      = findViewById(R.id.tvOn);
        ivAllCheck= findViewById(R.id.ivAllCheck);
        RecyclerView rvList = findViewById(R.id.rvList);
        pageView = findViewById(R.id.pageView);
        tvPageSize = findViewById(R.id.tvPageSize);

        Map<String,YoYoItemInfo> allItemInfo = DictionaryUtil.getInstance().getAllItemInfo();
        allList  = new ArrayList<>();
        initList  = new ArrayList<>();

        for (Map.Entry<String, YoYoItemInfo> entry : allItemInfo.entrySet()) {
            // Clears any check left on the shared item objects, so the screen starts with nothing
            // selected.
            entry.getValue().setCheck(false);
            initList.add(entry.getValue());
        }
        // sortList sorts initList in place and returns that same list, so initList stays in PLU
        // order and allList starts as a copy of that order.
        List<YoYoItemInfo> sortAllList = sortList(initList);
        allList.addAll(sortAllList);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        // Only the current page's slice is sorted here; allList is already sorted, so its order is
        // kept.
        List<YoYoItemInfo> sortList = sortList(getPageData(page));
        goodsAdapter = new GoodsAdapter(this,sortList);
        updateTotalView();
        rvList.setAdapter(goodsAdapter);
        // The page count rounds up: 25 items give 24/10+1 = 3 pages, and with no items Java's
        // truncating division gives -1/10+1 = 1 page.
        pageView.setTotalPage((allList.size() - 1) / pageSize + 1);
        pageView.initPageComposite();
        setListener();
        countDown();
    }

    //列表排序
    public List<YoYoItemInfo> sortList(List<YoYoItemInfo> itemInfoList){
        // Compares PLUs as numbers, so "9" comes before "10"; if either PLU is not a number,
        // parsing throws and the code falls back to string order, where "10" sorts before "9".
        Collections.sort(itemInfoList, new Comparator<YoYoItemInfo>() {
            @Override
            public int compare(YoYoItemInfo o1, YoYoItemInfo o2) {
                try {
                    if(Long.parseLong(o1.getPlu()) > Long.parseLong(o2.getPlu())){
                        return 1;
                    }else if(Long.parseLong(o1.getPlu()) == Long.parseLong(o2.getPlu())){
                        return 0;
                    }else if(Long.parseLong(o1.getPlu()) < Long.parseLong(o2.getPlu())){
                        return -1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return  o1.getPlu().compareTo(o2.getPlu());
            }
        });
        return itemInfoList;
    }

    private void setListener() {
        tvBack.setOnClickListener(v -> finish());
        pageView.setPageChangeListener((pageControl, selectedPage) -> {
            page = selectedPage;
            updateTotalView();
            updateCheckStatus(page);
            String etKeyContent = etKey.getText().toString().trim();
            // With no search key the page is sorted by PLU; search results are shown in the order
            // the dictionary search returned them.
            if (etKeyContent.trim().length() < 1){
               List<YoYoItemInfo> sortList = sortList(getPageData(page));
                goodsAdapter.updateData(sortList);
            }else {
                goodsAdapter.updateData(getPageData(page));
            }

        } );
        goodsAdapter.setOnChangeListener(isChecked -> {
            if (isChecked){
                ivAllCheck.setImageResource(R.mipmap.ic_check);
            }else {
                ivAllCheck.setImageResource(R.mipmap.ic_uncheck);
            }
        });

        // Toggles only the items on the current page: if every one is checked they are all
        // unchecked, otherwise every one is checked.
        ivAllCheck.setOnClickListener(v -> {
            List<YoYoItemInfo> pageCheckList = getPageData(page);
            // Each checked item adds one and each unchecked item takes one away, so the count
            // equals the page size only when all are checked; for example, 9 checked and 1
            // unchecked give 8, not 10.
            int checkedCount = 0;
            for (int i = 0; i < pageCheckList.size(); i++) {
                if (pageCheckList.get(i).isCheck()) {
                    checkedCount++;
                }else{
                    checkedCount--;
                }
            }
            if (checkedCount == pageCheckList.size()) {
                ivAllCheck.setImageResource(R.mipmap.ic_uncheck);
                for (int i = 0; i < pageCheckList.size(); i++) {
                    pageCheckList.get(i).setCheck(false);
                }
            }else {
                ivAllCheck.setImageResource(R.mipmap.ic_check);
                for (int i = 0; i < pageCheckList.size(); i++) {
                    pageCheckList.get(i).setCheck(true);
                }
            }
            List<YoYoItemInfo> sortList = sortList(getPageData(page));
            goodsAdapter.updateData(sortList);
        });
        tvSearch.setOnClickListener(v -> {
            String etKeyContent = etKey.getText().toString().trim();
            // An empty key restores the full list; any other key replaces allList with the
            // dictionary's search results for it.
            if (etKeyContent.trim().length() < 1){
                allList.clear();
                allList.addAll(initList);
            }else {
                List<YoYoItemInfo> itemsBySearch = DictionaryUtil.getInstance().getWxItemsBySearch(etKeyContent);
                allList.clear();
                allList.addAll(itemsBySearch);
            }
            //重新渲染分页
            pageView.setTotalPage((allList.size() - 1) / pageSize + 1);
            pageView.initPageComposite();
            page = 1;
            pageView.setSelectView(page);
            // Checks stay on the item objects, so the select-all icon is worked out again for the
            // new first page.
            updateCheckStatus(page);
            updateTotalView();
            goodsAdapter.updateData(getPageData(page));
            ScUtilsKt.hidePan(tvSearch);
            if (allList.size() < 1){
                Toast.makeText(this,"暂无数据",Toast.LENGTH_SHORT).show();
            }
        });
        // The tag picks the action in updateData: 1 locks, 2 removes, 3 takes off and 4 puts on.
        tvLock.setOnClickListener(v -> updateDataDialog(1));

        tvRemove.setOnClickListener(v -> updateDataDialog(2));

        tvOff.setOnClickListener(v -> updateDataDialog(3));

        tvOn.setOnClickListener(v -> updateDataDialog(4));
    }

    //弹出确认框
    private void updateDataDialog(int tag) {
        // Scans all of allList, not just the current page, because checks can be left on other
        // pages.
        boolean isChecked = false;
        for (int j = 0; j < allList.size(); j++) {
            if (allList.get(j).isCheck()) {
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
        // Runs updateData with the value the dialog hands back, then shows a success message.
        confirm.setMListener(s -> {
            updateData(s);
            Toast.makeText(this, "操作成功", Toast.LENGTH_SHORT).show();
        });
        confirm.show(getSupportFragmentManager(), "DlgGoodsConfirm");
    }

    //加锁，删除，下架，上架
    private void updateData(int tag) {
        deleteList.clear();
        for (int i = 0; i < allList.size(); i++) {
            if (allList.get(i).isCheck()) {
                // The dictionary's own entry for the PLU is updated too, in case it is a different
                // object from the list item; when the lookup gives null, that step is skipped.
                YoYoItemInfo itemInfo = DictionaryUtil.getInstance().findItemInfoByPlu(allList.get(i).getPlu());
                if (tag == 1) {
                    allList.get(i).setIsLock(1);
                    if (itemInfo != null) {
                        itemInfo.setIsLock(1);
                    }
                    updateMap.put(allList.get(i).plu,allList.get(i));
                } else if (tag == 2) {
                    updateTotalView();
                    deleteList.add(allList.get(i));
                } else if (tag == 3) {
                    allList.get(i).setIsOn(0);
                    if (itemInfo != null) {
                        itemInfo.setIsOn(0);
                    }
                    updateMap.put(allList.get(i).plu,allList.get(i));
                } else if (tag == 4) {
                    // Putting an item on also clears its lock.
                    allList.get(i).setIsOn(1);
                    allList.get(i).setIsLock(0);
                    if (itemInfo != null) {
                        itemInfo.setIsOn(1);
                        itemInfo.setIsLock(0);
                    }
                    updateMap.put(allList.get(i).plu,allList.get(i));
                }
                // Any handled item marks the data as changed, so the next syncSo writes the file;
                // removed items are not put in updateMap because they are sent at once below.
                isOperate = true;
                // Unchecking the item means the next action does not pick it up again.
                allList.get(i).setCheck(false);
            }
        }
        if (tag == 2) {
            // The screen's lists are changed here on the UI thread; the dictionary removal and the
            // send run on the executor with their own copy of the remove list, and the list and
            // pager are redrawn on the UI thread after the dictionary is updated.
            List<YoYoItemInfo> deleteList = new ArrayList<>(this.deleteList);
            for (int j = 0; j < deleteList.size(); j++) {
                allList.remove(deleteList.get(j));
                initList.remove(deleteList.get(j));
            }
            ThreadManager.getExecutorService().execute(() -> {
                DictionaryUtil.getInstance().removeData(deleteList);
                runOnUiThread(() -> {
                    // Removing the last page's goods moves back to the new last page.
                    page = Math.min(page, (allList.size() - 1) / pageSize + 1);
                    updateCheckStatus(page);
                    updateTotalView();
                    pageView.setTotalPage((allList.size() - 1) / pageSize + 1);
                    pageView.setSelectView(page);
                    List<YoYoItemInfo> sortedPageList = sortList(getPageData(page));
                    goodsAdapter.updateData(sortedPageList);
                });
                // This send runs on the worker after the redraw has been queued, so the screen
                // does not wait for it.
                int result = YoYoAidlUtil.updateSkuStatusMaprule(deleteList, 2);
                if (result == 0) {
                    deleteList.clear();
                }
            });
        } else {
           // For the other actions the item objects were changed in place, so the current page
           // only needs to be sorted and redrawn.
           List<YoYoItemInfo> sortList = sortList(getPageData(page));
            goodsAdapter.updateData(sortList);
            updateCheckStatus(page);
            updateTotalView();
        }
    }

    //修改全选框状态
    private void updateCheckStatus(int page) {
        // An empty page counts 0 against a size of 0, so it shows the checked icon.
        List<YoYoItemInfo> pageCheckList = getPageData(page);
        int checkedCount = 0;
        for (int i = 0; i < pageCheckList.size(); i++) {
            if (pageCheckList.get(i).isCheck()) {
                checkedCount++;
            }else{
                checkedCount--;
            }
        }
        if (checkedCount == pageCheckList.size()) {
            ivAllCheck.setImageResource(R.mipmap.ic_check);
        } else {
            ivAllCheck.setImageResource(R.mipmap.ic_uncheck);
        }
    }

    private void updateTotalView() {
        // Shows the current page's range, with the end capped at the list size: page 3 of 25 items
        // gives 第21-25条/总共25条, and page 2 gives 第11-20条.
        if (allList.size() < page * pageSize) {
            tvPageSize.setText("第" + ((page - 1) * pageSize + 1) + "-" + allList.size() + "条/总共" + allList.size() + "条");
        }else {
            tvPageSize.setText("第" + ((page - 1) * pageSize + 1) + "-" + (page * pageSize) + "条/总共" + allList.size() + "条");
        }
    }

    /**
     * Returns a new list, so sorting it does not reorder allList; page 3 takes indexes 20 to 29
     * and stops early at the end of allList.
     */
    private List<YoYoItemInfo> getPageData(int page) {
        List<YoYoItemInfo> pageList = new ArrayList<>();
        for (int i = (page - 1) * pageSize; i < page * pageSize && i < allList.size(); i++) {
            pageList.add(allList.get(i));
        }
        return pageList;
    }

    private void countDown() {
        // 300000 ms is five minutes; each tick starts a sync, which does nothing unless isOperate
        // is set.
        timer.interval(300000L, number -> syncSo());
    }

    /**
     * 保存数据并同步到so
     */
    private void syncSo() {
        ThreadManager.getExecutorService().execute(() -> {
            try {
                // Writes the whole dictionary to file, then sends only the items changed since the
                // last successful send. The items sent are taken out of the update map before the
                // send and put back only if it fails (result not 0), so items are sent again after
                // a failed send and items changed during the send stay for the next one. isOperate
                // is reset before each attempt, so no further sync runs until another action.
                if (isOperate) { //内存数据改变，才通知so
                    //设置isOperate = false 避免重复同步
                    isOperate = false;
                    FileUtil.writeData(FileUtil.dataPath, DictionaryUtil.getInstance().getAllItemInfo());
                    List<YoYoItemInfo> updateList;
                    synchronized (updateMap) {
                        updateList = new ArrayList<>(updateMap.values());
                        updateMap.clear();
                    }
                    int result = YoYoAidlUtil.updateSkuStatusMaprule(updateList, 0);
                    if (result != 0){
                        synchronized (updateMap) {
                            for (YoYoItemInfo info : updateList) {
                                // Only items not changed again during the send are put back, so a
                                // newer entry for the same PLU wins.
                                if (!updateMap.containsKey(info.plu)) updateMap.put(info.plu, info);
                            }
                        }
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
        // Leaving the screen sends pending changes without waiting for the timer.
        syncSo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //发送退出界面通知
        EventMessage message = new EventMessage();
        // Posts an exit event with the text manager, so any EventBus subscriber for EventMessage
        // learns this screen has closed.
        message.type = EventMessage.EventMessageType.EM_EXIT_ACTIVITY.ordinal();
        message.message = "manager";
        EventBus.getDefault().post(message);
        // Stops the five-minute sync ticks.
        timer.cancel();
        timer = null;
    }
}
