/*
 * Stores forum threads for a club in the THREAD_SQL_MODEL table, converting between the network
 * ThreadModel and the row type ThreadSqlModel. Each row carries an IsAll and an IsElite flag
 * telling which club listing it belongs to. Saving a listing loads each thread by Tid inside one
 * transaction. New rows are inserted; for rows already stored, only the listing's flag is switched
 * on, so one row can serve both listings. Reads and deletes select rows by ClubId plus the flag
 * for the requested type, and callers share one instance from newInstance.
 */
package com.android.senba.database.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.android.senba.database.dao.ThreadSqlModelDao;
import com.android.senba.database.dao.ThreadSqlModelDao.Properties;
import com.android.senba.model.ImageModel;
import com.android.senba.model.ThreadModel;
import com.android.senba.model.ThreadSqlModel;
import com.android.senba.util.BabyUtils;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import java.util.ArrayList;
import java.util.List;

public class ThreadModelDaoHelper extends BaseDaoHelper<ThreadSqlModel> {

	/**
	 * Process-wide instance created on the first newInstance call; the Context passed to later
	 * calls is ignored.
	 */
	private static ThreadModelDaoHelper mDaoHelper;
	private ThreadSqlModelDao mDao;

	public ThreadModelDaoHelper(Context context) {
		super(context);
		if (mDao == null) {
			mDao = getDao(ThreadSqlModelDao.class);
		}
	}

	/**
	 * Synchronized so that concurrent first calls still build only one helper.
	 */
	public synchronized static ThreadModelDaoHelper newInstance(Context context) {
		if (mDaoHelper == null) {
			mDaoHelper = new ThreadModelDaoHelper(context);
		}
		return mDaoHelper;
	}
	
	@Override
	public boolean insert(ThreadSqlModel t) {
		if(mDao != null){
			mDao.insertOrReplace(t);
		}
		
		return true;
	}

	@Override
	public void insertList(List<ThreadSqlModel> list) {
		if(mDao != null){
			mDao.insertInTx(list);
		}
	}

	@Override
	public void delete(ThreadSqlModel t) {
		if(mDao != null){
			mDao.delete(t);
		}
	}

	@Override
	public void deleteAll() {
		if(mDao != null){
			mDao.deleteAll();
		}
	}

	@Override
	public void update(ThreadSqlModel t) {
		if(mDao != null){
			// Inside a transaction already opened on this thread, such as the one in
			// saveThreadList, the write simply joins it; otherwise this single update gets its own
			// transaction.
			if (mDao.getDatabase().isDbLockedByCurrentThread()) {
				updateInsideSynchronized(t);
			} else {
				mDao.getDatabase().beginTransaction();
				try {
					updateInsideSynchronized(t);
					mDao.getDatabase().setTransactionSuccessful();
				} finally {
					mDao.getDatabase().endTransaction();
				}
			}
		}
	}

