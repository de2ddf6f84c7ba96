/*
 * Maps MatchCriteria objects to the SQLite table MATCH_CRITERIA through greenDAO's AbstractDao
 * keyed by Long. The static methods create and drop the table. The base class calls bindValues on
 * writes, readKey and readEntity on reads, and updateKeyAfterInsert after inserts. appFilter is
 * the only field that is neither text nor key: it is written as 1 or 0 and read back by comparing
 * with zero, while NULL stays null in both directions.
 */
package com.lorsaza.lorsaza.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import com.lorsaza.lorsaza.data.MatchCriteria;

/** 
 * DAO for table MATCH_CRITERIA.
*/
public class MatchCriteriaDao extends AbstractDao<MatchCriteria, Long> {

    public static final String TABLENAME = "MATCH_CRITERIA";

    /**
     * Properties of entity MatchCriteria.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Identifier = new Property(1, String.class, "identifier", false, "IDENTIFIER");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Value = new Property(3, String.class, "value", false, "VALUE");
        public final static Property Type = new Property(4, String.class, "type", false, "TYPE");
        /**
         * Declared Boolean but kept in an INTEGER column, since SQLite has no boolean type.
         */
        public final static Property AppFilter = new Property(5, Boolean.class, "appFilter", false, "APP_FILTER");
    };

    public MatchCriteriaDao(DaoConfig config) {
        super(config);
    }
    
    public MatchCriteriaDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Six columns, at positions 0 to 5, matching the Properties ordinals and the constructor
        // order of MatchCriteria.
        db.execSQL("CREATE TABLE " + constraint + "'MATCH_CRITERIA' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'IDENTIFIER' TEXT," + // 1: identifier
                "'NAME' TEXT," + // 2: name
                "'VALUE' TEXT," + // 3: value
                "'TYPE' TEXT," + // 4: type
                "'APP_FILTER' INTEGER);"); // 5: appFilter
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MATCH_CRITERIA'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, MatchCriteria entity) {
        // Cleared first because null fields are skipped below; a skipped parameter would otherwise
        // keep its earlier value.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 unbound, so the insert gets a row id from SQLite.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String identifier = entity.getIdentifier();
        if (identifier != null) {
            stmt.bindString(2, identifier);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(4, value);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(5, type);
        }
 
        // Only a non-null flag is bound, so null is stored as NULL rather than as false.
        Boolean appFilter = entity.getAppFilter();
        if (appFilter != null) {
            // true becomes 1 and false becomes 0 at parameter 6.
            stmt.bindLong(6, appFilter ? 1l: 0l);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MatchCriteria readEntity(Cursor cursor, int offset) {
        // The appFilter column is read as a short and compared with 0, so any non-zero value, such
        // as 1 or 2, gives true; the null check runs first so that NULL stays null.
        MatchCriteria entity = new MatchCriteria( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // identifier
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // value
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // type
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0 // appFilter
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MatchCriteria entity, int offset) {
        // Fills an existing object in place with the same conversions as the constructing form,
        // nulls included.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIdentifier(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setValue(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAppFilter(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(MatchCriteria entity, long rowId) {
        // Copies the row id chosen on insert into the object; an entity inserted with a null id
        // relies on this to get its key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MatchCriteria entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
