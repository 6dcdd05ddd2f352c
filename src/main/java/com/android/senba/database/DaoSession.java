/*
 * Builds the data-access object for each of sixteen entity tables from one master config map and
 * registers it under its entity class. This lets the greenDAO session route entity-level calls,
 * such as insert or load, to the right DAO. Each DAO gets a cloned config with an identity scope
 * of the requested type, which keeps its cached entities apart from other sessions built from the
 * same map. The session builds its DAOs once, holds them in final fields for its whole life, and
 * hands them out through getters.
 */
package com.android.senba.database;

import android.database.sqlite.SQLiteDatabase;

import com.android.senba.database.dao.AreaModelDao;
import com.android.senba.database.dao.BabyDataModelDao;
import com.android.senba.database.dao.BabyTimeModelDao;
import com.android.senba.database.dao.BannerModelDao;
import com.android.senba.database.dao.ClubModelDao;
import com.android.senba.database.dao.FeatureThreadModelDao;
import com.android.senba.database.dao.ImMessageModelDao;
import com.android.senba.database.dao.MessageModelDao;
import com.android.senba.database.dao.MessageSessionModelDao;
import com.android.senba.database.dao.ParentHandbookModelDao;
import com.android.senba.database.dao.RemindersModelDao;
import com.android.senba.database.dao.SenbaCartoonModelDao;
import com.android.senba.database.dao.ThreadScanCacheModelDao;
import com.android.senba.database.dao.ThreadSqlModelDao;
import com.android.senba.database.dao.ToyPlayModelDao;
import com.android.senba.database.dao.VideoModelDao;
import com.android.senba.model.AreaModel;
import com.android.senba.model.BabyDataModel;
import com.android.senba.model.BabyTimeModel;
import com.android.senba.model.BannerModel;
import com.android.senba.model.ClubModel;
import com.android.senba.model.FeatureThreadModel;
import com.android.senba.model.ImMessageModel;
import com.android.senba.model.MessageModel;
import com.android.senba.model.MessageSessionModel;
import com.android.senba.model.ParentHandbookModel;
import com.android.senba.model.RemindersModel;
import com.android.senba.model.SenbaCartoonModel;
import com.android.senba.model.ThreadScanCacheModel;
import com.android.senba.model.ThreadSqlModel;
import com.android.senba.model.ToyPlayModel;
import com.android.senba.model.VideoModel;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * One DAO per entity, each with its own copy of the master's config and identity scope. The getters
 * are named get<DaoSimpleName>() because DaoFactory looks them up by that name.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Every field below is set once in the constructor and never reassigned, so each getter
     * returns the same DAO for the session's lifetime.
     */
    private final VideoModelDao videoModelDao;
    private final ToyPlayModelDao toyPlayModelDao;
    private final BabyDataModelDao babyDataModelDao;
    private final ParentHandbookModelDao parentHandbookModelDao;
    private final RemindersModelDao remindersModelDao;
    private final MessageModelDao messageModelDao;
    private final AreaModelDao areaModelDao;
    private final BannerModelDao bannerModelDao;
    private final SenbaCartoonModelDao senbaCartoonModelDao;
    private final BabyTimeModelDao babyTimeModelDao;
    private final ClubModelDao clubModelDao;
    private final ThreadSqlModelDao threadSqlModelDao;
    private final MessageSessionModelDao messageSessionModelDao;
    private final ImMessageModelDao imMessageModelDao;
    private final FeatureThreadModelDao featureThreadModelDao;
    private final ThreadScanCacheModelDao threadScanCacheModelDao;

    /**
     * daoConfigMap must hold an entry for each of the sixteen DAO classes. For a missing one the
     * map's get returns null, and the clone call in config then throws before the session exists.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type,
            Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // Each DAO receives this session as its second argument, so it knows the session that owns
        // it.
        videoModelDao = new VideoModelDao(config(daoConfigMap, VideoModelDao.class, type), this);
        // registerDao maps VideoModel.class to its DAO in the base session, which is how
        // session-wide calls that take only an entity find their DAO. Each pair below repeats this
        // for one entity.
        registerDao(VideoModel.class, videoModelDao);
        toyPlayModelDao = new ToyPlayModelDao(config(daoConfigMap, ToyPlayModelDao.class, type), this);
        registerDao(ToyPlayModel.class, toyPlayModelDao);
        babyDataModelDao = new BabyDataModelDao(config(daoConfigMap, BabyDataModelDao.class, type), this);
        registerDao(BabyDataModel.class, babyDataModelDao);
        parentHandbookModelDao = new ParentHandbookModelDao(config(daoConfigMap, ParentHandbookModelDao.class, type), this);
        registerDao(ParentHandbookModel.class, parentHandbookModelDao);
        remindersModelDao = new RemindersModelDao(config(daoConfigMap, RemindersModelDao.class, type), this);
        registerDao(RemindersModel.class, remindersModelDao);
        messageModelDao = new MessageModelDao(config(daoConfigMap, MessageModelDao.class, type), this);
        registerDao(MessageModel.class, messageModelDao);
        areaModelDao = new AreaModelDao(config(daoConfigMap, AreaModelDao.class, type), this);
        registerDao(AreaModel.class, areaModelDao);
        bannerModelDao = new BannerModelDao(config(daoConfigMap, BannerModelDao.class, type), this);
        registerDao(BannerModel.class, bannerModelDao);
        senbaCartoonModelDao = new SenbaCartoonModelDao(config(daoConfigMap, SenbaCartoonModelDao.class, type), this);
        registerDao(SenbaCartoonModel.class, senbaCartoonModelDao);
        babyTimeModelDao = new BabyTimeModelDao(config(daoConfigMap, BabyTimeModelDao.class, type), this);
        registerDao(BabyTimeModel.class, babyTimeModelDao);
        clubModelDao = new ClubModelDao(config(daoConfigMap, ClubModelDao.class, type), this);
        registerDao(ClubModel.class, clubModelDao);
        threadSqlModelDao = new ThreadSqlModelDao(config(daoConfigMap, ThreadSqlModelDao.class, type), this);
        registerDao(ThreadSqlModel.class, threadSqlModelDao);
        messageSessionModelDao = new MessageSessionModelDao(config(daoConfigMap, MessageSessionModelDao.class, type), this);
        registerDao(MessageSessionModel.class, messageSessionModelDao);
        imMessageModelDao = new ImMessageModelDao(config(daoConfigMap, ImMessageModelDao.class, type), this);
        registerDao(ImMessageModel.class, imMessageModelDao);
        featureThreadModelDao = new FeatureThreadModelDao(config(daoConfigMap, FeatureThreadModelDao.class, type), this);
        registerDao(FeatureThreadModel.class, featureThreadModelDao);
        threadScanCacheModelDao = new ThreadScanCacheModelDao(config(daoConfigMap, ThreadScanCacheModelDao.class, type), this);
        // Adding an entity means adding its field, a construct-and-register pair here, and a
        // getter named after the DAO class.
        registerDao(ThreadScanCacheModel.class, threadScanCacheModelDao);
    }

    /**
     * Clones the master entry so that initIdentityScope acts on this session's copy only. Calling
     * it on the shared entry would change that entry for every later session built from the map.
     */
    private static DaoConfig config(Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap,
            Class<? extends AbstractDao<?, ?>> daoClass, IdentityScopeType type) {
        DaoConfig config = daoConfigMap.get(daoClass).clone();
        // With IdentityScopeType.Session, loads of the same key return the same entity instance
        // within this session; with None, each load builds a new instance.
        config.initIdentityScope(type);
        return config;
    }

    /**
     * Returns the DAO built in the constructor; no lookup or creation happens here.
     */
    public VideoModelDao getVideoModelDao() {
        return videoModelDao;
    }

    public ToyPlayModelDao getToyPlayModelDao() {
        return toyPlayModelDao;
    }

    public BabyDataModelDao getBabyDataModelDao() {
        return babyDataModelDao;
    }

    public ParentHandbookModelDao getParentHandbookModelDao() {
        return parentHandbookModelDao;
    }

    public RemindersModelDao getRemindersModelDao() {
        return remindersModelDao;
    }

    public MessageModelDao getMessageModelDao() {
        return messageModelDao;
    }

    public AreaModelDao getAreaModelDao() {
        return areaModelDao;
    }

    public BannerModelDao getBannerModelDao() {
        return bannerModelDao;
    }

    public SenbaCartoonModelDao getSenbaCartoonModelDao() {
        return senbaCartoonModelDao;
    }

    public BabyTimeModelDao getBabyTimeModelDao() {
        return babyTimeModelDao;
    }

    public ClubModelDao getClubModelDao() {
        return clubModelDao;
    }

    public ThreadSqlModelDao getThreadSqlModelDao() {
        return threadSqlModelDao;
    }

    public MessageSessionModelDao getMessageSessionModelDao() {
        return messageSessionModelDao;
    }

    public ImMessageModelDao getImMessageModelDao() {
        return imMessageModelDao;
    }

    public FeatureThreadModelDao getFeatureThreadModelDao() {
        return featureThreadModelDao;
    }

    public ThreadScanCacheModelDao getThreadScanCacheModelDao() {
        return threadScanCacheModelDao;
    }
}