	/**
	 * Writes only the IsFavorite column of the row whose Tid matches; a SQLException is printed
	 * and swallowed, so callers get no signal of failure.
	 */
	public void updateFavorite(ThreadModel thread){
		if(mDao != null){
			try {
				String isFavorite = thread.getIsFavorite();
				ContentValues values = new ContentValues();
				values.put(Properties.IsFavorite.columnName, isFavorite);
				mDao.getDatabase().update("THREAD_SQL_MODEL", values, Properties.Tid.columnName + " = ?", new String[] { thread.getTid() });
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void update(ThreadModel thread, String type){
		update(net2sql(thread, type));
	}
	
	/**
	 * Only flags that are true are written, and only as true: a stored IsAll stays set when an
	 * elite list is saved, and the other columns, such as subject or reply count, keep their
	 * stored values.
	 */
	private void updateInsideSynchronized(ThreadSqlModel thread) {
		ContentValues values = new ContentValues();
		if(thread.getIsAll()){
			values.put(Properties.IsAll.columnName, true);
		}
		if(thread.getIsElite()){
			values.put(Properties.IsElite.columnName, true);
		}
		mDao.getDatabase().update("THREAD_SQL_MODEL", values, Properties.Tid.columnName + " = ?", new String[] { thread.getTid() });
	}

	private List<ThreadModel> getThreadList(String clubId, String type) {
		QueryBuilder<ThreadSqlModel> qb = mDao.queryBuilder();

		WhereCondition c1 = null;
		WhereCondition c2 = null;
		if(type.equals(TYPE_ALL)){
			c1 = Properties.IsAll.eq(true);
		}
		if(type.equals(TYPE_ELITE)){
			c2 = Properties.IsElite.eq(true);
		}
		// For TYPE_ALL the query is ClubId = clubId AND IsAll = true; for TYPE_ELITE the IsElite
		// flag takes the place of IsAll.
		List<ThreadSqlModel> threadList = qb.where(Properties.ClubId.eq(clubId), c1 == null ? c2 : c1).list();
		return sql2net(threadList);
	}
	
	/**
	 * The two type strings the helpers compare with equals, so matching is exact and
	 * case-sensitive.
	 */
	public static final String TYPE_ALL = "all";
	public static final String TYPE_ELITE = "elite";
	
	public void deleteAllThread(String clubId){
		deleteThreadList(clubId, TYPE_ALL);
	}

	public ThreadModel getThreadById(String tid) {
		// Loads by the primary key Tid; when no row exists the method returns null.
		ThreadSqlModel thread = mDao.load(tid);
		
		if(thread == null){
			return null;
		}
		
		return sql2net(thread);
	}
	public void deleteEliteThread(String clubId){
		deleteThreadList(clubId, TYPE_ELITE);
	}

	private void deleteThreadList(String clubId, String type) {
		QueryBuilder<ThreadSqlModel> qb = mDao.queryBuilder();

		WhereCondition c1 = null;
		WhereCondition c2 = null;
		if(type.equals(TYPE_ALL)){
			c1 = Properties.IsAll.eq(true);
		}
		if(type.equals(TYPE_ELITE)){
			c2 = Properties.IsElite.eq(true);
		}
		
		// Detaches the matching entities from the DAO's cache before deleting by query, so a later
		// load of a deleted Tid reads the table again.
		qb.where(Properties.ClubId.eq(clubId), c1 == null ? c2 : c1);
		for (ThreadSqlModel item : qb.list()) {
			mDao.detach(item);
		}
		// Removes whole rows, not just the one flag, so a thread flagged both all and elite
		// disappears from both listings when either listing is deleted.
		qb.buildDelete().executeDeleteWithoutDetachingEntities();
	}
	
	public void saveAllThread(List<ThreadModel> list){
		saveThreadList(list, TYPE_ALL);
	}
	
	public void saveEliteThread(List<ThreadModel> list){
		saveThreadList(list, TYPE_ELITE);
	}

	private void saveThreadList(List<ThreadModel> list, String type) {
		List<ThreadSqlModel> sqlList = net2sql(list, type);
		SQLiteDatabase db = mDao.getDatabase();
		db.beginTransaction();
		try{
			for(ThreadSqlModel item : sqlList){
				// For example, saving an elite list that contains a Tid already stored from the
				// all list finds that row, and update sets IsElite while IsAll stays true.
				ThreadSqlModel thread = mDao.load(item.getTid());
				if(thread != null){
					update(item);
				}else{
					// New rows get both flags from net2sql, so a thread first seen in the all list
					// is stored with IsElite false.
					mDao.insert(item);
				}
			}
			db.setTransactionSuccessful();
		}finally{
			db.endTransaction();
		}
	}

	public List<ThreadModel> getAllThread(String clubId) {
		return getThreadList(clubId, TYPE_ALL);
	}
	
	public List<ThreadModel> getEliteThread(String clubId){
		return getThreadList(clubId, TYPE_ELITE);
	}
	
	private List<ThreadModel> sql2net(List<ThreadSqlModel> list){
		List<ThreadModel> threadList = new ArrayList<ThreadModel>();
		if(list != null){
			for(ThreadSqlModel item : list){
				threadList.add(sql2net(item));
			}
		}
		return threadList;
	}
	
	private List<ThreadSqlModel> net2sql(List<ThreadModel> list, String type){
		List<ThreadSqlModel> sqlList = new ArrayList<ThreadSqlModel>();
		// Null or empty input yields an empty list rather than null.
		if(list == null || list.size() == 0){
			return sqlList;
		}
		for(ThreadModel item : list){
			sqlList.add(net2sql(item, type));
		}
		return sqlList;
	}

	private ThreadModel sql2net(ThreadSqlModel sql) {
		if (sql == null) {
			return null;
		}
		// Images are stored as one joined string and are parsed back into ImageModel objects here.
		List<ImageModel> list = BabyUtils.parseImageModels(sql.getImages());
		ThreadModel thread = new ThreadModel(sql.getTid(), sql.getSubject(),
				sql.getContent(), sql.getDate(), sql.getAvatar(),
				sql.getName(), sql.getBabyAge(), sql.getReplyCount(), list,
				sql.getLikeCount(), sql.getClubName(), sql.getClubId(),
				sql.getUserId(), sql.getIsLike(), sql.getIsFavorite(),
				sql.getTop(), sql.getDigest(), sql.getShareUrl());
		return thread;
	}

	private ThreadSqlModel net2sql(ThreadModel net, String type) {
		if (net == null) {
			return null;
		}

		String images = BabyUtils.joinImageModels(net.getImages());
		boolean isAll = type.equals(TYPE_ALL);
		boolean isElite = type.equals(TYPE_ELITE);
		// The row's date column is filled from the thread's last reply time, which sql2net hands
		// back as the thread's date. isAll and isElite come from type, so "elite" gives false and
		// true.
		ThreadSqlModel thread = new ThreadSqlModel(net.getTid(),
				net.getSubject(), net.getContent(), 
				net.getLastReplyTime(), net.getAvatar(),
				net.getName(), net.getBabyAge(), net.getReplyCount(), images,
				net.getLikeCount(), net.getClubName(), net.getClubId(),
				net.getUserId(), net.getIsLike(), net.getIsFavorite(),
				net.getTop(), net.getDigest(), net.getShareUrl(), isAll, isElite);
		return thread;
	}
}
