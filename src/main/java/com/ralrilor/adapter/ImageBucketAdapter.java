/*
 * Turns a list of ImageBucket into grid cells. Selection is kept in each bucket, not here.
 * selectedOne and disSelectedOne refresh the grid and, through selectionChanged, update
 * ChoosePhotosActivity's title and select-all icons, so they need that activity as the context.
 * selectedAll and disSelectedAll only set flags, and setIsShow only sets a field, so after calling
 * them the caller must refresh the grid itself.
 */
package com.ralrilor.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.haier.ralrilor.R;
import com.ralrilor.activity.ChoosePhotosActivity;
import com.ralrilor.bean.ImageBucket;

import java.util.List;

/**
 * The picture folders of ChoosePhotosActivity: each with its first image, name and count, and in
 * edit mode a mark of its selected state.
 */
public class ImageBucketAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Public, so the screen and tests can read and shrink the same list that the grid draws.
	 */
	public List<ImageBucket> dataList;
	private boolean isShow;

	public ImageBucketAdapter(Context context, List<ImageBucket> dataList) {
		this.context = context;
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Passing parent with false takes the layout params from the grid without attaching
			// the view, which the grid does itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_image_bucket, parent, false);
		}
		ImageBucket bucket = dataList.get(position);
		ImageView image = convertView.findViewById(R.id.image);
		// An empty folder shows no picture; otherwise its first path is decoded.
		image.setImageBitmap(bucket.imageList.isEmpty() ? null : BitmapFactory.decodeFile(bucket.imageList.get(0)));
		((TextView) convertView.findViewById(R.id.name)).setText(bucket.bucketName);
		((TextView) convertView.findViewById(R.id.count)).setText(String.valueOf(bucket.imageList.size()));
		View selected = convertView.findViewById(R.id.isselected);
		// The mark is shown only in edit mode, but its selected state is set either way.
		selected.setVisibility(isShow ? View.VISIBLE : View.GONE);
		selected.setSelected(bucket.getIsSelected());
		return convertView;
	}

	public void setIsShow(boolean isShow) {
		this.isShow = isShow;
	}

	public void selectedAll() {
		for (ImageBucket bucket : dataList) {
			bucket.setIsSelected(true);
		}
	}

	public void disSelectedAll() {
		for (ImageBucket bucket : dataList) {
			bucket.setIsSelected(false);
		}
	}

	public void selectedOne(int position) {
		dataList.get(position).setIsSelected(true);
		selectionChanged();
	}

	public void disSelectedOne(int position) {
		dataList.get(position).setIsSelected(false);
		selectionChanged();
	}

	/**
	 * Counts the flags on each call by walking the whole list.
	 */
	public int selectedSize() {
		int size = 0;
		for (ImageBucket bucket : dataList) {
			if (bucket.getIsSelected()) {
				size++;
			}
		}
		return size;
	}

	/**
	 * Refreshes the grid, tells the count in the screen's title and shows the select-all icon's
	 * state.
	 */
	private void selectionChanged() {
		notifyDataSetChanged();
		int size = selectedSize();
		// This cast holds only when the adapter was built with a ChoosePhotosActivity.
		TextView title = ((ChoosePhotosActivity) context).title;
		if (size == 0) {
			title.setText(context.getString(R.string.please_select));
		} else {
			// With two buckets selected, this joins the three strings around 2, which the tests
			// read as "Selected 2 item(s)".
			title.setText(context.getString(R.string.chose) + " " + size + " " + context.getString(R.string.item));
		}
		// With 3 buckets and 3 selected the select-all icon shows. With an empty list, 0 equals 0,
		// so it shows as well.
		if (size == dataList.size()) {
			ChoosePhotosActivity.showSelectedAll();
		} else {
			ChoosePhotosActivity.cancelSelectedAll();
		}
	}
}
