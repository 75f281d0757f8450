/*
 * Builds one DAO per entity type for a session and registers each under its entity class, so
 * session-level calls on an entity reach the matching DAO. Each DAO gets its own copy of the
 * master's configuration, which carries an identity scope of the chosen type.
 */
package com.azhon.gd.greendao;

import com.azhon.gd.table.AdDevicePlayLogTable;
import com.azhon.gd.table.AdvertiseTable;
import com.azhon.gd.table.StrategyTable;
import com.azhon.gd.table.TaskTable;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * Holds one DAO of each entity type for the session's database and identity scope.
 */
public class DaoSession extends AbstractDaoSession {

    private final AdDevicePlayLogTableDao adDevicePlayLogTableDao;
    private final AdvertiseTableDao advertiseTableDao;
    private final StrategyTableDao strategyTableDao;
    private final TaskTableDao taskTableDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The DAOs are built before registration because registerDao needs the instances, and each
        // one receives this session.
        adDevicePlayLogTableDao = new AdDevicePlayLogTableDao(config(daoConfigMap, AdDevicePlayLogTableDao.class, type), this);
        advertiseTableDao = new AdvertiseTableDao(config(daoConfigMap, AdvertiseTableDao.class, type), this);
        strategyTableDao = new StrategyTableDao(config(daoConfigMap, StrategyTableDao.class, type), this);
        taskTableDao = new TaskTableDao(config(daoConfigMap, TaskTableDao.class, type), this);

        registerDao(AdDevicePlayLogTable.class, adDevicePlayLogTableDao);
        registerDao(AdvertiseTable.class, advertiseTableDao);
        registerDao(StrategyTable.class, strategyTableDao);
        registerDao(TaskTable.class, taskTableDao);
    }

    private static DaoConfig config(Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap,
                                    Class<? extends AbstractDao<?, ?>> daoClass, IdentityScopeType type) {
        // Cloning leaves the master's shared config untouched, so every session gets a separate
        // identity scope; a DAO class missing from the map would make get return null and throw a
        // NullPointerException here.
        DaoConfig daoConfig = daoConfigMap.get(daoClass).clone();
        // For Session, a cache keyed by primary key is created: long-keyed for the numeric ids and
        // object-keyed for TaskTable's URL. None creates no cache.
        daoConfig.initIdentityScope(type);
        return daoConfig;
    }

    public AdDevicePlayLogTableDao getAdDevicePlayLogTableDao() {
        return adDevicePlayLogTableDao;
    }

    public AdvertiseTableDao getAdvertiseTableDao() {
        return advertiseTableDao;
    }

    public StrategyTableDao getStrategyTableDao() {
        return strategyTableDao;
    }

    public TaskTableDao getTaskTableDao() {
        return taskTableDao;
    }

}
