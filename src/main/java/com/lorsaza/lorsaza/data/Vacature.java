/*
 * Holds one row of the VACATURE table, with text fields, three dates, four flags and the foreign
 * keys companyId, locationId and contactId, and lazily resolves related rows through a DaoSession.
 * __setDaoSession must run before getCompany, getLocation, getMatchCriteria or delete, each of
 * which throws DaoException when it needs the session and finds none. Each to-one getter compares
 * the current foreign key with the key it last resolved and reloads from the target DAO only when
 * they differ. The to-many list is queried on first access and then returned as is.
 */
package com.lorsaza.lorsaza.data;

import java.util.List;
import com.lorsaza.lorsaza.data.DaoSession;
import de.greenrobot.dao.DaoException;

/**
 * Entity mapped to table VACATURE.
 */
public class Vacature {

    /**
     * SQLite key of this row; getMatchCriteria uses it to find the linked VacaToMatchEntity rows.
     */
    private Long id;
    private String identifier;
    private String applyLinkedInUrl;
    private String applyManualUrl;
    private String applyUrl;
    private String category;
    private String criteria;
    private String description;
    private String salaryBenefits;
    private String shortDescription;
    private String title;
    private String url;
    /**
     * Dates are held as java.util.Date objects and returned by the getters as is, so a caller that
     * mutates one changes this entity's value.
     */
    private java.util.Date publishStartDate;
    private java.util.Date publishEndDate;
    private java.util.Date startDate;
    private String shareText;
    private String shareUrl;
    /**
     * Flags are boxed Booleans, so each can be true, false or null.
     */
    private Boolean isNew;
    private Boolean saved;
    private Boolean appliedForJob;
    private Boolean inResult;
    /**
     * Foreign keys: companyId and locationId back getCompany and getLocation, while contactId is
     * set only through setContact or setContactId.
     */
    private Long companyId;
    private Long locationId;
    private Long contactId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient VacatureDao myDao;

    /**
     * Cached Company; company__resolvedKey records the companyId it was loaded for, and a mismatch
     * makes getCompany reload.
     */
    private Company company;
    private Long company__resolvedKey;

    /**
     * Cached Location, paired with location__resolvedKey in the same way as company.
     */
    private Location location;
    private Long location__resolvedKey;

    /**
     * Null until getMatchCriteria first loads it; after that the same list is returned.
     */
    private List<VacaToMatchEntity> matchCriteria;

