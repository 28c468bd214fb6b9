/*
 * Keeps login and user state in MyApplication's static fields and mirrors it as JSON in
 * SharedPreferences. The save methods write both, the read methods restore memory from storage,
 * and logout clears both. A non-null login is what counts as logged in.
 */
package com.torlelin.app.app;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.library.utils.JSONUtils;
import com.library.utils.SharedPreferencesUtils;
import com.torlelin.app.MyApplication;
import com.torlelin.app.activity.LoginActivity_;
import com.torlelin.app.bean.Login;
import com.torlelin.app.bean.User;

import java.util.Map;

/**
 * 登录与用户数据
 */
public class AppData {

	/**
	 * 登录后为请求加上 user_id 和 token
	 */
	public static Map<String, String> getParams(Map<String, String> params) {
		// Changes and returns the caller's map; when logged out it is returned unchanged.
		if (isLogin()) {
			params.put("user_id", MyApplication.login.getUser_id());
			params.put("token", MyApplication.login.getToken());
		}
		return params;
	}

	public static String getUserId() {
		return isLogin() ? MyApplication.login.getUser_id() : null;
	}

	public static boolean isLogin() {
		return MyApplication.login != null;
	}

	/**
	 * 未登录时跳转登录界面
	 */
	public static boolean isLogin(Context context) {
		if (!isLogin()) {
			// Opens the login screen and returns false so the caller can stop what it was doing.
			LoginActivity_.intent(context).start();
			return false;
		}
		return true;
	}

	public static void logout() {
		MyApplication.login = null;
		MyApplication.user = null;
		// Stores empty strings, which the read methods treat as logged out.
		SharedPreferencesUtils.setStringSharedPreferences(SharedPreferencesUtils.LOGIN_INFO, "");
		SharedPreferencesUtils.setStringSharedPreferences(SharedPreferencesUtils.USER_INFO, "");
	}

	public static void readLoginInfo() {
		String json = SharedPreferencesUtils.getStringSharedPreferences(SharedPreferencesUtils.LOGIN_INFO);
		// Missing or empty text gives null; malformed JSON throws JsonParseException from
		// Json2Object.
		MyApplication.login = TextUtils.isEmpty(json) ? null : JSONUtils.Json2Object(json, Login.class);
	}

	public static void readUserInfo() {
		String json = SharedPreferencesUtils.getStringSharedPreferences(SharedPreferencesUtils.USER_INFO);
		MyApplication.user = TextUtils.isEmpty(json) ? null : JSONUtils.Json2Object(json, User.class);
	}

	public static void saveLoginInfo(Login login) {
		MyApplication.login = login;
		SharedPreferencesUtils.setStringSharedPreferences(SharedPreferencesUtils.LOGIN_INFO, new Gson().toJson(login));
	}

	public static void saveUserInfo(User user) {
		MyApplication.user = user;
		SharedPreferencesUtils.setStringSharedPreferences(SharedPreferencesUtils.USER_INFO, new Gson().toJson(user));
	}
}
