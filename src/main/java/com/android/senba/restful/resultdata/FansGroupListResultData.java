/*
 * Bean holding a group's name, its numeric id and a list of FansGroupModel entries, all in public
 * fields.
 */
package com.android.senba.restful.resultdata;

import com.android.senba.model.FansGroupModel;

import java.util.List;

public class FansGroupListResultData extends BaseRestfulResultData {
	
	private static final long serialVersionUID = 1L;
	public String groupName;
	public int groupId;
	public List<FansGroupModel> list;
}
