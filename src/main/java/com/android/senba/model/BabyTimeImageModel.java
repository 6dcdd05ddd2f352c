/*
 * Serializable record for one image entry, tagged by type as TYPE_IMAGE or TYPE_ADD, holding an
 * id, a large-image path, a thumbnail path and a local SD-card path. Each of the three
 * constructors fills a different subset of fields, and the fields a constructor skips stay null.
 */
package com.android.senba.model;

import java.io.Serializable;

public class BabyTimeImageModel implements Serializable {
	
	private static final long serialVersionUID = 1L;

	public static final int TYPE_IMAGE = 1;
	public static final int TYPE_ADD = 2;
	
	private String id;
	private String pic;//大图
	private String thumb;//缩略图
	private String sdFilePath;//sd卡路径
	/**
	 * Starts at 1 (TYPE_IMAGE), so the id-based constructor, which never sets type, always yields
	 * an image entry.
	 */
	private int type = 1;

	public BabyTimeImageModel(int type, String thumb) {
		super();
		this.type = type;
		this.thumb = thumb;
	}

	public BabyTimeImageModel(int type, String pic, String thumb, String sdFilePath) {
		super();
		this.type = type;
		this.pic = pic;
		this.thumb = thumb;
		this.sdFilePath = sdFilePath;
	}

	public BabyTimeImageModel(String id, String pic, String thumb) {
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
	
}
