/*
 * Drives the SDK the way a scale app would, through YoYoUtils calls and the IYoYoAiListener
 * callbacks this activity implements. weigh asks for matching and records the grams.
 * onEventAIMatching keeps the latest MatchingReply, and clerkTakes needs that reply to be present
 * before it can mark a PLU with the reply's tag and the last weight. Every call's return value and
 * every callback passes through print, so the printed list is the shared record a test polls with
 * printedLine.
 */
package cn.calmebex.yoyolib.example;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.calmebex.yoyolib.core.aidl.YoYoItemInfo;
import cn.calmebex.yoyolib.core.bean.request.AIMatchingRequest;
import cn.calmebex.yoyolib.core.bean.request.AiMarkRequest;
import cn.calmebex.yoyolib.core.bean.request.InitRequest;
import cn.calmebex.yoyolib.core.bean.request.MarkType;
import cn.calmebex.yoyolib.core.bean.request.MatchingReply;
import cn.calmebex.yoyolib.core.bean.request.MatchingType;
import cn.calmebex.yoyolib.core.bean.request.PriceUnitType;
import cn.calmebex.yoyolib.core.bean.request.Reply;
import cn.calmebex.yoyolib.core.bean.request.ScaleDataRequest;
import cn.calmebex.yoyolib.core.bean.request.ScaleType;
import cn.calmebex.yoyolib.core.bean.request.WeightStable;
import cn.calmebex.yoyolib.core.callback.IYoYoAiListener;
import cn.calmebex.yoyolib.core.utils.YoYoUtils;

/**
 * The scale app's part and no more: it starts the SDK with its vendor code and key, sends the
 * scale's goods, asks for matching when the scale reports a weight, and marks the goods the clerk
 * takes. It prints what the SDK's listener receives.
 */
public class ExampleHostActivity extends Activity implements IYoYoAiListener {
    /**
     * Every line printed, for the run to follow.
     */
    public final List<String> printed = new CopyOnWriteArrayList<>();
    /**
     * Grams from the latest weigh call, even a zero or unstable reading; clerkTakes sends it with
     * the mark, so weighing 0 and then 360 leaves 360.
     */
    private int weight;
    /**
     * Null until the first matching callback; each callback replaces it, and it may carry a null
     * PLU list, which clerkTakes checks.
     */
    private MatchingReply lastResult;

    /**
     * The scale app starts the SDK once its own screen is up.
     */
    public void startSdk() {
        // The activity is passed twice, once as the activity and once as the IYoYoAiListener, so
        // the SDK's callbacks arrive in the onEvent methods of this class.
        print("init -> " + YoYoUtils.init(this, new InitRequest("vendor-code", "vendor-key"), this));
    }

    public void sendGoods() {
        List<YoYoItemInfo> goods = new ArrayList<>();
        goods.add(goods("1001", "红富士苹果", 1290));
        goods.add(goods("1002", "香蕉", 590));
        goods.add(goods("1003", "葡萄", 1680));
        // ScaleType.Replace, whose code is 1, asks for the whole goods list to be replaced rather
        // than added to.
        print("setScaleData -> " + YoYoUtils.setScaleData(new ScaleDataRequest(goods, true, ScaleType.Replace)));
    }

    /**
     * Every item built here is priced by weight, and unitPrice is stored exactly as passed, with
     * no conversion.
     */
    private static YoYoItemInfo goods(String plu, String name, int unitPrice) {
        YoYoItemInfo info = new YoYoItemInfo();
        info.plu = plu;
        info.itemName = name;
        info.unitPrice = unitPrice;
        info.unitType = PriceUnitType.WeightType;
        return info;
    }

    /**
     * The scale reports a weight in grams, stable or not.
     */
    public void weigh(int grams, boolean stable) {
        weight = grams;
        // The stable flag becomes WeightStable.WeightStable or WeightNotStable; the printed reply
        // is only the call's return, and the recognition itself comes through onEventAIMatching.
        Reply reply = YoYoUtils.aiMatching(new AIMatchingRequest(grams,
                stable ? WeightStable.WeightStable : WeightStable.WeightNotStable, MatchingType.Auto));
        print("aiMatching " + grams + "g " + (stable ? "stable" : "unstable") + " -> " + reply);
    }

    @Override
    public void onEventAIMatching(Reply<MatchingReply> event) {
        print("onEventAIMatching " + event);
        // Stores whatever getData returns, null included, so a later clerkTakes compares against
        // this reply only.
        lastResult = event.getData();
    }

    /**
     * The clerk takes the goods with this PLU from those offered for the last result, and the
     * scale marks it.
     */
    public void clerkTakes(String plu) {
        // No result yet, a null list, or a PLU that was not offered means nothing is marked or
        // printed; after a result of [1001, 1003], clerkTakes("1004") does nothing.
        if (lastResult != null && lastResult.getPluList() != null && lastResult.getPluList().contains(plu)) {
            // The matching tag ties this mark to the recognition that offered the PLU.
            print("aiMark " + plu + " -> " + YoYoUtils.aiMark(new AiMarkRequest(lastResult.getMatchingTag(), plu,
                    MarkType.MatchOut, weight, 0, 1, PriceUnitType.WeightType, "scale-1", "", "clerk")));
        }
    }

    @Override
    public void onEventInit(Reply event) {
        print("onEventInit " + event);
    }

    @Override
    public void onEventActive(Reply event) {
        print("onEventActive " + event);
    }

    private void print(String line) {
        // CopyOnWriteArrayList lets a reader iterate while another thread appends; the reader sees
        // a snapshot and never gets ConcurrentModificationException.
        printed.add(line);
        System.out.println("[host] " + line);
    }

    /**
     * Scans every line since the activity started and matches by prefix, so a line from an earlier
     * step also satisfies it.
     */
    public boolean printedLine(String start) {
        for (String line : printed) {
            if (line.startsWith(start)) {
                return true;
            }
        }
        return false;
    }
}
