/*
 * Static helpers for everyday screen work: short toasts, switching between loading, error and
 * content views, hiding the soft keyboard, reading the display size in pixels, and asking the
 * launcher for a home-screen shortcut. createShortcut stores a flag through
 * SharedPreferencesUtils, so later calls return before sending anything.
 */
package com.library.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

/**
 * 常用界面工具
 */
public class AndroidUtils {

    /**
     * 短提示
     */
    public static void toast(String s) {
        // Uses the shared context from Utils, so Utils.init must already have run, as
        // MyApplication.onCreate does.
        Toast.makeText(Utils.getContext(), s, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示第一个视图，隐藏其余视图
     */
    public static void setLoadingView(View... views) {
        // The first argument is the only view shown, so argument order picks the pane:
        // OrderPayActivity passes (content, loading, error) on success. An empty call throws
        // ArrayIndexOutOfBoundsException.
        views[0].setVisibility(View.VISIBLE);
        for (int i = 1; i < views.length; i++) {
            views[i].setVisibility(View.GONE);
        }
    }

    public static void setVisibility(View view, boolean visible) {
        // false gives GONE rather than INVISIBLE, so the view also gives up its layout space.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 关闭软键盘
     */
    public static void closeSoftKeyBoard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) editText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token ties the hide request to the window that holds this field.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * 屏幕宽度（像素）
     */
    public static int getScreenWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 屏幕高度（像素）
     */
    public static int getScreenHeight(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 创建桌面快捷方式（只创建一次）
     */
    public static void createShortcut(Activity activity, int icon, String name) {
        // A stored 1 means a shortcut was already requested.
        if (SharedPreferencesUtils.getIntegerSharedPreferences(SharedPreferencesUtils.SHORTCUT) == 1) {
            return;
        }
        // MAIN plus LAUNCHER on the caller's own class makes the shortcut start the app like its
        // launcher icon.
        Intent launch = new Intent(activity, activity.getClass());
        launch.setAction(Intent.ACTION_MAIN);
        launch.addCategory(Intent.CATEGORY_LAUNCHER);

        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(activity, icon));
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
        // Asks the launcher not to add a second icon with the same name.
        shortcut.putExtra("duplicate", false);
        activity.sendBroadcast(shortcut);
        // Set right after sending, because the broadcast reports no outcome; the flag is written
        // whether or not a launcher acted on it.
        SharedPreferencesUtils.setIntegerSharedPreferences(SharedPreferencesUtils.SHORTCUT, 1);
    }
}
