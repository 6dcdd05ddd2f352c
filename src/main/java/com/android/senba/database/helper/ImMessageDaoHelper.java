/*
 * Stores chat messages and reads or deletes the conversation between two user ids, matching
 * messages sent in either direction. A lazily created singleton fetches the DAO once into a static
 * field that all methods share. Single and list inserts replace rows with the same key, so saving
 * a message again updates it.
 */
package com.android.senba.database.helper;

import android.content.Context;

import com.android.senba.database.dao.ImMessageModelDao;
import com.android.senba.model.ImMessageModel;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class ImMessageDaoHelper extends BaseDaoHelper<ImMessageModel>
{

	/**
	 * Single helper and its DAO, both kept in static fields and filled on first use of
	 * newInstance.
	 */
	private static ImMessageDaoHelper mImMessageDaoHelper;
	private static ImMessageModelDao mImMessageModelDao;

	private ImMessageDaoHelper(Context context)
	{
		super(context);
		if (mImMessageModelDao == null)
		{
			mImMessageModelDao=getDao(ImMessageModelDao.class);
		}
	}

	/**
	 * Synchronized so that only one helper is built; later contexts are ignored.
	 */
	public synchronized static ImMessageDaoHelper newInstance(Context context)
	{
		if (mImMessageDaoHelper == null)
		{
			mImMessageDaoHelper=new ImMessageDaoHelper(context);
		}
		return mImMessageDaoHelper;
	}

	@Override
	public boolean insert(ImMessageModel t)
	{
		if (mImMessageModelDao!=null) {
			mImMessageModelDao.insertOrReplace(t);
		}
		return false;
	}

	@Override
	public void insertList(List<ImMessageModel> list)
	{
		if (mImMessageModelDao!=null) {
			mImMessageModelDao.insertOrReplaceInTx(list);
		}
	}

	@Override
	public void delete(ImMessageModel ImMessageModel)
	{

	}

	/**
	 * 删除所有数据
	 */
	@Override
	public void deleteAll()
	{
		if (mImMessageModelDao != null)
		{
			mImMessageModelDao.deleteAll();
		}
	}

	@Override
	public void update(ImMessageModel ImMessageModel)
	{

	}

	/**
	 * Builds (From = userId AND To = ylb) OR (To = userId AND From = ylb), so both sides of the
	 * exchange come back in one list, newest Time first. It reads the DAO directly, so it needs
	 * the helper from newInstance.
	 */
	public List<ImMessageModel> getMessages(int sessionType,String userId,String ylb)
	{
		List<ImMessageModel>list=new ArrayList<ImMessageModel>();
		QueryBuilder<ImMessageModel>builder=mImMessageModelDao.queryBuilder();
		builder.whereOr(
						builder.and(ImMessageModelDao.Properties.FromUserId.eq(userId), ImMessageModelDao.Properties.ToUserId.eq(ylb)),
						builder.and(ImMessageModelDao.Properties.ToUserId.eq(userId), ImMessageModelDao.Properties.FromUserId.eq(ylb)));
		builder.orderDesc(ImMessageModelDao.Properties.Time);

		list=builder.list();
		return list;
	}

	/**
	 * Deletes the same two-way conversation as getMessages with one SQL DELETE. Entities are not
	 * detached, so message objects already loaded into the DAO session stay in its cache.
	 */
	public void deleteMessageList(String userId,String fromid){
		QueryBuilder<ImMessageModel> builder = mImMessageModelDao.queryBuilder();
		builder.whereOr(
				builder.and(ImMessageModelDao.Properties.FromUserId.eq(userId), ImMessageModelDao.Properties.ToUserId.eq(fromid)),
				builder.and(ImMessageModelDao.Properties.ToUserId.eq(userId), ImMessageModelDao.Properties.FromUserId.eq(fromid)))
				.buildDelete()
				.executeDeleteWithoutDetachingEntities();
	}
}
