/*
 * Reads and writes club rows through one shared greenDAO DAO, and turns stored clubs into
 * fans-group models for list display. A single helper is created lazily by newInstance. Its
 * constructor fetches the DAO once through the inherited getDao and keeps it in a static field
 * that every method uses. Writes use insert-or-replace, so storing a club with an existing key
 * overwrites it.
 */
package com.android.senba.database.helper;

import android.content.Context;

import com.android.senba.database.dao.ClubModelDao;
import com.android.senba.model.ClubModel;
import com.android.senba.model.FansGroupModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子管理数据库帮助类
 */
public class ClubModelDaoHelper extends BaseDaoHelper<ClubModel> {
    /**
     * Shared by every call; the write methods skip their work silently while it is null.
     */
    private static ClubModelDao mDao;
    private static ClubModelDaoHelper instance;

    private ClubModelDaoHelper(Context context) {
        super(context);
        if (mDao == null) {
            mDao = getDao(ClubModelDao.class);
        }
    }

    /**
     * Synchronized so that concurrent first calls build only one helper. Only the first caller's
     * context reaches the base class; later contexts are ignored.
     */
    public synchronized static ClubModelDaoHelper newInstance(Context context) {
        if (instance == null) {
            instance = new ClubModelDaoHelper(context);
        }
        return instance;
    }

    @Override
    public boolean insert(ClubModel t) {
        if (mDao != null) {
            mDao.insertOrReplace(t);
        }
        return false;
    }

    @Override
    public void insertList(List<ClubModel> list) {
        if (mDao != null) {
            mDao.insertOrReplaceInTx(list);
        }

    }

    @Override
    public void delete(ClubModel clubModel) {
        if (mDao != null) {
            mDao.delete(clubModel);
        }

    }

    @Override
    public void deleteAll() {
        if (mDao != null) {
            mDao.deleteAll();
        }
    }

    @Override
    public void update(ClubModel clubModel) {
        if (mDao != null) {
            mDao.update(clubModel);
        }
    }

    /**
     * Loads clubs whose Type equals type and converts each one with translation().
     * ClubModel.TYPE_MY maps to FansGroupModel.TYPE_CLUB_MY and any other value maps to
     * TYPE_CLUB_RECOMMEND. Returns an empty list when nothing matches. It reads mDao directly, so
     * it needs a helper built by newInstance.
     */
    public List<FansGroupModel> queryList(int type){
        List<FansGroupModel> list = new ArrayList<FansGroupModel>();
        List<ClubModel> clubModelList = mDao.queryBuilder().where(ClubModelDao.Properties.Type.eq(type)).list();
        if(clubModelList != null && clubModelList.size() > 0){
            for(ClubModel clubModel : clubModelList){
                FansGroupModel fansGroupModel = clubModel.translation();
                fansGroupModel.type = type == ClubModel.TYPE_MY ? FansGroupModel.TYPE_CLUB_MY : FansGroupModel.TYPE_CLUB_RECOMMEND;
                list.add(fansGroupModel);
            }
        }
        return list;
    }

}
