package com.ralrilor.application;

import com.ralrilor.bean.Device;

import java.util.ArrayList;
import java.util.List;

public class Config {
	/** The appType that every request sends. */
	public static final String apptype = "1";
	/** The TMS server's port; its address is TMS_IP in the preferences. */
	public static final int TMS_PORT = 9018;
	/** The user's devices. */
	public static List<Device> deviceList = new ArrayList<Device>();
}
