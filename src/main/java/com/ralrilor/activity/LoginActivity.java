package com.ralrilor.activity;

import android.os.Environment;

/**
 * Only the app's folder on external storage; the login screen is not part of this code.
 */
public class LoginActivity {
	public static final String PATH_APP = Environment.getExternalStorageDirectory().getPath() + "/ralrilor";
}
