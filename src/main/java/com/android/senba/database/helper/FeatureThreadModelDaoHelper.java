/*
 * Stores featured-thread rows and, when reading them back, rebuilds each thread's image list from
 * its packed image string. The helper is a lazily created singleton whose constructor fetches the
 * DAO once into a static field. Lists are written with plain transactional inserts rather than
 * insert-or-replace, so existing rows are not overwritten; deleteAll clears the table.
 */
package com.android.senba.database.helper;

import android.content.Context;
import android.text.TextUtils;

import com.android.senba.database.dao.FeatureThreadModelDao;
import com.android.senba.model.FeatureThreadModel;
import com.android.senba.model.ImageModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 精选话题数据库管理类
 */
public class FeatureThreadModelDaoHelper extends BaseDaoHelper<FeatureThreadModel> {

    /**
     * Set on first construction and reused by every method of the single helper.
     */
    private static FeatureThreadModelDao mFeatureThreadModelDao;

    private static FeatureThreadModelDaoHelper mFeatFeatureThreadModelDaoHelper;

    private FeatureThreadModelDaoHelper(Context context) {
        super(context);
        if (mFeatureThreadModelDao == null) {
            mFeatureThreadModelDao = getDao(FeatureThreadModelDao.class);
        }
    }

    /**
     * Synchronized lazy creation; only the first call's context is used.
     */
    public static synchronized FeatureThreadModelDaoHelper newInstance(Context context) {
        if (mFeatFeatureThreadModelDaoHelper == null) {
            mFeatFeatureThreadModelDaoHelper = new FeatureThreadModelDaoHelper(context);
        }
        return mFeatFeatureThreadModelDaoHelper;
    }

    @Override
    public boolean insert(FeatureThreadModel t) {
        return false;
    }

    @Override
    public void insertList(List<FeatureThreadModel> list) {
        if (mFeatureThreadModelDao != null) {
            // Inserts the whole list inside one transaction.
            mFeatureThreadModelDao.insertInTx(list);
        }
    }

    @Override
    public void delete(FeatureThreadModel featureThreadModel) {
    }

    @Override
    public void deleteAll() {
        if (mFeatureThreadModelDao != null) {
            mFeatureThreadModelDao.deleteAll();
        }
    }

    @Override
    public void update(FeatureThreadModel featureThreadModel) {
    }

    /**
     * Loads every stored thread and parses the image strings in place before returning. While the
     * DAO is unset, an empty list is returned.
     */
    public List<FeatureThreadModel> getFeaturesList() {
        List<FeatureThreadModel> list = new ArrayList<FeatureThreadModel>();
        if (mFeatureThreadModelDao != null) {
            list = mFeatureThreadModelDao.loadAll();
            if (list != null) {
                formatBabyTimeModels(list);
            }
        }
        return list;
    }

    /**
     * @Description: 数据转换
     * @param list
     */
    private void formatBabyTimeModels(List<FeatureThreadModel> list) {
        for (FeatureThreadModel model : list) {
            List<ImageModel> imageModels = new ArrayList<ImageModel>();
            String imageString = model.getImageString();
            if (!TextUtils.isEmpty(imageString)) {
                String imageArray[] = imageString.split(",");
                if (imageArray != null) {
                    for (String image : imageArray) {
                        if (!TextUtils.isEmpty(image)) {
                            // The pipe is escaped because split takes a regular expression, where
                            // a bare | would match the empty string.
                            String imageInfo[] = image.split("\\|");
                            if (imageInfo != null && imageInfo.length == 3) {
                                imageModels.add(new ImageModel(imageInfo[0], imageInfo[1], imageInfo[2]));
                            }
                        }
                    }
                    // Set even when no entry had three fields, which leaves an empty list rather
                    // than null.
                    model.setImages(imageModels);
                }
            }
        }
    }
}
