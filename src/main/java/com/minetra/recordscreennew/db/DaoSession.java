/*
 * Builds the VideoBean DAO for one session from the template that DaoMaster holds. The template is
 * cloned so that each session gets its own identity scope instead of sharing cached entities.
 */
package com.minetra.recordscreennew.db;

import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Holds the DAO of each entity, in the form greenDAO's generator writes it.
 */
public class DaoSession extends AbstractDaoSession {

    private final VideoBeanDao videoBeanDao;

    public DaoSession(Database db, IdentityScopeType type, DaoConfig videoBeanDaoConfigTemplate) {
        super(db);
        DaoConfig videoBeanDaoConfig = videoBeanDaoConfigTemplate.clone();
        videoBeanDaoConfig.initIdentityScope(type);
        videoBeanDao = new VideoBeanDao(videoBeanDaoConfig, this);
        // Registering the DAO lets session-level calls on a VideoBean reach it.
        registerDao(com.minetra.recordscreennew.bean.VideoBean.class, videoBeanDao);
    }

    public VideoBeanDao getVideoBeanDao() {
        return videoBeanDao;
    }
}
