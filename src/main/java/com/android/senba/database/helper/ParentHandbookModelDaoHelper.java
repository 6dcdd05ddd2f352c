/*
 * Caches parenting handbook entries and, when reading, restores each entry's image list from a
 * pipe-separated string. A lazily created singleton fetches the DAO once into a static field.
 * Entries are stored with transactional inserts and changed with update. hasData tells callers
 * whether anything is stored yet.
 */
package com.android.senba.database.helper;

import android.content.Context;

import com.android.senba.database.dao.ParentHandbookModelDao;
import com.android.senba.model.ParentHandbookModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Description: 育儿百科数据库帮助类
 */
public class ParentHandbookModelDaoHelper extends BaseDaoHelper<ParentHandbookModel> {

    private static ParentHandbookModelDao mParentHandbookModelDao;

    private static ParentHandbookModelDaoHelper mParentHandbookModelDaoHelper;

    private ParentHandbookModelDaoHelper(Context context) {
        super(context);
        if (mParentHandbookModelDao == null) {
            mParentHandbookModelDao = getDao(ParentHandbookModelDao.class);
        }
    }

    /**
     * Synchronized lazy creation; contexts after the first are ignored.
     */
    public synchronized static ParentHandbookModelDaoHelper newInstance(Context context) {
        if (mParentHandbookModelDaoHelper == null) {
            mParentHandbookModelDaoHelper = new ParentHandbookModelDaoHelper(context);
        }
        return mParentHandbookModelDaoHelper;
    }

    @Override
    public boolean insert(ParentHandbookModel t) {
        return false;
    }

    @Override
    public void insertList(List<ParentHandbookModel> list) {
        if (mParentHandbookModelDao != null) {
            // Plain inserts in one transaction, so existing rows are not overwritten.
            mParentHandbookModelDao.insertInTx(list);
        }
    }

    @Override
    public void delete(ParentHandbookModel t) {
    }

    @Override
    public void deleteAll() {
        if (mParentHandbookModelDao != null) {
            mParentHandbookModelDao.deleteAll();
        }
    }

    @Override
    public void update(ParentHandbookModel t) {
        if (mParentHandbookModelDao != null) {
            mParentHandbookModelDao.update(t);
        }
    }

    /**
     * Loads all entries and splits each getImages() value on the pipe. For example "x|y" gives [x,
     * y], and an empty string gives a one-element list holding "". The lists come from
     * Arrays.asList, so they are fixed-size: set works, but add or remove throws.
     */
    public List<ParentHandbookModel> getParentHandbookModels() {
        List<ParentHandbookModel> list = new ArrayList<ParentHandbookModel>();
        if (mParentHandbookModelDao != null) {
            list = mParentHandbookModelDao.loadAll();
            if(list != null && list.size() > 0){
                for(ParentHandbookModel parentHandbookModel : list){
                    parentHandbookModel.setImageList(Arrays.asList(parentHandbookModel.getImages().split("\\|")));
                }
            }
        }
        return list;
    }

    /**
     * True only when the DAO is set and the table holds at least one row.
     */
    public boolean hasData(){
        return mParentHandbookModelDao != null && mParentHandbookModelDao.count() > 0;
    }
}
