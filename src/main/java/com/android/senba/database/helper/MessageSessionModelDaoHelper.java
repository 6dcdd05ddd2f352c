/*
 * Keeps the list of message sessions, ordered for display by their Time and flagged when they hold
 * new messages. A lazily created singleton fetches the DAO once into a static field. Both insert
 * and update go through insert-or-replace, so saving a session overwrites any stored row with the
 * same key. A session can be removed either as an object or by its string key.
 */
package com.android.senba.database.helper;

import android.content.Context;

import com.android.senba.database.dao.MessageSessionModelDao;
import com.android.senba.model.MessageSessionModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息会话数据库操作管理
 */
public class MessageSessionModelDaoHelper extends BaseDaoHelper<MessageSessionModel>
{

	private static MessageSessionModelDaoHelper mMessageSessionDaoHelper;
	private static MessageSessionModelDao mMessageSessionModelDao;

	private MessageSessionModelDaoHelper(Context context)
	{
		super(context);
		if (mMessageSessionModelDao==null) {
			mMessageSessionModelDao = getDao(MessageSessionModelDao.class);
		}
	}

	/**
	 * Synchronized so that concurrent first calls create only one helper.
	 */
	public synchronized static MessageSessionModelDaoHelper newInstance(Context context)
	{
		if (mMessageSessionDaoHelper == null)
		{
			mMessageSessionDaoHelper=new MessageSessionModelDaoHelper(context);
		}
		return mMessageSessionDaoHelper;
	}

	@Override
	public boolean insert(MessageSessionModel t)
	{
		if (mMessageSessionModelDao != null)
		{
			mMessageSessionModelDao.insertOrReplace(t);
		}
		return false;
	}

	@Override
	public void insertList(List<MessageSessionModel> list)
	{
		if (mMessageSessionModelDao != null)
		{
			mMessageSessionModelDao.insertOrReplaceInTx(list);
		}
	}

	@Override
	public void delete(MessageSessionModel t)
	{
		if (mMessageSessionModelDao != null)
		{
			mMessageSessionModelDao.delete(t);
		}
	}

	@Override
	public void deleteAll()
	{
		if (mMessageSessionModelDao != null)
		{
			mMessageSessionModelDao.deleteAll();
		}
	}

	@Override
	public void update(MessageSessionModel t)
	{
		// Uses insert-or-replace instead of update, so a session not yet stored is created rather
		// than skipped.
		if (mMessageSessionModelDao != null)
		{
			mMessageSessionModelDao.insertOrReplace(t);
		}
	}

	/**
	 * Returns all sessions, most recent Time first. The DAO is read without a null check.
	 */
	public List<MessageSessionModel> getAllSessions()
	{
		List<MessageSessionModel> list=new ArrayList<MessageSessionModel>();
		list=mMessageSessionModelDao.queryBuilder()
									.orderDesc(MessageSessionModelDao.Properties.Time)
									.list();
		return list;
	}

	/**
	 * True when any session has HasNewMsg set; false when none does or the DAO is unset.
	 */
	public boolean hasNewMsg()
	{

		return mMessageSessionModelDao != null ? (mMessageSessionModelDao.queryBuilder()
																		 .where(MessageSessionModelDao.Properties.HasNewMsg.eq(true))
																		 .count() > 0) : false;
	}

	/**
	 * Removes the row whose primary key equals key; nothing changes if no row has that key.
	 */
	public void delete(String key){
		if (mMessageSessionModelDao!=null) {
			mMessageSessionModelDao.deleteByKey(key);
		}
	}

}
