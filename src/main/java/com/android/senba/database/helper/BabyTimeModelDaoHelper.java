package com.android.senba.database.helper;

import android.content.Context;
import android.text.TextUtils;

import com.android.senba.database.dao.BabyTimeModelDao;
import com.android.senba.database.dao.BabyTimeModelDao.Properties;
import com.android.senba.model.BabyTimeModel;
import com.android.senba.model.ImageModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Single-instance access to BabyTimeModel rows; the two list queries split rows by State and fill
 * each model's image list from its stored string.
 */
public class BabyTimeModelDaoHelper extends BaseDaoHelper<BabyTimeModel> {

	private static BabyTimeModelDaoHelper mBabyTimeModelDaoHelper;
	/**
	 * Shared static DAO, fetched from DaoFactory only while it is null.
	 */
	private static BabyTimeModelDao mBabyTimeModelDao;
	
	private BabyTimeModelDaoHelper(Context context) {
		super(context);
		if(mBabyTimeModelDao == null) mBabyTimeModelDao = getDao(BabyTimeModelDao.class);
	}
	
	public static synchronized BabyTimeModelDaoHelper newInstance(Context context) {
		if(mBabyTimeModelDaoHelper == null) {
			mBabyTimeModelDaoHelper = new BabyTimeModelDaoHelper(context);
		}
		return mBabyTimeModelDaoHelper;
	}
	
	@Override
	public boolean insert(BabyTimeModel model) {
		if(mBabyTimeModelDao != null) mBabyTimeModelDao.insertOrReplace(model);
		// Returns true even when the DAO is null and nothing was written.
		return true;
	}

	@Override
	public void insertList(List<BabyTimeModel> list) {
		if(mBabyTimeModelDao != null) mBabyTimeModelDao.insertOrReplaceInTx(list);
	}

	@Override
	public void delete(BabyTimeModel model) {
		if(mBabyTimeModelDao != null) mBabyTimeModelDao.delete(model);
	}

	@Override
	public void deleteAll() {
		if(mBabyTimeModelDao != null) mBabyTimeModelDao.deleteAll();
	}

	@Override
	public void update(BabyTimeModel model) {
		if(mBabyTimeModelDao != null) mBabyTimeModelDao.update(model);
	}
	
	public List<BabyTimeModel> getAllModels() {
		List<BabyTimeModel> list = new ArrayList<BabyTimeModel>();
		if(mBabyTimeModelDao != null) {
			// Only rows with State 2 are returned here, ordered by Key descending; all other
			// states go to getPublishFailModels.
			list = mBabyTimeModelDao.queryBuilder().where(Properties.State.eq(2)).orderDesc(Properties.Key).list();
			if(list != null && list.size() > 0) {
				formatBabyTimeModels(list, false);
			}
		}
		return list;
	}
	
	public List<BabyTimeModel> getPublishFailModels() {
		List<BabyTimeModel> list = new ArrayList<BabyTimeModel>();
		if(mBabyTimeModelDao != null) {
			// Rows with any State other than 2 are parsed with isLocal true, so their images also
			// get an SD card path.
			list = mBabyTimeModelDao.queryBuilder().where(Properties.State.notEq(2)).orderDesc(Properties.Key).list();
			if(list != null && list.size() > 0) {
				formatBabyTimeModels(list, true);
			}
		}
		return list;
	}
	
	// Each image is stored as "a|b|c", images separated by ","
	private void formatBabyTimeModels(List<BabyTimeModel> list, boolean isLocal) {
		for(BabyTimeModel model : list) {
			List<ImageModel> babyModels = new ArrayList<ImageModel>();
			String dbImags = model.getImage();
			if(!TextUtils.isEmpty(dbImags)) {
				String[] imgs = dbImags.split(",");
				if(imgs != null) {
					for(String baseImage : imgs) {
						if(!TextUtils.isEmpty(baseImage)) {
							String[] base = baseImage.split("\\|");
							if(base != null && base.length == 3) {
								ImageModel tempM = new ImageModel(base[0], base[1], base[2]);
								if(isLocal) tempM.setSdFilePath(base[1].replace("file://", ""));
								babyModels.add(tempM);
							}
						}
					}
					// A model whose image string is empty never reaches this line, so its images
					// are left as they were.
					model.setImages(babyModels);
				}
			}
		}
	}
}
