package com.ralrilor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.haier.ralrilor.R;
import com.ralrilor.application.Config;
import com.ralrilor.application.JNI;
import com.ralrilor.protocol.request.AddblacklistRequest;

import java.io.StringWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.xmlpull.v1.XmlSerializer;

import tms.TmsServer;

@RunWith(RobolectricTestRunner.class)
public class BlackListManagerActivityTest {
	private ServerSocket server;

	@Before
	public void setUp() throws Exception {
		// Started before the preferences are written, so the screen's first request finds it
		// listening; tearDown closes it so the next test can bind the port again.
		server = TmsServer.start(Config.TMS_PORT);
		// commit writes the values at once, so the activity sees them when it opens.
		RuntimeEnvironment.getApplication().getSharedPreferences("sanzhonghuichuang", Context.MODE_PRIVATE).edit()
				.putString("USER_ID", "42").putString("TMS_IP", "127.0.0.1").commit();
	}

	@After
	public void tearDown() throws Exception {
		server.close();
	}

	/**
	 * The request's leaves go inside a REQ root, which the server parses as its document element;
	 * flush is needed before the writer holds the whole text.
	 */
	private static String serialize(AddblacklistRequest request) throws Exception {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		serializer.setOutput(writer);
		serializer.startTag(null, "REQ");
		request.serializerRequest(serializer);
		serializer.endTag(null, "REQ");
		serializer.flush();
		return writer.toString();
	}

	private static String add(String account) throws Exception {
		AddblacklistRequest request = new AddblacklistRequest();
		request.getUserId().setValue("42");
		request.getAccount().setValue(account);
		request.getAppType().setValue(Config.apptype);
		String xml = serialize(request);
		// The length passed is the character count, which equals the byte count only for ASCII
		// text; the server reads this int and ignores it.
		return JNI.getString("127.0.0.1", request.getCmd(), xml, xml.length());
	}

	/** Points TMS_IP at a second loopback address, where only the next request is answered, with reply. */
	private static void replyWith(final String reply) throws Exception {
		final ServerSocket fake = new ServerSocket(Config.TMS_PORT, 50, InetAddress.getByName("127.0.0.2"));
		RuntimeEnvironment.getApplication().getSharedPreferences("sanzhonghuichuang", Context.MODE_PRIVATE).edit()
				.putString("TMS_IP", "127.0.0.2").commit();
		new Thread() {
			public void run() {
				// Reading to the end waits for the client to shut down its output. Closing both
				// sockets afterwards ends the reply, so JNI's read loop stops. With a single
				// accept, a later request to this address finds no listener.
				try (ServerSocket once = fake; Socket socket = fake.accept()) {
					socket.getInputStream().readAllBytes();
					socket.getOutputStream().write(reply.getBytes("utf-8"));
				} catch (Exception e) {
				}
			}
		}.start();
	}

