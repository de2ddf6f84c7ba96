/*
 * Maps Location objects to the SQLite table LOCATION through greenDAO's AbstractDao with a Long
 * key. createTable and dropTable manage the table, and the base class drives the instance methods:
 * bindValues fills parameters for writes, readKey and both readEntity forms decode cursor rows,
 * and updateKeyAfterInsert writes the new row id back. Vacature.getLocation reaches this DAO
 * through the DaoSession to load a location by its key. The nine columns keep one fixed order
 * across Properties, the CREATE statement, the bind indices and the cursor offsets.
 */
package com.lorsaza.lorsaza.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import com.lorsaza.lorsaza.data.Location;

/** 
 * DAO for table LOCATION.
*/
public class LocationDao extends AbstractDao<Location, Long> {

    /**
     * Table name as a constant; the SQL below repeats it in quotes, so a rename must touch both.
     */
    public static final String TABLENAME = "LOCATION";

    /**
     * Properties of entity Location.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Property ordinals 0 to 8 are the same as the cursor offsets used in readEntity; Id is
         * the only property flagged as primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Identifier = new Property(1, String.class, "identifier", false, "IDENTIFIER");
        public final static Property Address = new Property(2, String.class, "address", false, "ADDRESS");
        public final static Property City = new Property(3, String.class, "city", false, "CITY");
        public final static Property Country = new Property(4, String.class, "country", false, "COUNTRY");
        public final static Property State = new Property(5, String.class, "state", false, "STATE");
        public final static Property ZipCode = new Property(6, String.class, "zipCode", false, "ZIP_CODE");
        public final static Property GeoLatitude = new Property(7, String.class, "geoLatitude", false, "GEO_LATITUDE");
        /**
         * Coordinates are typed String here, matching their TEXT columns.
         */
        public final static Property GeoLongitude = new Property(8, String.class, "geoLongitude", false, "GEO_LONGITUDE");
    };

    public LocationDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * This form attaches the DAO to a DaoSession, which is the object Vacature uses to look up
     * this DAO.
     */
    public LocationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Example: ifNotExists true yields CREATE TABLE IF NOT EXISTS 'LOCATION' (...), which does
        // nothing when the table is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No column besides _id carries a constraint, so duplicate identifiers and NULL values are
        // accepted.
        db.execSQL("CREATE TABLE " + constraint + "'LOCATION' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'IDENTIFIER' TEXT," + // 1: identifier
                "'ADDRESS' TEXT," + // 2: address
                "'CITY' TEXT," + // 3: city
                "'COUNTRY' TEXT," + // 4: country
                "'STATE' TEXT," + // 5: state
                "'ZIP_CODE' TEXT," + // 6: zipCode
                "'GEO_LATITUDE' TEXT," + // 7: geoLatitude
                "'GEO_LONGITUDE' TEXT);"); // 8: geoLongitude
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Dropping deletes all stored locations; Vacature rows keep their locationId values, which
        // then point at no row.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'LOCATION'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Location entity) {
        // Every null field below is skipped rather than bound, so old bindings must be cleared
        // first, or a reused statement would write the previous location's value.
        stmt.clearBindings();
 
        // With no id, parameter 1 stays NULL and SQLite picks the row id on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Parameters are one-based: identifier at column 1 is bound to index 2.
        String identifier = entity.getIdentifier();
        if (identifier != null) {
            stmt.bindString(2, identifier);
        }
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(3, address);
        }
 
        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(4, city);
        }
 
        String country = entity.getCountry();
        if (country != null) {
            stmt.bindString(5, country);
        }
 
        String state = entity.getState();
        if (state != null) {
            stmt.bindString(6, state);
        }
 
        String zipCode = entity.getZipCode();
        if (zipCode != null) {
            stmt.bindString(7, zipCode);
        }
 
        String geoLatitude = entity.getGeoLatitude();
        if (geoLatitude != null) {
            stmt.bindString(8, geoLatitude);
        }
 
        // The last parameter, 9, matches GEO_LONGITUDE, the ninth column.
        String geoLongitude = entity.getGeoLongitude();
        if (geoLongitude != null) {
            stmt.bindString(9, geoLongitude);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at the start of this entity's columns; offset is added because
        // the row may hold other columns first.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Location readEntity(Cursor cursor, int offset) {
        // Null checks keep a NULL column as null instead of whatever getLong or getString would
        // give for it.
        Location entity = new Location( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // identifier
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // address
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // city
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // country
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // state
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // zipCode
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // geoLatitude
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // geoLongitude
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Location entity, int offset) {
        // Refills an existing object and replaces all nine fields, so a column that is now NULL
        // clears the old value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIdentifier(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAddress(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCity(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCountry(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setState(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setZipCode(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setGeoLatitude(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setGeoLongitude(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Location entity, long rowId) {
        // Called after an insert with the new SQLite row id, which equals _id because that column
        // is INTEGER PRIMARY KEY.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Location entity) {
        // Returns null both for a null entity and for one not yet inserted.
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
