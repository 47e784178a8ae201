package com.billing.system;

import com.billing.system.constants.Constants;

import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/**
 * The app's Application for tests. Robolectric runs every test in one process, while a device
 * starts each app process afresh: Constants computes the app folder once, from the first test's
 * storage, so each test gets that same storage back, emptied, as on a fresh install.
 */
public class TestApplication extends mate.bluetoothprint.helpers.Application {
	@Override
	public void onCreate() {
		File appFolder = new File(Constants.appPath);
		delete(appFolder);
		appFolder.getParentFile().mkdirs();
		ShadowEnvironment.setExternalStorageDirectory(appFolder.getParentFile().toPath());
		super.onCreate();
	}

	private static void delete(File f) {
		File[] children = f.listFiles();
		if (children != null) for (File c : children) delete(c);
		f.delete();
	}
}
