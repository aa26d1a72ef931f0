package com.ralrilor.util;

import com.ralrilor.bean.ImageBucket;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ImageHelper {
	/** The same list on every call, refilled, so that an adapter holding it sees each reload. */
	private List<ImageBucket> bucketList = new ArrayList<ImageBucket>();

	/**
	 * One bucket for each folder in path, by name, with the paths of its image files.
	 */
	public List<ImageBucket> getImageBuckets(String path) {
		bucketList.clear();
		File[] folders = new File(path).listFiles();
		if (folders == null) {
			return bucketList;
		}
		Arrays.sort(folders);
		for (File folder : folders) {
			File[] files = folder.listFiles();
			if (files == null) {
				continue;
			}
			Arrays.sort(files);
			ImageBucket bucket = new ImageBucket();
			bucket.bucketName = folder.getName();
			for (File file : files) {
				if (file.getName().toLowerCase().matches(".+\\.(jpe?g|png|gif|bmp)")) {
					bucket.imageList.add(file.getPath());
				}
			}
			bucketList.add(bucket);
		}
		return bucketList;
	}
}
