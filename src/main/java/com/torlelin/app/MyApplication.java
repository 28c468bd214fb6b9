/*
 * Application that holds process-wide state in static fields, namely login, user, location and
 * coordinates, and keeps a list of live activities. BaseActivity adds and removes entries in that
 * list, and appExit and finishActivity finish entries from it. onCreate prepares the utilities and
 * starts location before any screen runs.
 */
package com.torlelin.app;

import android.app.Activity;
import android.app.Application;

import com.library.platform.Platforms;
import com.library.utils.SharedPreferencesUtils;
import com.library.utils.Utils;
import com.torlelin.app.bean.Login;
import com.torlelin.app.bean.User;
import com.torlelin.app.service.BaiduLocation;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {

	/**
	 * Set and cleared by AppData's save, read and logout methods.
	 */
	public static User user;
	public static Login login;
	public static double latitude;
	public static double longitude;
	public static BaiduLocation baiduLocation;

	/**
	 * Filled in BaseActivity.onCreate and emptied in onDestroy.
	 */
	private List<Activity> activities = new ArrayList<>();
	private int screenWidth;
	private int screenHeight;

	@Override
	public void onCreate() {
		super.onCreate();
		// Runs first, because helpers such as AndroidUtils.toast and BitmapUtils read
		// Utils.getContext.
		Utils.init(this);
		Platforms.init(this);
		baiduLocation = new BaiduLocation();
		baiduLocation.InitLocation(this);
	}

	public static String getMyCity() {
		// Empty string when no city is stored.
		return SharedPreferencesUtils.getStringSharedPreferences(SharedPreferencesUtils.MY_CITY, "");
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * 关闭所有界面，退出程序
	 */
	public void appExit() {
		for (Activity activity : activities) {
			activity.finish();
		}
	}

	/**
	 * 关闭指定类的界面
	 */
	public void finishActivity(Class<?> cls) {
		for (Activity activity : activities) {
			// Exact class equality, so subclasses of cls are not matched.
			if (activity.getClass().equals(cls)) {
				activity.finish();
			}
		}
	}

	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}

	public void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
	}
}
