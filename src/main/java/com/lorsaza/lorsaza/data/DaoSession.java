/*
 * Builds one greenDAO session over a SQLiteDatabase. Each of the seven entity DAOs gets its own
 * copy of its configuration, with an identity scope of the requested type. Each DAO is then
 * constructed against this session and registered under its entity class. The getters hand out
 * these single instances, and clear empties every identity scope so later loads build fresh
 * objects from the database.
 */
package com.lorsaza.lorsaza.data;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the configurations; their identity scopes cache the entities loaded
     * through this session.
     */
    private final DaoConfig imageDaoConfig;
    private final DaoConfig vacatureDaoConfig;
    private final DaoConfig matchCriteriaDaoConfig;
    private final DaoConfig vacaToMatchEntityDaoConfig;
    private final DaoConfig companyDaoConfig;
    private final DaoConfig contactDaoConfig;
    private final DaoConfig locationDaoConfig;

    private final ImageDao imageDao;
    private final VacatureDao vacatureDao;
    private final MatchCriteriaDao matchCriteriaDao;
    private final VacaToMatchEntityDao vacaToMatchEntityDao;
    private final CompanyDao companyDao;
    private final ContactDao contactDao;
    private final LocationDao locationDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps the scope set up here out of the shared map entry, so sessions built from
        // the same map do not share cached entities. Each config is scoped before its DAO is built
        // below, because the DAO takes its scope from the config.
        imageDaoConfig = daoConfigMap.get(ImageDao.class).clone();
        imageDaoConfig.initIdentityScope(type);

        vacatureDaoConfig = daoConfigMap.get(VacatureDao.class).clone();
        vacatureDaoConfig.initIdentityScope(type);

        matchCriteriaDaoConfig = daoConfigMap.get(MatchCriteriaDao.class).clone();
        matchCriteriaDaoConfig.initIdentityScope(type);

        vacaToMatchEntityDaoConfig = daoConfigMap.get(VacaToMatchEntityDao.class).clone();
        vacaToMatchEntityDaoConfig.initIdentityScope(type);

        companyDaoConfig = daoConfigMap.get(CompanyDao.class).clone();
        companyDaoConfig.initIdentityScope(type);

        contactDaoConfig = daoConfigMap.get(ContactDao.class).clone();
        contactDaoConfig.initIdentityScope(type);

        locationDaoConfig = daoConfigMap.get(LocationDao.class).clone();
        locationDaoConfig.initIdentityScope(type);

        imageDao = new ImageDao(imageDaoConfig, this);
        vacatureDao = new VacatureDao(vacatureDaoConfig, this);
        matchCriteriaDao = new MatchCriteriaDao(matchCriteriaDaoConfig, this);
        vacaToMatchEntityDao = new VacaToMatchEntityDao(vacaToMatchEntityDaoConfig, this);
        companyDao = new CompanyDao(companyDaoConfig, this);
        contactDao = new ContactDao(contactDaoConfig, this);
        locationDao = new LocationDao(locationDaoConfig, this);

        // Registration maps each entity class to its DAO, so the session's generic insert, load
        // and delete calls can route an object by its class.
        registerDao(Image.class, imageDao);
        registerDao(Vacature.class, vacatureDao);
        registerDao(MatchCriteria.class, matchCriteriaDao);
        registerDao(VacaToMatchEntity.class, vacaToMatchEntityDao);
        registerDao(Company.class, companyDao);
        registerDao(Contact.class, contactDao);
        registerDao(Location.class, locationDao);
    }
    
    /**
     * Empties every cached scope; entities already handed out stay usable, but later loads create
     * new instances instead of returning them.
     */
    public void clear() {
        imageDaoConfig.getIdentityScope().clear();
        vacatureDaoConfig.getIdentityScope().clear();
        matchCriteriaDaoConfig.getIdentityScope().clear();
        vacaToMatchEntityDaoConfig.getIdentityScope().clear();
        companyDaoConfig.getIdentityScope().clear();
        contactDaoConfig.getIdentityScope().clear();
        locationDaoConfig.getIdentityScope().clear();
    }

    public ImageDao getImageDao() {
        return imageDao;
    }

    public VacatureDao getVacatureDao() {
        return vacatureDao;
    }

    public MatchCriteriaDao getMatchCriteriaDao() {
        return matchCriteriaDao;
    }

    public VacaToMatchEntityDao getVacaToMatchEntityDao() {
        return vacaToMatchEntityDao;
    }

    public CompanyDao getCompanyDao() {
        return companyDao;
    }

    public ContactDao getContactDao() {
        return contactDao;
    }

    public LocationDao getLocationDao() {
        return locationDao;
    }

}
