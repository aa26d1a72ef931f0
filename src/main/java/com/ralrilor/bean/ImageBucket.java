package com.ralrilor.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A picture folder: its name and the paths of its image files.
 */
public class ImageBucket {
	public String bucketName;
	public List<String> imageList = new ArrayList<String>();
	private boolean isSelected;

	public boolean getIsSelected() {
		return isSelected;
	}

	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
}
