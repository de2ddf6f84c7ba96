/*
 * Maps VacaToMatchEntity objects to the VACA_TO_MATCH_ENTITY table for greenDAO. Properties fixes
 * each field's column position, and bindValues writes an entity into an insert or update statement
 * in that order. The readEntity methods read a cursor row back, starting at a given column offset.
 * The two underscore queries load all link rows for one match-criteria id or one vacancy id; each
 * query is built once and reused per thread.
 */
package com.lorsaza.lorsaza.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/** 
 * DAO for table "VACA_TO_MATCH_ENTITY".
*/
public class VacaToMatchEntityDao extends AbstractDao<VacaToMatchEntity, Long> {

    public static final String TABLENAME = "VACA_TO_MATCH_ENTITY";

    /**
     * Properties of entity VacaToMatchEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first number is the column ordinal used as the cursor offset in the read methods,
         * one less than the statement index in bindValues; the boolean marks the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MatchCriteriaId = new Property(1, Long.class, "matchCriteriaId", false, "MATCH_CRITERIA_ID");
        public final static Property VacaId = new Property(2, Long.class, "vacaId", false, "VACA_ID");
    };

    /**
     * Each query is built lazily on first use and shared afterwards, guarded by
     * synchronized(this).
     */
    private Query<VacaToMatchEntity> matchCriteria_VacasQuery;
    private Query<VacaToMatchEntity> vacature_MatchCriteriaQuery;

    public VacaToMatchEntityDao(DaoConfig config) {
        super(config);
    }
    
    public VacaToMatchEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT on _id lets an insert with a null id receive a new rowid; the two link
        // columns carry no foreign key or NOT NULL constraint.
        db.execSQL("CREATE TABLE " + constraint + "'VACA_TO_MATCH_ENTITY' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'MATCH_CRITERIA_ID' INTEGER," + // 1: matchCriteriaId
                "'VACA_ID' INTEGER);"); // 2: vacaId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'VACA_TO_MATCH_ENTITY'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, VacaToMatchEntity entity) {
        // Statements are reused between entities, so old bindings are cleared first; a null field
        // is then left unbound and goes in as SQL NULL, and a null id lets SQLite assign one.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long matchCriteriaId = entity.getMatchCriteriaId();
        if (matchCriteriaId != null) {
            stmt.bindLong(2, matchCriteriaId);
        }
 
        Long vacaId = entity.getVacaId();
        if (vacaId != null) {
            stmt.bindLong(3, vacaId);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so the same code works when
        // they do not begin at column 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public VacaToMatchEntity readEntity(Cursor cursor, int offset) {
        VacaToMatchEntity entity = new VacaToMatchEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // matchCriteriaId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // vacaId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, VacaToMatchEntity entity, int offset) {
        // Overwrites every field of an existing instance, so a null column clears the value it
        // held before.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMatchCriteriaId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setVacaId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(VacaToMatchEntity entity, long rowId) {
        // Copies the rowid SQLite assigned into the entity, so it carries its key after insert.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(VacaToMatchEntity entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class call updateKeyAfterInsert and write the new key into
        // the inserted entity.
        return true;
    }
    
    /** Internal query to resolve the "vacas" to-many relationship of MatchCriteria. */
    public List<VacaToMatchEntity> _queryMatchCriteria_Vacas(Long matchCriteriaId) {
        synchronized (this) {
            // The null in eq is a placeholder for parameter 0, filled in by setParameter on each
            // call.
            if (matchCriteria_VacasQuery == null) {
                QueryBuilder<VacaToMatchEntity> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.MatchCriteriaId.eq(null));
                matchCriteria_VacasQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own copy, so setting the parameter does not
        // disturb another thread using the shared query. Passing 5 returns every row whose
        // MATCH_CRITERIA_ID is 5, or an empty list if there is none.
        Query<VacaToMatchEntity> query = matchCriteria_VacasQuery.forCurrentThread();
        query.setParameter(0, matchCriteriaId);
        return query.list();
    }

    /** Internal query to resolve the "matchCriteria" to-many relationship of Vacature. */
    public List<VacaToMatchEntity> _queryVacature_MatchCriteria(Long vacaId) {
        synchronized (this) {
            if (vacature_MatchCriteriaQuery == null) {
                QueryBuilder<VacaToMatchEntity> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.VacaId.eq(null));
                vacature_MatchCriteriaQuery = queryBuilder.build();
            }
        }
        // Same pattern keyed on VACA_ID: returns every link row for one vacancy.
        Query<VacaToMatchEntity> query = vacature_MatchCriteriaQuery.forCurrentThread();
        query.setParameter(0, vacaId);
        return query.list();
    }

}
