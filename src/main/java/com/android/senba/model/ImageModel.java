/*
 * Serializable image entry holding a remote pic and thumb, an optional local file path, an id and
 * a type. The type is TYPE_IMAGE unless a constructor sets it. toString and createImageModel
 * convert to and from the text form id|pic|thumb.
 */
package com.android.senba.model;

import android.text.TextUtils;

import java.io.Serializable;

public class ImageModel implements Serializable {
	private static final long serialVersionUID = 1L;
	public static final int TYPE_IMAGE = 1;
	public static final int TYPE_ADD = 2;
	private int type = TYPE_IMAGE;

	private String pic;
	private String thumb;
	private String sdFilePath;

	private String id;

	public ImageModel(int type, String thumb) {
		super();
		this.type = type;
		this.thumb = thumb;
	}

	public ImageModel(int type, String pic, String thumb, String sdFilePath) {
		super();
		this.type = type;
		this.pic = pic;
		this.thumb = thumb;
		this.sdFilePath = sdFilePath;
	}

	public ImageModel(String pic) {
		super();
		this.pic = pic;
	}

	public ImageModel(String id, String pic, String thumb) {
		super();
		this.id = id;
		this.pic = pic;
		this.thumb = thumb;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getSdFilePath() {
		return sdFilePath;
	}

	public void setSdFilePath(String sdFilePath) {
		this.sdFilePath = sdFilePath;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * A null field is written as the text "null", which createImageModel later reads back as the
	 * string "null".
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(id).append("|").append(pic).append("|").append(thumb);
		return sb.toString();
	}

	/**
	 * Returns null for null or empty input, and for any input that does not split into exactly
	 * three parts. "7|p.jpg|t.jpg" gives id "7". "7|p.jpg|" gives only two parts, because split
	 * drops trailing empties, so it returns null.
	 */
	public static ImageModel createImageModel(String idStr) {
		ImageModel model = null;
		if(!TextUtils.isEmpty(idStr)){
			String[] ids = idStr.split("\\|");
			if (ids.length == 3) {
				model = new ImageModel(ids[0], ids[1], ids[2]);
			}
		}
		return model;
	}
}
