/*
 * Saves reminders and looks them up by exact date, from a date onwards, or all at once. A lazily
 * created singleton fetches the DAO once into a static field. Insert replaces a stored reminder
 * with the same key, and delete removes one given reminder.
 */
package com.android.senba.database.helper;

import android.content.Context;

import com.android.senba.database.dao.RemindersModelDao;
import com.android.senba.model.RemindersModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RemindersDaoHelper extends BaseDaoHelper<RemindersModel>
{
	private static RemindersDaoHelper mRemindersDaoHelper;
	private static RemindersModelDao mRemindersModelDao;

	private RemindersDaoHelper(Context context)
	{
		super(context);
		if (mRemindersModelDao == null)
		{
			mRemindersModelDao=getDao(RemindersModelDao.class);
		}
	}

	/**
	 * Synchronized so that only one helper exists; the first call's context is the one kept.
	 */
	public synchronized static RemindersDaoHelper newInstance(Context context)
	{
		if (mRemindersDaoHelper == null)
		{
			mRemindersDaoHelper=new RemindersDaoHelper(context);
		}
		return mRemindersDaoHelper;
	}

	@Override
	public boolean insert(RemindersModel t)
	{
		// Uses the DAO without a null check, so the helper must come from newInstance.
		mRemindersModelDao.insertOrReplace(t);
		return true;
	}

	@Override
	public void insertList(List<RemindersModel> list)
	{
	}

	@Override
	public void delete(RemindersModel Message)
	{
		mRemindersModelDao.delete(Message);
	}

	@Override
	public void deleteAll()
	{
	}

	@Override
	public void update(RemindersModel t)
	{

	}

	/**
	 * Exact match on Date. unique() returns null when nothing matches and throws if more than one
	 * reminder shares that date.
	 */
	public RemindersModel getRemindersModel(String date)
	{
		RemindersModel model=null;
		if (mRemindersModelDao != null)
		{
			model=mRemindersModelDao.queryBuilder()
									.where(RemindersModelDao.Properties.Date.eq(date))
									.unique();
		}
		return model;
	}

	/**
	 * Returns reminders whose Date is on or after date, in whatever order the database returns
	 * them.
	 */
	public List<RemindersModel> getNeedRemindersModels(Date date) {
		List<RemindersModel> list = new ArrayList<RemindersModel>();
		if (mRemindersModelDao != null) {
			list = mRemindersModelDao.queryBuilder()
					.where(RemindersModelDao.Properties.Date.ge(date)).list();
		}
		return list;
	}

	/**
	 * Every reminder, with the latest Date first.
	 */
	public List<RemindersModel> getAllRemindersModels(){
		List<RemindersModel> list = new ArrayList<RemindersModel>();
		if (mRemindersModelDao != null) {
			list = mRemindersModelDao.queryBuilder().orderDesc(RemindersModelDao.Properties.Date).list();
		}
		return list;
	}
}
