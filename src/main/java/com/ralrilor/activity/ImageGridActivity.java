/*
 * Shows the image files of one picture folder in a grid, decoded from the paths in the list that
 * the starting intent carries under EXTRA_IMAGE_LIST, with the intent's "bucketName" as the title.
 * Closing by a right swipe comes from SlideBackActivity.
 */
package com.ralrilor.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.haier.ralrilor.R;

import java.util.List;

/**
 * The images of one picture folder, started by ChoosePhotosActivity.
 */
public class ImageGridActivity extends SlideBackActivity {
	List<String> imageList;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android allows a window feature only before any content is added, so this must come
		// before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_image_grid);
		// The adapter reads this field on each call, so it counts and draws whatever list the
		// intent held.
		imageList = (List<String>) getIntent().getSerializableExtra(ChoosePhotosActivity.EXTRA_IMAGE_LIST);
		((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("bucketName"));
		((GridView) findViewById(R.id.gridview)).setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return imageList.size();
			}

			@Override
			public Object getItem(int position) {
				return imageList.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled cell is reused as it is; decodeFile gives null for a file it can't
				// decode, which leaves the cell empty.
				ImageView imageView = convertView == null ? new ImageView(ImageGridActivity.this) : (ImageView) convertView;
				imageView.setAdjustViewBounds(true);
				imageView.setImageBitmap(BitmapFactory.decodeFile(imageList.get(position)));
				return imageView;
			}
		});
	}
}
