/*
 * Declares the roles for paging shortcut goods: the model returns a page for a page number, tag
 * title and index condition, the presenter loads a page and takes the list, and the view shows it.
 */
package cn.calmebex.yoyolib.plu;

import cn.calmebex.yoyolib.core.aidl.YoYoItemInfo;

import java.util.List;

/**
 * The older keypads' view, their presenter and its model of the shortcut goods.
 */
public interface ScalePluContract {
    interface IScaleView {
        void showShortCutInfos(List<YoYoItemInfo> list);
    }

    interface IScalePresenter {
        void loadShortcutsData(int page, String tagTitle, int indexCondition);

        void showShortCutInfos(List<YoYoItemInfo> shortCutInfos);
    }

    interface IScaleModel {
        List<YoYoItemInfo> loadShortcutsData(int page, String tagTitle, int indexCondition);
    }
}
