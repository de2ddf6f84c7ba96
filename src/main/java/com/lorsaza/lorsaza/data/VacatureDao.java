/*
 * Maps Vacature entities to rows of the VACATURE SQLite table for greenDAO's AbstractDao.
 * createTable and dropTable manage the schema, bindValues copies an entity's fields into a reused
 * insert or update statement, and readKey and both readEntity methods rebuild or refill entities
 * from a cursor row. One column order ties Properties, the CREATE TABLE text, bindValues and
 * readEntity together: the column with Property ordinal n is bound at statement position n + 1 and
 * read at cursor index offset + n. Dates are stored as INTEGER milliseconds and Booleans as
 * INTEGER 0/1, and a null field is stored as SQL NULL and read back as null.
 */
package com.lorsaza.lorsaza.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import com.lorsaza.lorsaza.data.Vacature;

/** 
 * DAO for table VACATURE.
*/
public class VacatureDao extends AbstractDao<Vacature, Long> {

    /**
     * createTable and dropTable write the same table name literally, so renaming the table means
     * changing all three places.
     */
    public static final String TABLENAME = "VACATURE";

    /**
     * Properties of entity Vacature.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property holds the column's ordinal, Java type, entity field name, whether it is
         * the primary key, and the column name. Id is the only key and maps to the _id column. The
         * ordinals 0 to 23 must match the CREATE TABLE order and the cursor offsets used in
         * readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Identifier = new Property(1, String.class, "identifier", false, "IDENTIFIER");
        public final static Property ApplyLinkedInUrl = new Property(2, String.class, "applyLinkedInUrl", false, "APPLY_LINKED_IN_URL");
        public final static Property ApplyManualUrl = new Property(3, String.class, "applyManualUrl", false, "APPLY_MANUAL_URL");
        public final static Property ApplyUrl = new Property(4, String.class, "applyUrl", false, "APPLY_URL");
        public final static Property Category = new Property(5, String.class, "category", false, "CATEGORY");
        public final static Property Criteria = new Property(6, String.class, "criteria", false, "CRITERIA");
        public final static Property Description = new Property(7, String.class, "description", false, "DESCRIPTION");
        public final static Property SalaryBenefits = new Property(8, String.class, "salaryBenefits", false, "SALARY_BENEFITS");
        public final static Property ShortDescription = new Property(9, String.class, "shortDescription", false, "SHORT_DESCRIPTION");
        public final static Property Title = new Property(10, String.class, "title", false, "TITLE");
        public final static Property Url = new Property(11, String.class, "url", false, "URL");
        /**
         * The three Date properties are stored in INTEGER columns as epoch milliseconds.
         * bindValues writes getTime(), and readEntity wraps the stored value in new Date(...).
         */
        public final static Property PublishStartDate = new Property(12, java.util.Date.class, "publishStartDate", false, "PUBLISH_START_DATE");
        public final static Property PublishEndDate = new Property(13, java.util.Date.class, "publishEndDate", false, "PUBLISH_END_DATE");
        public final static Property StartDate = new Property(14, java.util.Date.class, "startDate", false, "START_DATE");
        public final static Property ShareText = new Property(15, String.class, "shareText", false, "SHARE_TEXT");
        public final static Property ShareUrl = new Property(16, String.class, "shareUrl", false, "SHARE_URL");
        /**
         * The four Boolean properties are stored in INTEGER columns as 1 or 0, or as NULL when the
         * field is null. This keeps three states: true, false and unknown.
         */
        public final static Property IsNew = new Property(17, Boolean.class, "isNew", false, "IS_NEW");
        public final static Property Saved = new Property(18, Boolean.class, "saved", false, "SAVED");
        public final static Property AppliedForJob = new Property(19, Boolean.class, "appliedForJob", false, "APPLIED_FOR_JOB");
        public final static Property InResult = new Property(20, Boolean.class, "inResult", false, "IN_RESULT");
        /**
         * These ids are plain INTEGER columns. createTable declares no foreign-key constraint on
         * them, so a stored id need not match an existing row.
         */
        public final static Property CompanyId = new Property(21, Long.class, "companyId", false, "COMPANY_ID");
        public final static Property LocationId = new Property(22, Long.class, "locationId", false, "LOCATION_ID");
        public final static Property ContactId = new Property(23, Long.class, "contactId", false, "CONTACT_ID");
    };

    /**
     * Only the two-argument constructor sets this field, and attachEntity hands it to every entity
     * this DAO attaches. With the one-argument constructor it stays null, so entities receive a
     * null session.
     */
    private DaoSession daoSession;

    public VacatureDao(DaoConfig config) {
        super(config);
    }
    
    public VacatureDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, the statement fails if VACATURE already exists. With it true, an
        // existing table is left as it is, including its old column layout.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // In SQLite, an INTEGER PRIMARY KEY column is an alias for the rowid. An insert whose _id
        // is left NULL therefore gets a new rowid, which updateKeyAfterInsert copies back into the
        // entity.
        db.execSQL("CREATE TABLE " + constraint + "'VACATURE' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'IDENTIFIER' TEXT," + // 1: identifier
                "'APPLY_LINKED_IN_URL' TEXT," + // 2: applyLinkedInUrl
                "'APPLY_MANUAL_URL' TEXT," + // 3: applyManualUrl
                "'APPLY_URL' TEXT," + // 4: applyUrl
                "'CATEGORY' TEXT," + // 5: category
                "'CRITERIA' TEXT," + // 6: criteria
                "'DESCRIPTION' TEXT," + // 7: description
                "'SALARY_BENEFITS' TEXT," + // 8: salaryBenefits
                "'SHORT_DESCRIPTION' TEXT," + // 9: shortDescription
                "'TITLE' TEXT," + // 10: title
                "'URL' TEXT," + // 11: url
                "'PUBLISH_START_DATE' INTEGER," + // 12: publishStartDate
                "'PUBLISH_END_DATE' INTEGER," + // 13: publishEndDate
                "'START_DATE' INTEGER," + // 14: startDate
                "'SHARE_TEXT' TEXT," + // 15: shareText
                "'SHARE_URL' TEXT," + // 16: shareUrl
                "'IS_NEW' INTEGER," + // 17: isNew
                "'SAVED' INTEGER," + // 18: saved
                "'APPLIED_FOR_JOB' INTEGER," + // 19: appliedForJob
                "'IN_RESULT' INTEGER," + // 20: inResult
                "'COMPANY_ID' INTEGER," + // 21: companyId
                "'LOCATION_ID' INTEGER," + // 22: locationId
                "'CONTACT_ID' INTEGER);"); // 23: contactId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table throws. With it true, the call does
        // nothing in that case.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'VACATURE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Vacature entity) {
        // The statement is reused across entities, so clearing it first resets every parameter to
        // NULL. Without this, a null field would keep the previous entity's bound value instead of
        // being stored as NULL.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 NULL, so on insert SQLite assigns the next rowid as the
        // key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String identifier = entity.getIdentifier();
        if (identifier != null) {
            stmt.bindString(2, identifier);
        }
 
        String applyLinkedInUrl = entity.getApplyLinkedInUrl();
        if (applyLinkedInUrl != null) {
            stmt.bindString(3, applyLinkedInUrl);
        }
 
        String applyManualUrl = entity.getApplyManualUrl();
        if (applyManualUrl != null) {
            stmt.bindString(4, applyManualUrl);
        }
 
        String applyUrl = entity.getApplyUrl();
        if (applyUrl != null) {
            stmt.bindString(5, applyUrl);
        }
 
        String category = entity.getCategory();
        if (category != null) {
            stmt.bindString(6, category);
        }
 
        String criteria = entity.getCriteria();
        if (criteria != null) {
            stmt.bindString(7, criteria);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(8, description);
        }
 
        String salaryBenefits = entity.getSalaryBenefits();
        if (salaryBenefits != null) {
            stmt.bindString(9, salaryBenefits);
        }
 
        String shortDescription = entity.getShortDescription();
        if (shortDescription != null) {
            stmt.bindString(10, shortDescription);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(11, title);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(12, url);
        }
 
        // The date is stored as epoch milliseconds. For example, new Date(86400000L) is stored as
        // 86400000, and readEntity turns it back into the same instant.
        java.util.Date publishStartDate = entity.getPublishStartDate();
        if (publishStartDate != null) {
            stmt.bindLong(13, publishStartDate.getTime());
        }
 
        java.util.Date publishEndDate = entity.getPublishEndDate();
        if (publishEndDate != null) {
            stmt.bindLong(14, publishEndDate.getTime());
        }
 
        java.util.Date startDate = entity.getStartDate();
        if (startDate != null) {
            stmt.bindLong(15, startDate.getTime());
        }
 
        String shareText = entity.getShareText();
        if (shareText != null) {
            stmt.bindString(16, shareText);
        }
 
        String shareUrl = entity.getShareUrl();
        if (shareUrl != null) {
            stmt.bindString(17, shareUrl);
        }
 
        // true is bound as 1 and false as 0. A null Boolean skips the bind, so the column holds
        // NULL and reads back as null rather than false.
        Boolean isNew = entity.getIsNew();
        if (isNew != null) {
            stmt.bindLong(18, isNew ? 1l: 0l);
        }
 
        Boolean saved = entity.getSaved();
        if (saved != null) {
            stmt.bindLong(19, saved ? 1l: 0l);
        }
 
        Boolean appliedForJob = entity.getAppliedForJob();
        if (appliedForJob != null) {
            stmt.bindLong(20, appliedForJob ? 1l: 0l);
        }
 
        Boolean inResult = entity.getInResult();
        if (inResult != null) {
            stmt.bindLong(21, inResult ? 1l: 0l);
        }
 
        // These ids are bound exactly as the entity holds them; a null id leaves the column NULL.
        Long companyId = entity.getCompanyId();
        if (companyId != null) {
            stmt.bindLong(22, companyId);
        }
 
        Long locationId = entity.getLocationId();
        if (locationId != null) {
            stmt.bindLong(23, locationId);
        }
 
        Long contactId = entity.getContactId();
        if (contactId != null) {
            stmt.bindLong(24, contactId);
        }
    }

    @Override
    protected void attachEntity(Vacature entity) {
        // super.attachEntity runs first, then the entity receives this DAO's session. Entities
        // loaded or inserted through this DAO therefore all carry the same DaoSession.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the row, found at offset + 0. It reads as null when that
        // column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Vacature readEntity(Cursor cursor, int offset) {
        // Builds a new Vacature through its 24-argument constructor, reading the columns in table
        // order starting at offset, so a row whose Vacature columns start later (offset > 0) reads
        // correctly. Each column is checked with isNull first because getLong or getShort on a
        // NULL column would give 0, which would turn a missing date into the epoch and a missing
        // flag into false.
        Vacature entity = new Vacature( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // identifier
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // applyLinkedInUrl
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // applyManualUrl
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // applyUrl
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // category
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // criteria
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // description
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // salaryBenefits
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // shortDescription
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // title
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // url
            cursor.isNull(offset + 12) ? null : new java.util.Date(cursor.getLong(offset + 12)), // publishStartDate
            cursor.isNull(offset + 13) ? null : new java.util.Date(cursor.getLong(offset + 13)), // publishEndDate
            cursor.isNull(offset + 14) ? null : new java.util.Date(cursor.getLong(offset + 14)), // startDate
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // shareText
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // shareUrl
            cursor.isNull(offset + 17) ? null : cursor.getShort(offset + 17) != 0, // isNew
            cursor.isNull(offset + 18) ? null : cursor.getShort(offset + 18) != 0, // saved
            cursor.isNull(offset + 19) ? null : cursor.getShort(offset + 19) != 0, // appliedForJob
            cursor.isNull(offset + 20) ? null : cursor.getShort(offset + 20) != 0, // inResult
            cursor.isNull(offset + 21) ? null : cursor.getLong(offset + 21), // companyId
            cursor.isNull(offset + 22) ? null : cursor.getLong(offset + 22), // locationId
            cursor.isNull(offset + 23) ? null : cursor.getLong(offset + 23) // contactId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Vacature entity, int offset) {
        // Refills an existing entity from the row instead of creating one. Every setter is called,
        // so a NULL column also clears the matching field on the entity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIdentifier(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setApplyLinkedInUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setApplyManualUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setApplyUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCategory(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCriteria(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDescription(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSalaryBenefits(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setShortDescription(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setTitle(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setUrl(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setPublishStartDate(cursor.isNull(offset + 12) ? null : new java.util.Date(cursor.getLong(offset + 12)));
        entity.setPublishEndDate(cursor.isNull(offset + 13) ? null : new java.util.Date(cursor.getLong(offset + 13)));
        entity.setStartDate(cursor.isNull(offset + 14) ? null : new java.util.Date(cursor.getLong(offset + 14)));
        entity.setShareText(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setShareUrl(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setIsNew(cursor.isNull(offset + 17) ? null : cursor.getShort(offset + 17) != 0);
        entity.setSaved(cursor.isNull(offset + 18) ? null : cursor.getShort(offset + 18) != 0);
        entity.setAppliedForJob(cursor.isNull(offset + 19) ? null : cursor.getShort(offset + 19) != 0);
        entity.setInResult(cursor.isNull(offset + 20) ? null : cursor.getShort(offset + 20) != 0);
        entity.setCompanyId(cursor.isNull(offset + 21) ? null : cursor.getLong(offset + 21));
        entity.setLocationId(cursor.isNull(offset + 22) ? null : cursor.getLong(offset + 22));
        entity.setContactId(cursor.isNull(offset + 23) ? null : cursor.getLong(offset + 23));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Vacature entity, long rowId) {
        // The rowid that the insert produced becomes the entity's id. For example, inserting a
        // Vacature with a null id that lands in row 5 leaves getId() returning 5.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Vacature entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Vacature has a setter for every column, which the refilling readEntity and
        // updateKeyAfterInsert both call, so it is reported as updateable.
        return true;
    }

}
