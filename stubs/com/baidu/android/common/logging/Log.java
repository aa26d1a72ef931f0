// Stand-in for Baidu's logging class, which no registry serves: it hands on to android.util.Log.
package com.baidu.android.common.logging;

public class Log {
	public static int i(String tag, String msg) {
		return android.util.Log.i(tag, msg);
	}
}
