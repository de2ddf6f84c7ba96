package com.lorsaza.lorsaza.data;

import java.util.List;
import com.lorsaza.lorsaza.data.DaoSession;
import de.greenrobot.dao.DaoException;

/**
 * Entity mapped to table MATCH_CRITERIA.
 */
public class MatchCriteria {

    private Long id;
    private String identifier;
    private String name;
    private String value;
    private String type;
    private Boolean appFilter;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient MatchCriteriaDao myDao;

    private List<VacaToMatchEntity> vacas;

    public MatchCriteria() {
    }

    public MatchCriteria(Long id) {
        this.id = id;
    }

    public MatchCriteria(Long id, String identifier, String name, String value, String type, Boolean appFilter) {
        this.id = id;
        this.identifier = identifier;
        this.name = name;
        this.value = value;
        this.type = type;
        this.appFilter = appFilter;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getMatchCriteriaDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Boolean getAppFilter() {
        return appFilter;
    }

    public void setAppFilter(Boolean appFilter) {
        this.appFilter = appFilter;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<VacaToMatchEntity> getVacas() {
        if (vacas == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            VacaToMatchEntityDao targetDao = daoSession.getVacaToMatchEntityDao();
            List<VacaToMatchEntity> vacasNew = targetDao._queryMatchCriteria_Vacas(id);
            synchronized (this) {
                if(vacas == null) {
                    vacas = vacasNew;
                }
            }
        }
        return vacas;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.delete(this);
    }
}
