/*
 * Connects the scale PLU view to a ScalePluModel and forwards shortcut-page loading requests to
 * that model.
 */
package cn.calmebex.yoyolib.plu;

import cn.calmebex.common.architecture.MvpModelPresenter;
import cn.calmebex.yoyolib.core.aidl.YoYoItemInfo;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ScalePluPresenter extends MvpModelPresenter<ScalePluContract.IScaleView, ScalePluContract.IScaleModel> implements ScalePluContract.IScalePresenter {

    public ScalePluPresenter(ScalePluContract.IScaleView view) {
        super(view);
    }

    @Override
    public ScalePluContract.IScaleModel createModel() {
        return new ScalePluModel();
    }

    /**
     * page, tagTitle and indexCondition go to the model exactly as given; nothing is checked here.
     */
    @Override
    public void loadShortcutsData(int page, String tagTitle, int indexCondition) {
        getModel().loadShortcutsData(page, tagTitle, indexCondition);
    }

    @Override
    public void showShortCutInfos(@NotNull List<YoYoItemInfo> shortCutInfos) {

    }
}
