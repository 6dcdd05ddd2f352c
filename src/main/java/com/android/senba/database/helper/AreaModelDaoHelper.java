/*
 * Gives single-instance access to stored AreaModel rows through an AreaModelDao that it gets once
 * from DaoFactory. getAreaModelsByPid reads the child areas of a parent id from the local table.
 * When that finds nothing, it asks DaoExternalDB for the same pid.
 */
package com.android.senba.database.helper;

import android.content.Context;

import com.android.senba.database.dao.AreaModelDao;
import com.android.senba.database.dao.DaoExternalDB;
import com.android.senba.model.AreaModel;

import java.util.ArrayList;
import java.util.List;

public class AreaModelDaoHelper extends BaseDaoHelper<AreaModel> {

	private static AreaModelDaoHelper mAreaModelDaoHelper;
	/**
	 * The DAO is static and shared; it is only fetched while it is still null, so later
	 * constructions reuse the first one.
	 */
	private static AreaModelDao mAreaModelDao;
	
	private AreaModelDaoHelper(Context context) {
		super(context);
		if(mAreaModelDao == null) mAreaModelDao = getDao(AreaModelDao.class);
	}
	
	/**
	 * synchronized so that two threads calling at once cannot each build a helper; the Context
	 * passed on the first call is the one kept.
	 */
	public static synchronized AreaModelDaoHelper newInstance(Context context) {
		if(mAreaModelDaoHelper == null) {
			mAreaModelDaoHelper = new AreaModelDaoHelper(context);
		}
		return mAreaModelDaoHelper;
	}
	
	@Override
	public boolean insert(AreaModel model) {
		if(mAreaModelDao != null) mAreaModelDao.insert(model);
		// Returns false whether or not a row was written.
		return false;
	}

	@Override
	public void insertList(List<AreaModel> list) {
		// insertOrReplaceInTx writes the whole list in one transaction; rows with an existing key
		// overwrite the stored ones.
		if(mAreaModelDao != null) mAreaModelDao.insertOrReplaceInTx(list);
	}

	@Override
	public void delete(AreaModel model) {
		if(mAreaModelDao != null) mAreaModelDao.delete(model);
	}

	@Override
	public void deleteAll() {
		if(mAreaModelDao != null) mAreaModelDao.deleteAll();
	}

	@Override
	public void update(AreaModel model) {
		
	}
	
	public boolean hasAreaData() {
		// False both when the DAO is unavailable and when the table is empty.
		return mAreaModelDao != null && mAreaModelDao.count() > 0;
	}
	
	public List<AreaModel> getAreaModelsByPid(int pid) {
		List<AreaModel> list = new ArrayList<AreaModel>();
		if(mAreaModelDao != null) {
			// listLazy loads entities on demand; the size() check below still works on it.
			list = mAreaModelDao.queryBuilder().where(AreaModelDao.Properties.Pid.eq(pid)).listLazy();
		}
		
		if(list == null || list.size() == 0) {
			// The fallback runs when the DAO is missing or the local query found no rows with this
			// pid.
			list = DaoExternalDB.getInstance(mContext).getCityAreaModels(pid);
		}
		
		return list;
	}
}
