/*
 * Lists the photo albums kept under the selected device's pic folder as a grid and supports a
 * selection mode for deleting them. onCreate builds ImgPATH from the position extra and
 * Config.deviceList, then initData loads buckets through ImageHelper and initView wires the grid
 * to an ImageBucketAdapter. isEditting decides whether a tap opens an album in ImageGridActivity
 * or toggles its selection, and onEdit and onCompleted slide the bottom bar in or out and flip the
 * adapter's show flag. A confirmed delete removes the selected buckets from dataList and their
 * folders from disk. The select-all icons are static fields, so the static helpers act on the
 * views from the latest initView.
 */
package com.ralrilor.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.common.logging.Log;
import com.haier.ralrilor.R;
import com.ralrilor.adapter.ImageBucketAdapter;
import com.ralrilor.application.Config;
import com.ralrilor.bean.ImageBucket;
import com.ralrilor.util.ImageHelper;

import java.io.File;
import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

public class ChoosePhotosActivity extends SlideBackActivity {
	public void goback(View view) {
		// In edit mode this leaves edit mode instead of closing the screen.
		if (isEditting) {
			onCompleted(null);
		} else {
			isEditting = false;
			finish();
		}
	}

	public static String ImgPATH = "";
	public static final String EXTRA_IMAGE_LIST = "imagelist";

