package com.mivorio.dev438479.app423691;

import android.app.Application;

/**
 * The app's Application; getInstance() gives it to code that has no Context of its own.
 */
public class MivorioApplication extends Application {
	private static MivorioApplication instance;

	public static MivorioApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Stays null until the Application's onCreate has run, so callers before that get null.
		instance = this;
	}
}
