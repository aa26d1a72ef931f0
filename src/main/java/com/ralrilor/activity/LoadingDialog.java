package com.ralrilor.activity;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Shows progress and a message while a request runs.
 */
public class LoadingDialog extends ProgressDialog {
	public LoadingDialog(Context context, String message) {
		super(context);
		setMessage(message);
	}
}
