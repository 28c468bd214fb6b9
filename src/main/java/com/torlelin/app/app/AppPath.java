/*
 * Image directory on external storage, computed once when the class loads.
 */
package com.torlelin.app.app;

import android.os.Environment;

/**
 * 本地文件目录
 */
public class AppPath {

	public static final String IMAGE_PATH = Environment.getExternalStorageDirectory() + "/torlelin/image/";
}
