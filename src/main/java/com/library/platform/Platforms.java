/*
 * Keeps the Application given to init in one static field, replaced on each call.
 */
package com.library.platform;

import android.app.Application;

public class Platforms {
	
	private static Application app;
	
	public static void init(Application app) {
		Platforms.app = app;
	}

}
