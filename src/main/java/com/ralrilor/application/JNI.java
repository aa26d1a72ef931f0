package com.ralrilor.application;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * The client of the TMS server at TMS_PORT. A request is the command byte, the length, then the
 * XML in UTF-8 up to the end of output; the reply is the XML that the server writes before it
 * closes.
 */
public class JNI {
	private static final int TIMEOUT = 10000;

	/**
	 * Returns the reply's text, or null when no reply comes.
	 */
	public static String getString(String ip, char command, String xml, int length) {
		Socket socket = new Socket();
		try {
			socket.connect(new InetSocketAddress(ip, Config.TMS_PORT), TIMEOUT);
			socket.setSoTimeout(TIMEOUT);
			DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			out.writeByte(command);
			out.writeInt(length);
			out.write(xml.getBytes("utf-8"));
			out.flush();
			socket.shutdownOutput();
			InputStream in = socket.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int n;
			while ((n = in.read(buffer)) != -1) {
				reply.write(buffer, 0, n);
			}
			return reply.size() == 0 ? null : reply.toString("utf-8");
		} catch (IOException e) {
			Log.i("url", "TMS " + ip + ": " + e);
			return null;
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}
}
