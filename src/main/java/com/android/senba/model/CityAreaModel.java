/*
 * Area record that adds a list of child AreaModel entries to AreaModel. The constructor forwards
 * its five values and leaves county null until setCounty is called.
 */
package com.android.senba.model;

import java.util.List;

/**
 * 地区数据实体类(县)
 * @see AreaModel
 */
public class CityAreaModel extends AreaModel {
	
	/**二级主要是区*/
	private List<AreaModel> county;
	
	public CityAreaModel(Integer id, Integer parentId, Integer areaLevel, String areaName, Integer areaOrder) {
		super(id, parentId, areaLevel, areaName, areaOrder);
	}

	public List<AreaModel> getCounty() {
		return county;
	}

	public void setCounty(List<AreaModel> county) {
		this.county = county;
	}
	

}
