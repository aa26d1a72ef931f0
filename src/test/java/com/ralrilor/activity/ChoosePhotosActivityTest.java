/*
 * Robolectric tests of the picture-folder screen. setUp makes one device, A1, with folders under
 * PATH_APP/A1/pic: x with two images, y with one and z with none. open starts the screen with a
 * position extra of 0 and runs the main looper so the folders load. The tests cover the listing,
 * opening a folder, edit mode, selection counts and select-all state, and deleting.
 */
package com.ralrilor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.haier.ralrilor.R;
import com.ralrilor.application.Config;
import com.ralrilor.bean.Device;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChoosePhotosActivityTest {
	private File pic;

	@Before
	public void setUp() throws Exception {
		// deviceList is static and lasts across tests, so it is reset each time.
		Config.deviceList.clear();
		Config.deviceList.add(new Device("A1"));
		pic = new File(LoginActivity.PATH_APP + "/A1/pic");
		// Clears what earlier runs left on disk, so each test starts from the same three folders.
		ChoosePhotosActivity.delete(pic);
		image("x/1.jpg");
		image("x/2.png");
		image("y/1.jpg");
		// z is created with no files, so its count is 0 and tapping it opens nothing.
		new File(pic, "z").mkdirs();
	}

	private void image(String name) throws Exception {
		File file = new File(pic, name);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		// A 4×4 PNG makes decoding succeed; "1.jpg" holds PNG data, since the file name decides
		// whether it counts as an image.
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	private static ChoosePhotosActivity open() {
		Intent intent = new Intent().putExtra("position", 0);
		ChoosePhotosActivity activity = Robolectric.buildActivity(ChoosePhotosActivity.class, intent).setup().get();
		idle();
		return activity;
	}

	private static GridView grid(ChoosePhotosActivity activity) {
		return (GridView) activity.findViewById(R.id.gridview);
	}

	private static View item(ChoosePhotosActivity activity, int position) {
		return grid(activity).getAdapter().getView(position, null, grid(activity));
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static void tap(ChoosePhotosActivity activity, int position) {
		// Calls the grid's item-click listener for the position with a null view.
		grid(activity).performItemClick(null, position, position);
	}

	private static String title(ChoosePhotosActivity activity) {
		return activity.title.getText().toString();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void openShowsTheDevicesFoldersWithTheirCounts() {
		ChoosePhotosActivity activity = open();
		assertEquals(3, grid(activity).getAdapter().getCount());
		String[] names = { "x", "y", "z" };
		String[] counts = { "2", "1", "0" };
		for (int i = 0; i < 3; i++) {
			// The folders are expected in name order.
			assertEquals(names[i], text(item(activity, i), R.id.name));
			assertEquals(counts[i], text(item(activity, i), R.id.count));
		}
	}

	@Test
	public void openWithoutDevicesShowsTheError() {
		Config.deviceList.clear();
		open();
		assertEquals("Could not get the device list", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tapOpensAFolderWithImagesOnly() {
		ChoosePhotosActivity activity = open();
		tap(activity, 2);
		assertNull(shadowOf(activity).getNextStartedActivity());

		tap(activity, 0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ImageGridActivity.class.getName(), intent.getComponent().getClassName());
		// Both sides go through File, so the path forms compare alike.
		assertEquals(new File(pic, "x").getPath(), new File(intent.getStringExtra("IMAGEPATH")).getPath());
		ImageGridActivity grid = Robolectric.buildActivity(ImageGridActivity.class, intent).setup().get();
		assertEquals("x", ((TextView) grid.findViewById(R.id.title)).getText().toString());
		// Only x's two image files reach the new screen's grid.
		assertEquals(2, ((GridView) grid.findViewById(R.id.gridview)).getAdapter().getCount());
	}

	@Test
	public void editModeIsEnteredByEditOrLongPressAndLeftByDoneBackKeyOrBack() {
		ChoosePhotosActivity activity = open();
		View bar = activity.findViewById(R.id.hidden_buttom);
		activity.findViewById(R.id.edit).performClick();
		idle();
		assertEquals(View.VISIBLE, bar.getVisibility());
		activity.findViewById(R.id.complete).performClick();
		idle();
		assertEquals(View.GONE, bar.getVisibility());

		// A long press enters edit mode and selects the folder pressed.
		grid(activity).getOnItemLongClickListener().onItemLongClick(grid(activity), null, 1, 1);
		idle();
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals("Selected 1 item(s)", title(activity));
		assertTrue(item(activity, 1).findViewById(R.id.isselected).isSelected());
		// A true result means the key was used to leave edit mode, not to close the screen.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		idle();
		assertEquals(View.GONE, bar.getVisibility());
		assertFalse(activity.isFinishing());

		activity.onEdit(null);
		// The first goback only leaves edit mode; the second closes the screen.
		activity.goback(null);
		assertFalse(activity.isFinishing());
		activity.goback(null);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void selectAllAndTapsTellTheCountAndTheSelectAllState() {
		ChoosePhotosActivity activity = open();
		View all = activity.findViewById(R.id.all_nornal);
		View allSelected = activity.findViewById(R.id.all_selected);
		activity.onEdit(null);
		// Selecting all 3 folders makes the title count 3 and shows the all-selected icon.
		all.performClick();
		assertEquals("Selected 3 item(s)", title(activity));
		assertEquals(View.VISIBLE, allSelected.getVisibility());

		// In edit mode a tap toggles the folder. 2 of 3 is not all, so the select-all icon
		// switches back.
		tap(activity, 2);
		assertEquals("Selected 2 item(s)", title(activity));
		assertEquals(View.VISIBLE, all.getVisibility());
		assertEquals(View.GONE, allSelected.getVisibility());
		assertFalse(item(activity, 2).findViewById(R.id.isselected).isSelected());
		tap(activity, 2);
		assertEquals(View.VISIBLE, allSelected.getVisibility());

		// Clicking the all-selected icon clears every folder, so the title returns to the prompt.
		allSelected.performClick();
		assertEquals("Please select", title(activity));
		tap(activity, 0);
		// Two taps on the same folder toggle it on and off again, back to 0.
		tap(activity, 0);
		assertEquals("Please select", title(activity));
	}

	@Test
	public void deleteRemovesTheSelectedFoldersAfterConfirm() {
		ChoosePhotosActivity activity = open();
		activity.onEdit(null);
		// With nothing selected, a toast shows and no confirm dialog opens.
		activity.delect(null);
		assertEquals("Select at least one folder", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());

		tap(activity, 0);
		tap(activity, 1);
		activity.delect(null);
		assertEquals("Delete 2 item(s)", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.del_content));
		// Confirming deletes x and y from disk and from the adapter's list, leaving only z.
		ShadowDialog.getLatestDialog().findViewById(R.id.login_txv_sure).performClick();
		assertFalse(new File(pic, "x").exists());
		assertFalse(new File(pic, "y").exists());
		assertTrue(new File(pic, "z").exists());
		List<?> left = ((com.ralrilor.adapter.ImageBucketAdapter) grid(activity).getAdapter()).dataList;
		assertEquals(1, left.size());
		assertEquals("z", text(item(activity, 0), R.id.name));
	}
}
