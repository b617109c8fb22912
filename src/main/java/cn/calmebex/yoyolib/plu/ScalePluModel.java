/*
 * Each call copies every item, sorts the copy by plu and slices one page out, so nothing is cached
 * between pages.
 */
package cn.calmebex.yoyolib.plu;

import cn.calmebex.common.SCommon;
import cn.calmebex.yoyolib.core.aidl.YoYoItemInfo;
import cn.calmebex.yoyolib.core.utils.DictionaryUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The shortcut goods page by page: the goods the SDK holds (DictionaryUtil) in PLU order,
 * SCommon.SHORTCUT_PAGE_SIZE to a page, pages counted from 1. The goods carry no tag, so tagTitle
 * and indexCondition narrow nothing.
 */
public class ScalePluModel implements ScalePluContract.IScaleModel {
    @Override
    public List<YoYoItemInfo> loadShortcutsData(int page, String tagTitle, int indexCondition) {
        List<YoYoItemInfo> items = new ArrayList<>(DictionaryUtil.getInstance().getAllItemInfo().values());
        Collections.sort(items, (a, b) -> a.plu.compareTo(b.plu));
        // For page 3, from is 2 × SHORTCUT_PAGE_SIZE. Page 0 or below clamps to 0, and a page past
        // the end clamps to the list size and yields an empty list.
        int from = Math.min(items.size(), Math.max(0, (page - 1) * SCommon.SHORTCUT_PAGE_SIZE));
        return new ArrayList<>(items.subList(from, Math.min(items.size(), from + SCommon.SHORTCUT_PAGE_SIZE)));
    }
}