	/** Runs the main looper until the worker thread's message has been handled. */
	private static void waitFor(Condition condition) throws Exception {
		// Up to 100 rounds of 50 ms, so about five seconds before the assertion fails.
		for (int i = 0; i < 100 && !condition.done(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.done());
	}

	interface Condition {
		boolean done();
	}

	private static void waitForToast(final int text) throws Exception {
		waitFor(new Condition() {
			public boolean done() {
				return RuntimeEnvironment.getApplication().getString(text).equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	private static BlackListManagerActivity open() {
		// setup runs the activity through create, start and resume, which starts the blacklist
		// query.
		return Robolectric.buildActivity(BlackListManagerActivity.class).setup().get();
	}

	private static ListView rows(final BlackListManagerActivity activity, final int count) throws Exception {
		final ListView list = (ListView) activity.findViewById(R.id.shared_listview);
		waitFor(new Condition() {
			public boolean done() {
				return list.getAdapter() != null && list.getAdapter().getCount() == count;
			}
		});
		return list;
	}

	private static TextView row(ListView list, int position) {
		// Builds a new view for the position instead of using the list's own child.
		return (TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.share_user);
	}

	private static void confirmDelete(ListView list, int position) {
		list.getAdapter().getView(position, null, list).findViewById(R.id.share_user_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.login_txv_sure).performClick();
	}

	@Test
	public void addblacklistRequestWritesItsLeavesInOrderWithCommand156() throws Exception {
		AddblacklistRequest request = new AddblacklistRequest();
		request.getUserId().setValue("42");
		request.getAccount().setValue("13800000000");
		request.getAppType().setValue("1");
		// 156 is 0x9c, the command the server treats as add, with the leaves in this order.
		assertEquals("<REQ><userId>42</userId><account>13800000000</account><appType>1</appType></REQ>", serialize(request));
		assertEquals(156, request.getCmd());
	}

	@Test
	public void openShowsEachEntryOfTheBlacklist() throws Exception {
		assertNotNull(add("13800000000"));
		assertNotNull(add("a@b.com"));
		BlackListManagerActivity activity = open();
		assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
		ListView list = rows(activity, 2);
		// The loading dialog is expected to be gone once the rows arrive.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("13800000000", row(list, 0).getText().toString());
		assertEquals("a@b.com", row(list, 1).getText().toString());
	}

	@Test
	public void openShowsTheHintForAnEmptyListAndTheErrorWithoutServer() throws Exception {
		final BlackListManagerActivity activity = open();
		waitFor(new Condition() {
			public boolean done() {
				return activity.findViewById(R.id.shared_hint).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(View.GONE, activity.findViewById(R.id.shared_listview).getVisibility());

		replyWith("<RES><result></result></RES>");
		final BlackListManagerActivity unreadable = open();
		waitFor(new Condition() {
			public boolean done() {
				return unreadable.findViewById(R.id.shared_hint).getVisibility() == View.VISIBLE;
			}
		});

		// Closing again in tearDown does nothing, since closing a closed ServerSocket is allowed.
		server.close();
		open();
		waitForToast(R.string.netErr);
	}

	@Test
	public void removeDeletesTheRowAndShowsTheHintWhenNoneIsLeft() throws Exception {
		add("13800000000");
		add("a@b.com");
		BlackListManagerActivity activity = open();
		ListView list = rows(activity, 2);

		list.getAdapter().getView(0, null, list).findViewById(R.id.share_user_delete).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		// Cancelling must close the dialog and keep both rows.
		confirm.findViewById(R.id.login_txv_cancel).performClick();
		assertFalse(confirm.isShowing());
		assertEquals(2, list.getAdapter().getCount());

		confirmDelete(list, 0);
		waitForToast(R.string.blackcancel_delete);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("a@b.com", row(list, 0).getText().toString());

		// Without the reset, the toast from the first delete has the same text and would end the
		// next wait at once.
		ShadowToast.reset();
		confirmDelete(list, 0);
		waitForToast(R.string.blackcancel_delete);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.shared_hint).getVisibility());
		assertEquals(View.GONE, list.getVisibility());
	}

	@Test
	public void removeOfAnEntryTheServerNoLongerHasShowsTheError() throws Exception {
		add("13800000000");
		ListView list = rows(open(), 1);
		// the entry is removed elsewhere first, so the server refuses this delete
		String entry = ((BlackListManagerActivity.Account) list.getAdapter().getItem(0)).getUserid();
		JNI.getString("127.0.0.1", '\u009d', "<REQ><userId>42</userId><delUserId>" + entry + "</delUserId></REQ>", 0);
		confirmDelete(list, 0);
		waitForToast(R.string.netErr);
		assertEquals(1, list.getAdapter().getCount());

		ShadowToast.reset();
		// An empty result must count as a failure too and leave the row in place.
		replyWith("<RES><result></result></RES>");
		confirmDelete(list, 0);
		waitForToast(R.string.netErr);
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void backControlAndKeysClose() throws Exception {
		BlackListManagerActivity activity = open();
		Dialog loading = ShadowDialog.getLatestDialog();
		// The test expects any key, here volume up, to close the loading dialog.
		loading.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(loading.isShowing());

		activity.goBack(null);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void swipeToTheRightClosesTheScreen() throws Exception {
		BlackListManagerActivity activity = open();
		int width = activity.getResources().getDisplayMetrics().widthPixels;
		// For a width of 320, the first swipe moves 70, under 320/3 = 106. The second moves 300
		// but drops 1240, and 2 × 1240 is more than 300. The third moves 300 and drops 20, so it
		// closes the screen.
		swipe(activity, 10, 100, width / 4, 100);
		swipe(activity, 10, 100, width - 10, width * 2);
		assertFalse(activity.isFinishing());
		swipe(activity, 10, 100, width - 10, 120);
		assertTrue(activity.isFinishing());
	}

	private static void swipe(BlackListManagerActivity activity, float fromX, float fromY, float toX, float toY) {
		// The arguments are down time, event time, action, x, y and meta state.
		activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, toX, toY, 0));
	}
}
