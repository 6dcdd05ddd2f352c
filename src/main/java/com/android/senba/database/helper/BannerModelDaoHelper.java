/*
 * Stores and reads BannerModel rows grouped by an integer Location through one shared
 * BannerModelDao. Banners are written in bulk with insertList. They are read back with
 * getBannerModels and cleared for one location with deleteByPos or all at once with deleteAll.
 */
package com.android.senba.database.helper;

import android.content.Context;

import com.android.senba.database.dao.BannerModelDao;
import com.android.senba.database.dao.BannerModelDao.Properties;
import com.android.senba.model.BannerModel;

import java.util.ArrayList;
import java.util.List;

public class BannerModelDaoHelper extends BaseDaoHelper<BannerModel> {
	
	private static BannerModelDaoHelper mBannerModelDaoHelper;
	/**
	 * Shared static DAO, fetched from DaoFactory only while it is null.
	 */
	private static BannerModelDao mBannerModelDao;
	
	private BannerModelDaoHelper(Context context) {
		super(context);
		if(mBannerModelDao == null) mBannerModelDao = getDao(BannerModelDao.class);
	}
	
	public static synchronized BannerModelDaoHelper newInstance(Context context) {
		if(mBannerModelDaoHelper == null) {
			mBannerModelDaoHelper = new BannerModelDaoHelper(context);
		}
		return mBannerModelDaoHelper;
	}
	
	@Override
	public boolean insert(BannerModel model) {
		// Single inserts do nothing here and report false.
		return false;
	}
	
	@Override
	public void insertList(List<BannerModel> list) {
		// One transaction for the whole list; rows with an existing key are replaced.
		if(mBannerModelDao != null) mBannerModelDao.insertOrReplaceInTx(list);
	}
	
	@Override
	public void delete(BannerModel model) {
		
	}
	
	@Override
	public void deleteAll() {
		if(mBannerModelDao != null) mBannerModelDao.deleteAll();
	}

	@Override
	public void update(BannerModel model) {
		
	}
	
	public List<BannerModel> getBannerModels(int pos) {
		List<BannerModel> modelList = new ArrayList<BannerModel>();
		if(mBannerModelDao != null) {
			// Returns an empty list, not null, when the DAO is unavailable.
			modelList = mBannerModelDao.queryBuilder().where(Properties.Location.eq(pos)).list();
		}
		return modelList;
	}
	
	public void deleteByPos(int pos) {
		// Deletes every row at this location in a single SQL DELETE without loading the rows;
		// entities already loaded into memory are not detached.
		mBannerModelDao.queryBuilder().where(Properties.Location.eq(pos)).buildDelete().executeDeleteWithoutDetachingEntities();
	}
}
