// Stand-in for the TMS server, for the blacklist commands only; it keeps its lists in memory.
// Run it on its own with `java stubs/tms/TmsServer.java [port]`; the tests start it on loopback.
// A request is the command byte, a length, then the XML up to the end of input; the reply is XML.
package tms;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

public class TmsServer {
	private final Map<String, List<String[]>> blacklists = new HashMap<String, List<String[]>>();
	private int nextUserId = 1000;

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 9018);
	}

	/** Serves on loopback at port until the returned socket is closed. */
	public static ServerSocket start(int port) throws IOException {
		final ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		final TmsServer tms = new TmsServer();
		new Thread() {
			public void run() {
				while (!server.isClosed()) {
					try (Socket socket = server.accept()) {
						DataInputStream in = new DataInputStream(socket.getInputStream());
						int command = in.readUnsignedByte();
						in.readInt();
						Element req = DocumentBuilderFactory.newInstance().newDocumentBuilder()
								.parse(new ByteArrayInputStream(in.readAllBytes())).getDocumentElement();
						OutputStream out = socket.getOutputStream();
						out.write(("<?xml version=\"1.0\"?><RES>" + tms.answer(command, req) + "</RES>").getBytes("utf-8"));
					} catch (Exception e) {
						if (!server.isClosed()) {
							e.printStackTrace();
						}
					}
				}
			}
		}.start();
		return server;
	}

	private String answer(int command, Element req) {
		String userId = value(req, "userId");
		List<String[]> list = blacklists.get(userId);
		if (list == null) {
			list = new ArrayList<String[]>();
			blacklists.put(userId, list);
		}
		switch (command) {
		case 0x9c: // add: userId, account, appType
			list.add(new String[] { String.valueOf(nextUserId++), value(req, "account") });
			return "<result>0</result>";
		case 0x9e: // query: userId, appType
			if (list.isEmpty()) {
				return "<result>1</result>";
			}
			StringBuilder entries = new StringBuilder("<result>0</result>");
			for (String[] entry : list) {
				String tag = entry[1].contains("@") ? "mail" : "phone";
				entries.append("<userInfo><userId>" + entry[0] + "</userId><" + tag + ">" + entry[1] + "</" + tag + "></userInfo>");
			}
			return entries.toString();
		case 0x9d: // delete: userId, delUserId, appType
			String delUserId = value(req, "delUserId");
			for (String[] entry : list) {
				if (entry[0].equals(delUserId)) {
					list.remove(entry);
					return "<result>0</result>";
				}
			}
			return "<result>1</result>";
		default:
			return "<result>-1</result>";
		}
	}

	private static String value(Element req, String name) {
		return req.getElementsByTagName(name).item(0).getTextContent();
	}
}
