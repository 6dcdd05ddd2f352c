/*
 * Gives a single shared helper over toy play rows, passing insert, delete and update straight to
 * the DAO when one was obtained. getVersionList selects rows by TypeId and turns their
 * pipe-separated images and toyplay text into lists before returning them.
 */
package com.android.senba.database.helper;

import android.content.Context;

import com.android.senba.database.dao.ToyPlayModelDao;
import com.android.senba.database.dao.ToyPlayModelDao.Properties;
import com.android.senba.model.ToyPlayModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ToyPlayModelDaoHelper extends BaseDaoHelper<ToyPlayModel> {

	private ToyPlayModelDaoHelper(Context context) {
		super(context);
		if (mToyPlayModelDao == null) {
			mToyPlayModelDao = getDao(ToyPlayModelDao.class);
		}
	}

	private static ToyPlayModelDaoHelper mToyPlayModelDaoHelper;
	private static ToyPlayModelDao mToyPlayModelDao;

	public synchronized static ToyPlayModelDaoHelper newInstance(Context context) {
		if (mToyPlayModelDaoHelper == null) {
			mToyPlayModelDaoHelper = new ToyPlayModelDaoHelper(context);
		}
		return mToyPlayModelDaoHelper;
	}

	/**
	 * Reports false when no DAO was obtained, and true once the insert call has run.
	 */
	@Override
	public boolean insert(ToyPlayModel t) {
		if (mToyPlayModelDao != null) {
			mToyPlayModelDao.insert(t);
			return true;
		}
		return false;
	}

	@Override
	public void insertList(List<ToyPlayModel> list) {
		if (mToyPlayModelDao != null) {
			mToyPlayModelDao.insertInTx(list);
		}
	}

	@Override
	public void delete(ToyPlayModel t) {
		if (mToyPlayModelDao != null) {
			mToyPlayModelDao.delete(t);
		}
	}

	@Override
	public void deleteAll() {
		if (mToyPlayModelDao != null) {
			mToyPlayModelDao.deleteAll();
		}
	}

	@Override
	public void update(ToyPlayModel t) {
		if (mToyPlayModelDao != null) {
			mToyPlayModelDao.update(t);
		}
	}

	/**
	 * 根据 type_id 从数据库中读取相应的数据
	 */
	public List<ToyPlayModel> getVersionList(int typeId) {
		// Returns an empty list, not null, when no DAO is available.
		List<ToyPlayModel> resultList = new ArrayList<ToyPlayModel>();
		if (mToyPlayModelDao == null) {
			return resultList;
		}
		resultList = mToyPlayModelDao.queryBuilder()
				.where(Properties.TypeId.eq(typeId)).list();
		if (resultList != null && resultList.size() > 0) {
			for (ToyPlayModel model : resultList) {
				// split takes a regex, so the pipe is escaped; "a.jpg|b.jpg" becomes [a.jpg,
				// b.jpg]. Arrays.asList returns a fixed-size list.
				model.setImgList(Arrays.asList(model.getImages().split("\\|")));
				// Every freshly read model starts unselected, whatever state an earlier copy had.
				model.setSelected(false);
				model.setInstruction(Arrays.asList(model.getToyplay().split("\\|")));
			}
		}
		return resultList;
	}

	/**
	 * 查看数据是否存在
	 * 
	 * @return true 数据库中有
	 */
	public boolean hasData() {
		// Runs a count over the whole table, not per type, so any stored row makes this true.
		return mToyPlayModelDao != null && mToyPlayModelDao.count() > 0;
	}

}
