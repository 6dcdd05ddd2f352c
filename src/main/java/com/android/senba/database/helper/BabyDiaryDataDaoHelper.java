/*
 * Stores baby diary entries (BabyDataModel) and queries them for calendar and history screens,
 * using one shared BabyDataModelDao. insert first writes the row locally and then, according to
 * its Local flag, uploads it or asks the server to delete it through BabyDairyDataRestful. Rows
 * flagged DELETE stay in the table; every read except getLocalBabyDataModel filters them out. The
 * two calendar queries return entries nested by day of month and then by type id, and the list
 * queries return entries newest first.
 */
package com.android.senba.database.helper;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.android.senba.calender.util.DateUtil;
import com.android.senba.database.dao.BabyDataModelDao;
import com.android.senba.database.dao.BabyDataModelDao.Properties;
import com.android.senba.model.BabyDataModel;
import com.android.senba.model.BabyDiraryDataEnum;
import com.android.senba.restful.BabyDairyDataRestful;
import com.android.senba.util.AppPreferences;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class BabyDiaryDataDaoHelper extends BaseDaoHelper<BabyDataModel> {
	
	private static BabyDiaryDataDaoHelper mBabyDataModelDaoHelper;
	/**
	 * Static and shared across the singleton; it is only fetched from DaoFactory while still null.
	 */
	private static BabyDataModelDao mBabyDataModelDao;
	
	private BabyDiaryDataDaoHelper(Context context) {
		super(context);
		if(mBabyDataModelDao == null) mBabyDataModelDao = getDao(BabyDataModelDao.class);
	}
	
	/**
	 * synchronized so that only one helper is created; the Context from the first call is the one
	 * kept.
	 */
	public static synchronized BabyDiaryDataDaoHelper newInstance(Context context) {
		if(mBabyDataModelDaoHelper == null) {
			mBabyDataModelDaoHelper = new BabyDiaryDataDaoHelper(context);
		}
		return mBabyDataModelDaoHelper;
	}
	
	/**
	 * 插入数据,需要同步到服务器
	 */
	@Override
	public boolean insert(BabyDataModel model) {
		// The row is written or replaced locally before any network call, so the local copy exists
		// even if the sync that follows fails.
		mBabyDataModelDao.insertOrReplace(model);
		if(model.getLocal() == BabyDataModel.LOCAL) {
			// A LOCAL row is pushed to the server. A DELETE row only triggers a server delete when
			// it has a non-zero id; a DELETE row with a null or zero id is only saved locally.
			BabyDairyDataRestful.newInstance(mContext).uploadData(model);
		} else if(model.getLocal() == BabyDataModel.DELETE
				&& model.getId() != null && model.getId().intValue() != 0) {
			BabyDairyDataRestful.newInstance(mContext).deleteData(model);
		}
		// Returns false whatever was written or sent.
		return false;
	}
	
	@Override
	public void insertList(List<BabyDataModel> list) {
		// Writes the whole list in one transaction, replacing rows with the same key; no sync
		// calls are made here, unlike in insert.
		if(mBabyDataModelDao != null) mBabyDataModelDao.insertOrReplaceInTx(list);
	}
	
	@Override
	public void delete(BabyDataModel model) {
		if(mBabyDataModelDao != null) mBabyDataModelDao.delete(model);
	}
	
	@Override
	public void deleteAll() {
		if(mBabyDataModelDao != null) mBabyDataModelDao.deleteAll();
	}
	
	@Override
	public void update(BabyDataModel model) {
		if(mBabyDataModelDao != null) mBabyDataModelDao.update(model);
	}
	
	/**
	 * 删除多条
	 * @param list
	 */
	public void deleteList(List<BabyDataModel> list) {
		// Removes all listed rows in one transaction, without any server call.
		if(mBabyDataModelDao != null) mBabyDataModelDao.deleteInTx(list);
	}
	
	/**
	 * 根据月份，获取该月份的数据
	 * @param yearAndMonth 指定月份
	 * @return SparseArray<SparseArray<BabyDataModel>>
	 * 		SparseArray1 key表示为日期
	 * 		SparseArray2 key表示为数据类型ID
	 */
	public SparseArray<SparseArray<BabyDataModel>> getBabyModelbyMonth(int yearAndMonth) {
		SparseArray<SparseArray<BabyDataModel>> monthData = new SparseArray<SparseArray<BabyDataModel>>();
		List<BabyDataModel> tempList = new ArrayList<BabyDataModel>();
		if(mBabyDataModelDao != null) {
			// Rows flagged DELETE are excluded even though they are still stored.
			tempList = mBabyDataModelDao.queryBuilder().where(Properties.YearAndMonth.eq(yearAndMonth), Properties.Local.notEq(BabyDataModel.DELETE)).list();
		}
		if(tempList != null && tempList.size() > 0) {
			for(BabyDataModel model : tempList) {
				// Builds day → (typeId → model). For example, rows (day 3, type 1), (day 3, type
				// 2) and (day 5, type 1) become {3: {1, 2}, 5: {1}}. If two rows share a day and
				// type, the later one in the list replaces the earlier.
				if(monthData.get(model.getDay()) != null) {
					monthData.get(model.getDay()).append(model.getTypeId(), model);
				} else {
					SparseArray<BabyDataModel> dayData = new SparseArray<BabyDataModel>();
					dayData.append(model.getTypeId(), model);
					monthData.append(model.getDay(), dayData);
				}
			}
		}
		return monthData;
	}
	/**
	 * 获取指定时间段内的数据
	 * @param startDate  起始时间
	 * @param endDate	终止时间
	 */
	public SparseArray<SparseArray<BabyDataModel>> getBabyModelBetween(Date startDate, Date endDate) {
		SparseArray<SparseArray<BabyDataModel>> monthData = new SparseArray<SparseArray<BabyDataModel>>();
		// A reversed range returns an empty map without querying.
		if(startDate.getTime() > endDate.getTime()) return monthData;
		
		List<BabyDataModel> tempList = new ArrayList<BabyDataModel>();
		if(mBabyDataModelDao != null) {
			// SQL BETWEEN includes both ends, so entries dated exactly at startDate or endDate are
			// returned; the grouping below is the same as in getBabyModelbyMonth.
			tempList = mBabyDataModelDao.queryBuilder().where(Properties.Date.between(startDate, endDate), Properties.Local.notEq(BabyDataModel.DELETE)).listLazy();
		}
		if(tempList != null && tempList.size() > 0) {
			for(BabyDataModel model : tempList) {
				if(monthData.get(model.getDay()) != null) {
					monthData.get(model.getDay()).append(model.getTypeId(), model);
				} else {
					SparseArray<BabyDataModel> dayData = new SparseArray<BabyDataModel>();
					dayData.append(model.getTypeId(), model);
					monthData.append(model.getDay(), dayData);
				}
			}
		}
		return monthData;
	}
	
	/**
	 * 获取该类型的历史记录
	 * @param bdenum 数据类型
	 * @return
	 */
	public List<BabyDataModel>  getBabyDataModelList(BabyDiraryDataEnum bdenum) {
		if (mBabyDataModelDao != null) {
			// Newest entries come first because of orderDesc on Date.
			return mBabyDataModelDao.queryBuilder()
					.where(Properties.TypeId.eq(bdenum.getTypeId()), Properties.Local.notEq(BabyDataModel.DELETE))
					.orderDesc(Properties.Date).list();
		}
		// Returns null rather than an empty list when the DAO is unavailable, so callers must
		// check for null.
		return null;
	}
	
	/**
	 * Filters only on the Local flag, so passing BabyDataModel.DELETE returns the rows that are
	 * hidden from all other reads.
	 */
	public List<BabyDataModel> getLocalBabyDataModel(int local) {
		if (mBabyDataModelDao != null) {
			return mBabyDataModelDao.queryBuilder()
					.where(Properties.Local.eq(local))
					.list();
		}
		return null;
	}
	/**
	 * 前三十天的日记
	 * @param bdenum 数据类型
	 * @return
	 */
	public List<BabyDataModel> getNear30dayList(BabyDiraryDataEnum bdenum) {
		Calendar calendar = Calendar.getInstance();
		Date end = calendar.getTime();
		// Calendar is lenient, so a negative day rolls back into earlier months: on day 10 of
		// March, day -20 becomes the 8th of February in a non-leap year. The time of day stays as
		// now.
		calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - 30);
		Date start = calendar.getTime();
		
		if (mBabyDataModelDao != null) {
			// The two where calls are combined with AND: the type, the date range and not DELETE
			// must all match.
			return mBabyDataModelDao.queryBuilder()
					.where(Properties.TypeId.eq(bdenum.getTypeId()))
					.where(Properties.Date.between(start, end), Properties.Local.notEq(BabyDataModel.DELETE))
					.orderDesc(Properties.Date).list();
		}
		return null;
	}
	/**
	 * 获取0-3岁该宝贝的信息
	 * @param context	
	 * @param bdenum	数据类型
	 * @return
	 */
	public List<BabyDataModel> getThreeYearData(Context context, BabyDiraryDataEnum bdenum) {
		// Returns null for a missing context or type, and also when no birthday is stored.
		if (null == context || null == bdenum) {
			return null;
		}
		String birthday = AppPreferences.getUserInfo(context).getBabyBirthday();
		if (TextUtils.isEmpty(birthday)) {
			return null;
		}
		Date start = DateUtil.parseCompactDate(birthday);
		Calendar startCalendar = Calendar.getInstance();
		startCalendar.setTime(start);
		Calendar endCalendar = Calendar.getInstance();
		// end starts from the current time and gets the birthday's year plus 3, its month and its
		// day. A birthday on day 15 of month 5 of year Y gives day 15, month 5, year Y+3 at the
		// current clock time. A 29 February birthday rolls to 1 March when the target year is not
		// a leap year.
		endCalendar.set(Calendar.YEAR, startCalendar.get(Calendar.YEAR) + 3);
		endCalendar.set(Calendar.MONTH, startCalendar.get(Calendar.MONTH));
		endCalendar.set(Calendar.DAY_OF_MONTH, startCalendar.get(Calendar.DAY_OF_MONTH));
		Date end = endCalendar.getTime();
		if (mBabyDataModelDao != null) {
			return mBabyDataModelDao.queryBuilder()
					.where(Properties.TypeId.eq(bdenum.getTypeId()))
					.where(Properties.Date.between(start, end), Properties.Local.notEq(BabyDataModel.DELETE))
					.orderDesc(Properties.Date).list();
		}
		return null;
	}
}
