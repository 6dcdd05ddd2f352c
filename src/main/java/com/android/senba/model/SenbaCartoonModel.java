package com.android.senba.model;

/**
 * 森巴漫画的每一帧的数据
 */
public class SenbaCartoonModel {
	/**
	 * One frame of the cartoon: the picture to show plus the action and clothes ids it belongs to.
	 */
	private String imageUrl;
	private Integer actionId;
	private Integer clothesId;

	/**
	 * No-argument constructor leaves every field null, so callers must null-check the boxed ids
	 * before unboxing.
	 */
	public SenbaCartoonModel() {
		super();
	}

	public SenbaCartoonModel(String imageUrl, Integer actionId, Integer clothesId) {
		super();
		this.imageUrl = imageUrl;
		this.actionId = actionId;
		this.clothesId = clothesId;
	}

	/**
	 * @return the imageUrl
	 */
	public String getImageUrl() {
		return imageUrl;
	}

	/**
	 * @param imageUrl
	 *            the imageUrl to set
	 */
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	/**
	 * @return the actionId
	 */
	public Integer getActionId() {
		return actionId;
	}

	/**
	 * @param actionId
	 *            the actionId to set
	 */
	public void setActionId(Integer actionId) {
		this.actionId = actionId;
	}

	/**
	 * @return the clothesId
	 */
	public Integer getClothesId() {
		return clothesId;
	}

	/**
	 * @param clothesId
	 *            the clothesId to set
	 */
	public void setClothesId(Integer clothesId) {
		this.clothesId = clothesId;
	}

}
