/*
 * Province-level area record that adds a list of its cities to the fields AreaModel takes; the
 * list stays null until setCity is called.
 */
package com.android.senba.model;

import java.util.List;

public class ProvinceModel extends AreaModel {
	private List<CityAreaModel> city;
	
	public ProvinceModel(Integer id, Integer areaCode, Integer parentId,
			String name, Integer sortOrder) {
		super(id, areaCode, parentId, name, sortOrder);
	}

	public List<CityAreaModel> getCity() {
		return city;
	}

	public void setCity(List<CityAreaModel> city) {
		this.city = city;
	}



	
}
