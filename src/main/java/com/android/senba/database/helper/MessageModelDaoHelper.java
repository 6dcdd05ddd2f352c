/*
 * Stores messages that carry a type id, a date and a read flag, and answers per-type reads and
 * unread checks. A lazily created singleton fetches the DAO once into a static field. While that
 * field is unset, each query falls back to an empty list, null or false. Inserts replace any row
 * with the same key.
 */
package com.android.senba.database.helper;

import android.content.Context;

import com.android.senba.database.dao.MessageModelDao;
import com.android.senba.model.MessageModel;

import java.util.ArrayList;
import java.util.List;

public class MessageModelDaoHelper extends BaseDaoHelper<MessageModel>
{
	private static MessageModelDaoHelper mMessageModelDaoHelper;
	private static MessageModelDao mMessageModelDao;

	private MessageModelDaoHelper(Context context)
	{
		super(context);
		if (mMessageModelDao == null)
		{
			mMessageModelDao=getDao(MessageModelDao.class);
		}
	}

	/**
	 * Synchronized lazy creation of the single helper; the first call's context is the one used.
	 */
	public synchronized static MessageModelDaoHelper newInstance(Context context)
	{
		if (mMessageModelDaoHelper == null)
		{
			mMessageModelDaoHelper=new MessageModelDaoHelper(context);
		}
		return mMessageModelDaoHelper;
	}

	@Override
	public boolean insert(MessageModel msg)
	{
		if (mMessageModelDao != null)
		{
			mMessageModelDao.insertOrReplace(msg);
		}
		return true;
	}

	@Override
	public void insertList(List<MessageModel> list)
	{
		
	}

	@Override
	public void delete(MessageModel Message)
	{
	}

	/**
	 * 删除所有消息
	 */
	@Override
	public void deleteAll()
	{
		if (mMessageModelDao != null)
		{
			mMessageModelDao.deleteAll();
		}
	}

	@Override
	public void update(MessageModel t)
	{
		
	}

	/**
	 * Messages of one type, ordered by Date with the newest first.
	 */
	public List<MessageModel> getMessageModelsByType(int type)
	{
		List<MessageModel> list=new ArrayList<MessageModel>();
		if (mMessageModelDao != null)
		{
			list=mMessageModelDao.queryBuilder()
								 .where(MessageModelDao.Properties.TypeId.eq(type))
								 .orderDesc(MessageModelDao.Properties.Date).list();
		}
		return list;
	}
	
	/**
	 * Returns the newest message of the given type, or null when the type has none. limit(1)
	 * ensures unique() never sees more than one row.
	 */
	public MessageModel getLastestMessageModelByType(int type){
		MessageModel model=null;
		if (mMessageModelDao!=null) {
			model=mMessageModelDao.queryBuilder()
								  .where(MessageModelDao.Properties.TypeId.eq(type))
								  .orderDesc(MessageModelDao.Properties.Date)
								  .limit(1)
								  .unique();
		}
		return model;
	}

	/**
	 * Returns true when at least one message of any type has IsRead equal to MessageModel.UNREAD.
	 * For example, a count of 3 gives true and 0 gives false.
	 */
	public boolean hasNoReadMsg()
	{
		boolean has=false;
		if (mMessageModelDao != null)
		{
			long count=mMessageModelDao.queryBuilder()
									   .where(MessageModelDao.Properties.IsRead.eq(MessageModel.UNREAD))
									   .count();
			has=(count == 0) ? false : true;
		}
		return has;
	}
	/**
	 * The same check limited to one type; the two where conditions are combined with AND.
	 */
	public boolean hasNoReadMsg(int type){
		boolean has=false;
		if (mMessageModelDao != null)
		{
			long count=mMessageModelDao.queryBuilder()
									   .where(MessageModelDao.Properties.IsRead.eq(MessageModel.UNREAD),
											  MessageModelDao.Properties.TypeId.eq(type))
									   .count();
			has=(count == 0) ? false : true;
		}
		return has;
	}
}
