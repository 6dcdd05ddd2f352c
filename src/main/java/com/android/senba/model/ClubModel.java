/*
 * Holds one club: id, description, name, member and thread counts as strings, icon, follow flag, a
 * type, and the last thread image ids packed into one pipe-separated string. translation converts
 * it to a FansGroupModel and splits that string into a list. FansGroupModel.translation does the
 * reverse conversion.
 */
package com.android.senba.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子实体类
 */
public class ClubModel {

	private String id;
	private String description;
	private String name;
	private String members;
	private String threads;
	private String icon;
	private Integer isFollow;
	private Integer type;
	private String lastThreads;
	public static int TYPE_MY = 10;
	public static int TYPE_RECOMMEND = 11;
	
	public ClubModel() {
	}

	public ClubModel(String id, String description, String name,
			String members, String threads, String icon, Integer isFollow,Integer type,String lastThreads) {
		super();
		this.id = id;
		this.description = description;
		this.name = name;
		this.members = members;
		this.threads = threads;
		this.icon = icon;
		this.isFollow = isFollow;
		this.type = type;
		this.lastThreads = lastThreads;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMembers() {
		return members;
	}

	public void setMembers(String members) {
		this.members = members;
	}

	public String getThreads() {
		return threads;
	}

	public void setThreads(String threads) {
		this.threads = threads;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public Integer getIsFollow() {
		return isFollow;
	}

	public void setIsFollow(Integer isFollow) {
		this.isFollow = isFollow;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public String getLastThreads() {
		return lastThreads;
	}

	public void setLastThreads(String lastThreads) {
		this.lastThreads = lastThreads;
	}
	
	/**
	 * Copies the shared fields one by one. isFollow is unboxed into FansGroupModel's int field, so
	 * a null isFollow or a null lastThreads throws NullPointerException.
	 */
	public FansGroupModel translation(){
		FansGroupModel groupModel = new FansGroupModel();
		groupModel.id = this.id;
		groupModel.description = this.description;
		groupModel.name = this.name;
		groupModel.members = this.members;
		groupModel.threads = this.threads;
		groupModel.icon = this.icon;
		groupModel.isFollow = this.isFollow;
		// split takes a regex, so the pipe must be escaped. Trailing empty parts are dropped:
		// "a|b|" becomes ["a","b"], which matches what FansGroupModel.translation produces. An
		// empty string gives a single empty element.
		String[] imgs = this.lastThreads.split("\\|");
		List<String> ids = new ArrayList<String>();
		if(imgs!=null){
			for(String img : imgs){
				ids.add(img);
			}
		}
		groupModel.lastThreads = ids;
		return groupModel;
	}

}
