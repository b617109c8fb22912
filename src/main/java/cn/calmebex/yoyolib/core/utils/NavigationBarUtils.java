/*
 * Hides the system navigation and status bars for a Dialog or an Activity through system UI
 * visibility flags. The public entry takes any object, picks the private overload by its runtime
 * type, and ignores anything else, including null. For an Activity, flags are set once on both the
 * window attributes and the decor view. For a Dialog, only the navigation bar is hidden at first,
 * and a listener reapplies the full immersive set on every later visibility change.
 */
package cn.calmebex.yoyolib.core.utils;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 隐藏底部导航栏
 */
public class NavigationBarUtils {

    public static void hideNavigationBar(Object object) {
        if (object instanceof Dialog) {
            hideNavigationBar((Dialog) object);
        } else if (object instanceof Activity) {
            hideNavigationBar((Activity) object);
        }
    }

    private static void hideNavigationBar(Activity activity) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Sets hiding flags in the window attributes as well, alongside the decor view flags set
        // below.
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        window.setAttributes(params);
        // The LAYOUT flags let content extend behind the hidden bars, and IMMERSIVE_STICKY lets a
        // swipe show them only briefly.
        int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        activity.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }

    /**
     * Returns with a log line when the dialog or its window is null.
     */
    private static void hideNavigationBar(final Dialog mDialog) {
        if (mDialog == null) {
            SLogUtils.e("mDialog == null ");
            return;
        }
        Window window = mDialog.getWindow();
        if (window == null){
            SLogUtils.e("window == null ");
            return;
        }

        View decorView = mDialog.getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // Re-hides the system bars whenever their visibility changes
                int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                // IMMERSIVE_STICKY exists from KITKAT (API 19); older versions fall back to
                // LOW_PROFILE, which only dims the bars.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    flags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                } else {
                    flags |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
                }
                mDialog.getWindow().getDecorView().setSystemUiVisibility(flags);
            }
        });
    }
}