	public static int position;
	ImageBucketAdapter adapter;// 自定义的适配器
	ImageHelper helper;
	List<ImageBucket> dataList;
	GridView gridView;
	static ImageView all_nornal, all_selected;
	public TextView title;
	boolean isEditting = false;
	TextView edit, complete;
	RelativeLayout hidden_buttom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_image_bucket);
		helper = new ImageHelper();
		Intent intent = getIntent();
		// The launching intent must carry extras; if the position key is absent, getInt returns 0.
		position = intent.getExtras().getInt("position");
		// With an empty device list, ImgPATH keeps its earlier static value (initially an empty
		// string), and initData still runs with it.
		if (Config.deviceList.size() > 0) {
			ImgPATH = LoginActivity.PATH_APP + "/"
					+ Config.deviceList.get(position).getID() + "/" + "pic/";
		} else {
			Toast.makeText(this, getString(R.string.getdevicelist_error), Toast.LENGTH_LONG).show();
		}

		initData();
		initView();

	}

	public void onEdit(View view) {
		// Edit mode starts only when at least one album is loaded.
		if (dataList != null && dataList.size() != 0) {
			isEditting = true;
			edit.setVisibility(View.GONE);
			complete.setVisibility(View.VISIBLE);
			// The Y offset goes from 1 to 0 of the bar's own height, so the bar slides up from
			// below into place.
			final TranslateAnimation ctrlAnimation = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF, 0,
					TranslateAnimation.RELATIVE_TO_SELF, 0,
					TranslateAnimation.RELATIVE_TO_SELF, 1,
					TranslateAnimation.RELATIVE_TO_SELF, 0);
			ctrlAnimation.setDuration(400);
			// Posting with zero delay runs the animation on a later pass of the main looper, after
			// the current event.
			hidden_buttom.postDelayed(new Runnable() {
				@Override
				public void run() {
					hidden_buttom.setVisibility(View.VISIBLE);
					hidden_buttom.startAnimation(ctrlAnimation);
				}
			}, 0);

			all_nornal.setVisibility(View.VISIBLE);
			all_selected.setVisibility(View.GONE);
			title.setText(getString(R.string.select_item));
			adapter.setIsShow(true);
			adapter.notifyDataSetChanged();
		}

	}

	public void onCompleted(View view) {
		isEditting = false;
		edit.setVisibility(View.VISIBLE);
		complete.setVisibility(View.GONE);
		// The reverse movement: Y goes from 0 to 1, sliding the bar down; the bar is set GONE
		// before the animation starts.
		final TranslateAnimation ctrlAnimation = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 1);
		ctrlAnimation.setDuration(400);
		hidden_buttom.postDelayed(new Runnable() {
			@Override
			public void run() {
				hidden_buttom.setVisibility(View.GONE);

				hidden_buttom.startAnimation(ctrlAnimation);
			}
		}, 0);

		title.setText(getString(R.string.choose_local_pic));
		adapter.setIsShow(false);
		adapter.notifyDataSetChanged();
	}

	public void allSelected(View view) {
		all_nornal.setVisibility(View.GONE);
		all_selected.setVisibility(View.VISIBLE);
		// The count is the total number of albums, for example 5 albums gives "<chose> 5 <item>".
		title.setText(getString(R.string.chose) + " " + dataList.size() + " " + getString(R.string.item));
		adapter.selectedAll();
		adapter.notifyDataSetChanged();
	}

	public static void cancelSelectedAll() {
		all_nornal.setVisibility(View.VISIBLE);
		all_selected.setVisibility(View.GONE);
	}

	public static void showSelectedAll() {
		all_nornal.setVisibility(View.GONE);
		all_selected.setVisibility(View.VISIBLE);
	}

	public void allDisselected(View view) {
		all_nornal.setVisibility(View.VISIBLE);
		all_selected.setVisibility(View.GONE);
		title.setText(getString(R.string.please_select));
		adapter.disSelectedAll();
		adapter.notifyDataSetChanged();
	}

	public void delect(View view) {
		boolean flag = false;
		// The loop stops at the first selected bucket; the dialog opens only if at least one is
		// selected.
		for (int i = 0; i < dataList.size(); i++) {
			if (dataList.get(i).getIsSelected()) {
				flag = true;
				break;
			}
		}
		if (flag) {
			showDelDialog();
		} else {
			Toast.makeText(this, getString(R.string.select_one), Toast.LENGTH_SHORT).show();
		}
	}

	private void showDelDialog() {
		final AlertDialog mDialog = new AlertDialog.Builder(this).create();
		mDialog.show();
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.getWindow().setContentView(R.layout.dialog_delete);
		TextView dialogContentTxv = mDialog.getWindow().findViewById(R.id.del_content);
		dialogContentTxv.setText(getString(R.string.sure_delete) + " " + adapter.selectedSize() + " " + getString(R.string.item));
		mDialog.getWindow().findViewById(R.id.login_txv_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mDialog.dismiss();
			}
		});

		mDialog.getWindow().findViewById(R.id.login_txv_sure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				edit.setVisibility(View.VISIBLE);
				complete.setVisibility(View.GONE);
				hidden_buttom.setVisibility(View.GONE);
				// Iterator.remove allows entries to be dropped during the traversal without a
				// ConcurrentModificationException.
				Iterator<ImageBucket> iter = dataList.iterator();
				while (iter.hasNext()) {
					ImageBucket imageBucket = iter.next();
					if (imageBucket.getIsSelected()) {
						iter.remove();
						// The deleted folder is ImgPATH plus the bucket name, the same path that
						// is passed to ImageGridActivity.
						delete(new File(ImgPATH + imageBucket.bucketName));
					}
				}
				adapter.setIsShow(false);
				adapter.notifyDataSetChanged();
				mDialog.dismiss();
				// The bar is already hidden at this point; onCompleted clears isEditting and
				// restores the title.
				onCompleted(null);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On first start this runs right after the call in onCreate, so the buckets are loaded
		// twice; it also reloads after returning from ImageGridActivity.
		initData();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		if (dataList != null) {
			dataList.clear();
		}
		dataList = helper.getImageBuckets(ImgPATH);
		if (dataList != null) {
			Log.i("url", "length= " + dataList.size());
		}

		// On the call from onCreate the adapter is still null, because initView runs afterwards.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}

	}

	/**
	 * 初始化view视图
	 */
	private void initView() {
		gridView = findViewById(R.id.gridview);
		edit = findViewById(R.id.edit);
		complete = findViewById(R.id.complete);
		hidden_buttom = findViewById(R.id.hidden_buttom);
		all_nornal = findViewById(R.id.all_nornal);
		all_selected = findViewById(R.id.all_selected);
		title = findViewById(R.id.title);
		adapter = new ImageBucketAdapter(this, dataList);
		gridView.setAdapter(adapter);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!isEditting) {
					// empty albums are not opened
					if (dataList.get(position).imageList.size() != 0) {
						Intent intent = new Intent(ChoosePhotosActivity.this, ImageGridActivity.class);
						// imageList is cast to Serializable so it can travel as an extra; the
						// request code is 100.
						intent.putExtra(EXTRA_IMAGE_LIST,(Serializable) dataList.get(position).imageList);
						intent.putExtra("IMAGEPATH", ImgPATH + dataList.get(position).bucketName);
						intent.putExtra("bucketName", dataList.get(position).bucketName);
						startActivityForResult(intent, 100);
					}
				} else {
					if (adapter.dataList.get(position).getIsSelected()) {
						adapter.disSelectedOne(position);
					} else {
						adapter.selectedOne(position);
					}
				}
			}
		});

		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A long press outside edit mode enters edit mode and selects the pressed album;
				// returning true consumes the press so no click follows.
				if (!isEditting) {
					onEdit(view);
					adapter.selectedOne(position);
				}
				return true;
			}
		});
	}
	/**
	 * Deletes recursively: a file is removed directly, and a directory has its children removed
	 * depth-first before it is removed itself. If listFiles returns null, the directory is treated
	 * like an empty one. The results of File.delete are ignored.
	 */
	public static  void delete (File file) {
        if (file.isFile()) {
        	file.delete();
            return;
        }

        if(file.isDirectory()){
            File[] childFiles = file.listFiles();
            if (childFiles == null || childFiles.length == 0) {
            	file.delete();
                return;
            }
         for (int i = 0; i < childFiles.length; i++) {
        	 delete(childFiles[i]);
            }
        	file.delete();
        }
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In edit mode, back leaves edit mode instead of closing the activity.
		if((isEditting)&&(keyCode == KeyEvent.KEYCODE_BACK)) {
			onCompleted(null);
			return true;
		}else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
