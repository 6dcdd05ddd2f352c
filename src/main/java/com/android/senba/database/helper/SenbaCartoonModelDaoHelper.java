/*
 * Stores cartoon image records and groups the image URLs of one clothes id by action id. A lazily
 * created singleton fetches the DAO once into a static field. getClothesFromDb calls getClothes
 * for action ids 1, 2 and 3 and collects the results into a SparseArray. The table is written with
 * transactional inserts and cleared with deleteAll.
 */
package com.android.senba.database.helper;

import android.content.Context;
import android.util.SparseArray;

import com.android.senba.database.dao.SenbaCartoonModelDao;
import com.android.senba.model.SenbaCartoonModel;
import com.android.senba.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class SenbaCartoonModelDaoHelper extends BaseDaoHelper<SenbaCartoonModel>{
	private static SenbaCartoonModelDao mCartoonModelDao;
	private static SenbaCartoonModelDaoHelper mSenbaCartoonModelDaoHelper;
	
	private SenbaCartoonModelDaoHelper(Context context){
		super(context);
		if(mCartoonModelDao == null){
			mCartoonModelDao = getDao(SenbaCartoonModelDao.class);
		}
	}
	
	/**
	 * Synchronized lazy creation of the single helper.
	 */
	public synchronized static SenbaCartoonModelDaoHelper newInstance(
			Context context) {
		if (mSenbaCartoonModelDaoHelper == null) {
			mSenbaCartoonModelDaoHelper = new SenbaCartoonModelDaoHelper(context);
		}
		return mSenbaCartoonModelDaoHelper;
	}

	@Override
	public boolean insert(SenbaCartoonModel t) {
		return false;
	}

	@Override
	public void insertList(List<SenbaCartoonModel> list) {
		if(mCartoonModelDao != null){
			mCartoonModelDao.insertInTx(list);
		}
	}

	@Override
	public void delete(SenbaCartoonModel t) {
		
	}

	@Override
	public void deleteAll() {
		if(mCartoonModelDao != null){
			mCartoonModelDao.deleteAll();
		}
	}

	@Override
	public void update(SenbaCartoonModel t) {
		
	}
	
	/**
	 * Returns a map from action id (1 to 3) to that action's image URLs for clothesId, logging
	 * each URL under the "senbacartoon" tag. An action id with no rows gets no entry, so
	 * get(index) returns null for it. For example, rows only for actions 1 and 3 give keys 1 and
	 * 3. Keys are appended in rising order, which suits SparseArray.append.
	 */
	public SparseArray<List<String>> getClothesFromDb(int clothesId){
		SparseArray<List<String>> clothesMap = new SparseArray<List<String>>();
		for(int index = 1;index <= 3;index++){
			List<SenbaCartoonModel> tmpSet = getClothes(clothesId, index);
			if(tmpSet != null){
				List<String> list = new ArrayList<String>();
				for(SenbaCartoonModel model : tmpSet){
					list.add(model.getImageUrl());
					Logger.log("senbacartoon", model.getImageUrl());
				}
				if(list != null && list.size() > 0){
					clothesMap.append(index, list);
				}
			}
		}
		return clothesMap;
	}
	
	/**
	 * Returns rows that match both clothesId and actionId, or an empty list while the DAO is
	 * unset.
	 */
	private List<SenbaCartoonModel> getClothes(int clothesId,int actionId){
		List<SenbaCartoonModel> list = new ArrayList<SenbaCartoonModel>();
		if(mCartoonModelDao != null){
			list = mCartoonModelDao.queryBuilder().where(SenbaCartoonModelDao.Properties.ClothesId.eq(clothesId),SenbaCartoonModelDao.Properties.ActionId.eq(actionId)).list();
		}
		return list;
	}

}
