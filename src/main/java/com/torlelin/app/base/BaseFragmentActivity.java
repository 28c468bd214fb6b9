/*
 * Base activity that passes itself to the application's addActivity in onCreate and to
 * removeActivity in onDestroy, and calls the subclass's init() from onPostCreate, after onCreate
 * has finished.
 */
package com.torlelin.app.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.torlelin.app.MyApplication;

/**
 * init() 在 onPostCreate 中调用，此时注解的控件已绑定
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

	protected MyApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (MyApplication) getApplication();
		app.addActivity(this);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		init();
	}

	protected abstract void init();

	@Override
	public void onDestroy() {
		super.onDestroy();
		app.removeActivity(this);
	}
}
