/*
 * Holds one DAO for each of Track, ConfigBean and PlayNeedLocalStoreBean over a single database.
 * The constructor clones each DAO's config from the given map, starts an identity scope of the
 * given type on each clone, builds the DAOs, and registers each under its entity class. clear
 * empties the three identity scopes. GreenDaoManager calls it after creating a session and when
 * clearing data.
 */
package com.jalberen.db.greendao;

import com.jalberen.bean.ConfigBean;
import com.jalberen.bean.Track;
import com.jalberen.bean.currentAlbum.PlayNeedLocalStoreBean;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Holds the DAOs for Track, ConfigBean and PlayNeedLocalStoreBean.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig trackDaoConfig;
    private final DaoConfig configBeanDaoConfig;
    private final DaoConfig playNeedLocalStoreBeanDaoConfig;

    private final TrackDao trackDao;
    private final ConfigBeanDao configBeanDao;
    private final PlayNeedLocalStoreBeanDao playNeedLocalStoreBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // The map must hold configs for all three DAO classes; a missing one makes get return null
        // and the clone call throw NullPointerException.
        super(db);

        // Cloning gives this session its own identity scope, without changing the shared config
        // held in the map.
        trackDaoConfig = daoConfigMap.get(TrackDao.class).clone();
        trackDaoConfig.initIdentityScope(type);

        configBeanDaoConfig = daoConfigMap.get(ConfigBeanDao.class).clone();
        configBeanDaoConfig.initIdentityScope(type);

        playNeedLocalStoreBeanDaoConfig = daoConfigMap.get(PlayNeedLocalStoreBeanDao.class).clone();
        playNeedLocalStoreBeanDaoConfig.initIdentityScope(type);

        trackDao = new TrackDao(trackDaoConfig, this);
        configBeanDao = new ConfigBeanDao(configBeanDaoConfig, this);
        playNeedLocalStoreBeanDao = new PlayNeedLocalStoreBeanDao(playNeedLocalStoreBeanDaoConfig, this);

        // Registering by entity class lets the session's generic entity calls find the matching
        // DAO.
        registerDao(Track.class, trackDao);
        registerDao(ConfigBean.class, configBeanDao);
        registerDao(PlayNeedLocalStoreBean.class, playNeedLocalStoreBeanDao);
    }

    /**
     * Only the cached entity instances are dropped; table rows stay, and later reads build fresh
     * objects from the database.
     */
    public void clear() {
        trackDaoConfig.clearIdentityScope();
        configBeanDaoConfig.clearIdentityScope();
        playNeedLocalStoreBeanDaoConfig.clearIdentityScope();
    }

    public TrackDao getTrackDao() {
        return trackDao;
    }

    public ConfigBeanDao getConfigBeanDao() {
        return configBeanDao;
    }

    public PlayNeedLocalStoreBeanDao getPlayNeedLocalStoreBeanDao() {
        return playNeedLocalStoreBeanDao;
    }
}
