/*
 * Serializable public-field club record. Its type defaults to TYPE_CLUB_MY, and isFollow holds one
 * of the FOLLOW_* codes. translation packs it back into a ClubModel, joining lastThreads with "|".
 */
package com.android.senba.model;

import java.io.Serializable;
import java.util.List;

/**
 *
 * @see ClubModel
 *
 */
public class FansGroupModel implements Serializable {

	private static final long serialVersionUID = 1L;
	public static final int FOLLOW_FOLLOWED = 1; // 已关注
	public static final int FOLLOW_UNFOLLOW = 0; // 未关注
	public static final int FOLLOW_UNABLE = -1; // 不可关注

	public static int TYPE_NAME = 1;
	public static int TYPE_CLUB_MY = 2;	
	public static int TYPE_CLUB_RECOMMEND = 3;
	public static int TYPE_CLUB_FOLLOW_ACTION = 4;
	public int type = TYPE_CLUB_MY;
	public String name;

	public String id;
	public String description;
	public String members;
	public String threads;
	public String icon;
	public int isFollow;
	public List<String> lastThreads;

	public FansGroupModel(int type, String name) {
		super();
		this.type = type;
		this.name = name;
	}

	public FansGroupModel() {

	}

	public FansGroupModel(String id) {
		super();
		this.id = id;
	}

	/**
	 * The returned ClubModel takes its type from the argument, not from this.type. For example,
	 * ["a","b"] becomes "a|b|" with a trailing pipe, which ClubModel.translation drops again when
	 * splitting. A null list becomes "".
	 */
	public ClubModel translation(int type) {
		StringBuffer imgIdsSB = new StringBuffer();
		if(lastThreads!=null){
			for (String imgId : this.lastThreads) {
				imgIdsSB.append(imgId).append("|");
			}
		}
		
		return new ClubModel(this.id, this.description,
				this.name, this.members, this.threads, this.icon, this.isFollow,
				type, imgIdsSB.toString());
	}
}
