/*
 * Turns a layout resource id and its inflated root view into the generated binding object for that
 * layout. getDataBinder picks the binding class by comparing layoutId with each R.layout constant
 * in turn. checkTag confirms that the view's root tag belongs to the same layout before the
 * binding is constructed.
 */
package android.databinding;

import android.view.View;

import cn.calmebex.yoyolib.R;
import cn.calmebex.yoyolib.databinding.ActivityLearnBindingImpl;
import cn.calmebex.yoyolib.databinding.FragmentSearchPinyinV3BindingImpl;
import cn.calmebex.yoyolib.databinding.IncludeChangeCountPanNewBindingImpl;
import cn.calmebex.yoyolib.databinding.IncludeIteminfoViewBindingImpl;
import cn.calmebex.yoyolib.databinding.IncludeKeypanelViewBindingImpl;
import cn.calmebex.yoyolib.databinding.IncludeLearnViewBindingImpl;
import cn.calmebex.yoyolib.databinding.ViewGoodsConfirmDlgBindingImpl;
import cn.calmebex.yoyolib.databinding.ViewLearnConfirmDlgBindingImpl;
import cn.calmebex.yoyolib.databinding.ViewLearnDelDlgBindingImpl;
import cn.calmebex.yoyolib.databinding.ViewLoadingProgressDlgBindingImpl;

/**
 * The mapper the data-binding compiler generates for this module: each data-binding layout to its
 * binding, built only on a view whose root tag names that layout.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * The id chooses the branch, the tag is checked next, and only then is the binding built, so a
     * view inflated from another layout throws instead of being bound wrongly.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // For example, R.layout.activity_learn needs a root tagged "layout/activity_learn_0" and
        // yields an ActivityLearnBindingImpl.
        if (layoutId == R.layout.activity_learn) {
            checkTag(view, "activity_learn");
            return new ActivityLearnBindingImpl(component, view);
        } else if (layoutId == R.layout.include_learn_view) {
            checkTag(view, "include_learn_view");
            return new IncludeLearnViewBindingImpl(component, view);
        } else if (layoutId == R.layout.include_keypanel_view) {
            checkTag(view, "include_keypanel_view");
            return new IncludeKeypanelViewBindingImpl(component, view);
        } else if (layoutId == R.layout.include_change_count_pan_new) {
            checkTag(view, "include_change_count_pan_new");
            return new IncludeChangeCountPanNewBindingImpl(component, view);
        } else if (layoutId == R.layout.include_iteminfo_view) {
            checkTag(view, "include_iteminfo_view");
            return new IncludeIteminfoViewBindingImpl(component, view);
        } else if (layoutId == R.layout.view_goods_confirm_dlg) {
            checkTag(view, "view_goods_confirm_dlg");
            return new ViewGoodsConfirmDlgBindingImpl(component, view);
        } else if (layoutId == R.layout.view_learn_confirm_dlg) {
            checkTag(view, "view_learn_confirm_dlg");
            return new ViewLearnConfirmDlgBindingImpl(component, view);
        } else if (layoutId == R.layout.view_learn_del_dlg) {
            checkTag(view, "view_learn_del_dlg");
            return new ViewLearnDelDlgBindingImpl(component, view);
        } else if (layoutId == R.layout.view_loading_progress_dlg) {
            checkTag(view, "view_loading_progress_dlg");
            return new ViewLoadingProgressDlgBindingImpl(component, view);
        } else if (layoutId == R.layout.fragment_search_pinyin_v3) {
            checkTag(view, "fragment_search_pinyin_v3");
            return new FragmentSearchPinyinV3BindingImpl(component, view);
        }
        // Any id outside these ten layouts returns null without checking the view at all.
        return null;
    }

    /**
     * Compares with equals against "layout/" + name + "_0"; for activity_learn, a tag of
     * "layout/activity_learn_1" or any non-String tag throws IllegalArgumentException with both
     * values in the message.
     */
    private static void checkTag(View view, String layoutName) {
        Object tag = view.getTag();
        // A missing tag gets its own RuntimeException, separate from the case of a wrong tag.
        if (tag == null) {
            throw new RuntimeException("view must have a tag");
        }
        if (!("layout/" + layoutName + "_0").equals(tag)) {
            throw new IllegalArgumentException("The tag for " + layoutName + " is invalid. Received: " + tag);
        }
    }
}