    /**
     * Sets only the plain fields; the session, cached relations and resolved keys start null, so
     * related objects load on first access.
     */
    public Vacature(Long id, String identifier, String applyLinkedInUrl, String applyManualUrl, String applyUrl, String category, String criteria, String description, String salaryBenefits, String shortDescription, String title, String url, java.util.Date publishStartDate, java.util.Date publishEndDate, java.util.Date startDate, String shareText, String shareUrl, Boolean isNew, Boolean saved, Boolean appliedForJob, Boolean inResult, Long companyId, Long locationId, Long contactId) {
        this.id = id;
        this.identifier = identifier;
        this.applyLinkedInUrl = applyLinkedInUrl;
        this.applyManualUrl = applyManualUrl;
        this.applyUrl = applyUrl;
        this.category = category;
        this.criteria = criteria;
        this.description = description;
        this.salaryBenefits = salaryBenefits;
        this.shortDescription = shortDescription;
        this.title = title;
        this.url = url;
        this.publishStartDate = publishStartDate;
        this.publishEndDate = publishEndDate;
        this.startDate = startDate;
        this.shareText = shareText;
        this.shareUrl = shareUrl;
        this.isNew = isNew;
        this.saved = saved;
        this.appliedForJob = appliedForJob;
        this.inResult = inResult;
        this.companyId = companyId;
        this.locationId = locationId;
        this.contactId = contactId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Stores the session used by the relation getters; passing null detaches the entity, after
        // which those getters (when they must load) and delete throw DaoException.
        this.daoSession = daoSession;
        // Caches this entity's own DAO so that delete can use it without a lookup.
        myDao = daoSession != null ? daoSession.getVacatureDao() : null;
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

    public String getApplyLinkedInUrl() {
        return applyLinkedInUrl;
    }

    public void setApplyLinkedInUrl(String applyLinkedInUrl) {
        this.applyLinkedInUrl = applyLinkedInUrl;
    }

    public String getApplyManualUrl() {
        return applyManualUrl;
    }

    public void setApplyManualUrl(String applyManualUrl) {
        this.applyManualUrl = applyManualUrl;
    }

    public String getApplyUrl() {
        return applyUrl;
    }

    public void setApplyUrl(String applyUrl) {
        this.applyUrl = applyUrl;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCriteria() {
        return criteria;
    }

    public void setCriteria(String criteria) {
        this.criteria = criteria;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSalaryBenefits() {
        return salaryBenefits;
    }

    public void setSalaryBenefits(String salaryBenefits) {
        this.salaryBenefits = salaryBenefits;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public java.util.Date getPublishStartDate() {
        return publishStartDate;
    }

    public void setPublishStartDate(java.util.Date publishStartDate) {
        this.publishStartDate = publishStartDate;
    }

    public java.util.Date getPublishEndDate() {
        return publishEndDate;
    }

    public void setPublishEndDate(java.util.Date publishEndDate) {
        this.publishEndDate = publishEndDate;
    }

    public java.util.Date getStartDate() {
        return startDate;
    }

    public void setStartDate(java.util.Date startDate) {
        this.startDate = startDate;
    }

    public String getShareText() {
        return shareText;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public Boolean getIsNew() {
        return isNew;
    }

    public void setIsNew(Boolean isNew) {
        this.isNew = isNew;
    }

    public Boolean getSaved() {
        return saved;
    }

    public void setSaved(Boolean saved) {
        this.saved = saved;
    }

    public Boolean getAppliedForJob() {
        return appliedForJob;
    }

    public void setAppliedForJob(Boolean appliedForJob) {
        this.appliedForJob = appliedForJob;
    }

    public Boolean getInResult() {
        return inResult;
    }

    public void setInResult(Boolean inResult) {
        this.inResult = inResult;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Long getLocationId() {
        return locationId;
    }

    public void setLocationId(Long locationId) {
        this.locationId = locationId;
    }

    public Long getContactId() {
        return contactId;
    }

    public void setContactId(Long contactId) {
        this.contactId = contactId;
    }

    /** To-one relationship, resolved on first access. */
    public Company getCompany() {
        // The key is read once into a local so that the comparison and the load use the same
        // value.
        Long __key = this.companyId;
        // Reload when nothing is cached or companyId changed since the last load; for example,
        // resolved key 5 with companyId 7 triggers a load of 7. If companyId is null, the resolved
        // key stays null, so each call queries again.
        if (company__resolvedKey == null || !company__resolvedKey.equals(__key)) {
            // Checked only when a load is needed; a cached company is returned even without a
            // session.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            CompanyDao targetDao = daoSession.getCompanyDao();
            // Loaded outside the lock, so two threads may both query; the lock only keeps the
            // object and its key from being stored apart.
            Company companyNew = targetDao.load(__key);
            synchronized (this) {
                company = companyNew;
            	company__resolvedKey = __key;
            }
        }
        return company;
    }

    /**
     * Setting the object also sets companyId and marks it resolved, so the next getCompany returns
     * this object without a query.
     */
    public void setCompany(Company company) {
        synchronized (this) {
            this.company = company;
            // A null company clears the foreign key.
            companyId = company == null ? null : company.getId();
            company__resolvedKey = companyId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Location getLocation() {
        // Same scheme as getCompany: a load happens only when locationId differs from the key last
        // resolved.
        Long __key = this.locationId;
        if (location__resolvedKey == null || !location__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            LocationDao targetDao = daoSession.getLocationDao();
            // The lookup goes through the session's LocationDao, using the location's local _id.
            Location locationNew = targetDao.load(__key);
            synchronized (this) {
                location = locationNew;
            	location__resolvedKey = __key;
            }
        }
        return location;
    }

    /**
     * Keeps location, locationId and location__resolvedKey consistent under one lock; the location
     * should already have an id, or locationId becomes null.
     */
    public void setLocation(Location location) {
        synchronized (this) {
            this.location = location;
            locationId = location == null ? null : location.getId();
            location__resolvedKey = locationId;
        }
    }

    /**
     * Only the foreign key is stored; this class keeps no Contact object.
     */
    public void setContact(Contact contact) {
        contactId = contact == null ? null : contact.getId();
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<VacaToMatchEntity> getMatchCriteria() {
        // A non-null list, even an empty one, counts as loaded, so later calls skip the query.
        if (matchCriteria == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            VacaToMatchEntityDao targetDao = daoSession.getVacaToMatchEntityDao();
            // Queries the join rows by this entity's id.
            List<VacaToMatchEntity> matchCriteriaNew = targetDao._queryVacature_MatchCriteria(id);
            synchronized (this) {
                // Checked again under the lock, so if another thread stored a list meanwhile, that
                // list is kept and this result is dropped.
                if(matchCriteria == null) {
                    matchCriteria = matchCriteriaNew;
                }
            }
        }
        // Callers receive the cached list itself, not a copy.
        return matchCriteria;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // myDao is non-null only after __setDaoSession has been called with a non-null session.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        // Removes this row through VacatureDao; the cached relations of this object are left as
        // they were.
        myDao.delete(this);
    }
}
