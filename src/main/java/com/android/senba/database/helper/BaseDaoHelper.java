/*
 * Base for the per-table helper singletons: it keeps the Context they were built with and gets
 * their DAO objects through DaoFactory, while each subclass decides what insert, insertList,
 * delete, deleteAll and update do for its own model type.
 */
package com.android.senba.database.helper;

import android.content.Context;

import com.android.senba.common.DaoFactory;

import java.util.List;

public abstract class BaseDaoHelper<T> {
	
	protected Context mContext;
	
	public BaseDaoHelper(Context context) {
		this.mContext = context;
	}
	
	public abstract boolean insert(T model);
	
	public abstract void insertList(List<T> list);
	
	public abstract void delete(T model);
	
	public abstract void deleteAll();
	
	public abstract void update(T model);
	
	/**
	 * Each call asks DaoFactory, using the stored Context, for a DAO of the given class;
	 * subclasses call it once and cache the result in a static field.
	 */
	protected <D>D getDao(Class<D> clazz) {
		return DaoFactory.newInstance(mContext).createDao(clazz);
	}

}
