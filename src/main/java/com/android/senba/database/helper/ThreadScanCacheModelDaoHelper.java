/*
 * Keeps one scan-cache record per user, reached through a single shared helper obtained from
 * newInstance.
 */
package com.android.senba.database.helper;

import android.content.Context;

import com.android.senba.database.dao.ThreadScanCacheModelDao;
import com.android.senba.model.ThreadScanCacheModel;

import java.util.List;

public class ThreadScanCacheModelDaoHelper extends
		BaseDaoHelper<ThreadScanCacheModel> {

	private static ThreadScanCacheModelDaoHelper mThreadScanCacheModelDaoHelper;
	/**
	 * Static, so the DAO fetched by the first construction is reused by every later instance.
	 */
	private static ThreadScanCacheModelDao mThreadScanCacheModelDao;
	
	private ThreadScanCacheModelDaoHelper(Context context) {
		super(context);
		if(mThreadScanCacheModelDao == null){
			mThreadScanCacheModelDao = getDao(ThreadScanCacheModelDao.class);
		}
	}
	
	public synchronized static ThreadScanCacheModelDaoHelper newInstance(Context context){
		if(mThreadScanCacheModelDaoHelper == null){
			mThreadScanCacheModelDaoHelper = new ThreadScanCacheModelDaoHelper(context);
		}
		return mThreadScanCacheModelDaoHelper;
	}
	
	
	@Override
	public boolean insert(ThreadScanCacheModel t) {
		if(mThreadScanCacheModelDao != null){
			mThreadScanCacheModelDao.insert(t);
		}
		return true;
	}

	@Override
	public void insertList(List<ThreadScanCacheModel> list) {
	}

	@Override
	public void delete(ThreadScanCacheModel t) {
	}

	@Override
	public void deleteAll() {
	}

	/**
	 * insertOrReplace lets the same call create the record the first time and overwrite it
	 * afterwards.
	 */
	@Override
	public void update(ThreadScanCacheModel t) {
		if(mThreadScanCacheModelDao != null){
			mThreadScanCacheModelDao.insertOrReplace(t);
		}
	}

	/**
	 * Loads the record whose key equals userId; it returns null when none is stored or no DAO was
	 * obtained.
	 */
	public ThreadScanCacheModel getThreadScanCacheModel(String userId){
		if(mThreadScanCacheModelDao != null){
			return mThreadScanCacheModelDao.load(userId);
		}
		return null;
	}
}
