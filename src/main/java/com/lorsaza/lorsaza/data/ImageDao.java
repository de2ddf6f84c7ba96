/*
 * Maps Image objects to the SQLite table IMAGE by extending greenDAO's AbstractDao keyed by Long.
 * The static createTable and dropTable build and remove the table. The base class then calls
 * bindValues to fill insert and update statements, readKey and readEntity to turn cursor rows back
 * into objects, and updateKeyAfterInsert to copy the new row id into the object. Column positions
 * are shared by Properties, the CREATE statement, the one-based bind indices and the zero-based
 * cursor offsets, so all four must change together.
 */
package com.lorsaza.lorsaza.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import com.lorsaza.lorsaza.data.Image;

/** 
 * DAO for table IMAGE.
*/
public class ImageDao extends AbstractDao<Image, Long> {

    /**
     * Table name as a constant; the SQL strings below spell it out separately, so a rename must
     * touch both.
     */
    public static final String TABLENAME = "IMAGE";

    /**
     * Properties of entity Image.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The only property flagged as primary key; its column is _id, while the others use
         * upper-case forms of their field names.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Image = new Property(1, String.class, "image", false, "IMAGE");
        public final static Property Thumbnail = new Property(2, String.class, "thumbnail", false, "THUMBNAIL");
        public final static Property ImageHeight = new Property(3, Integer.class, "imageHeight", false, "IMAGE_HEIGHT");
        public final static Property ImageWidth = new Property(4, Integer.class, "imageWidth", false, "IMAGE_WIDTH");
        public final static Property ThumbnailHeight = new Property(5, Integer.class, "thumbnailHeight", false, "THUMBNAIL_HEIGHT");
        public final static Property ThumbnailWidth = new Property(6, Integer.class, "thumbnailWidth", false, "THUMBNAIL_WIDTH");
    };

    /**
     * Both constructors pass straight to AbstractDao; the second also ties the DAO to a
     * DaoSession.
     */
    public ImageDao(DaoConfig config) {
        super(config);
    }
    
    public ImageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Example: ifNotExists true yields CREATE TABLE IF NOT EXISTS 'IMAGE' (...), so a repeated
        // call does not fail on an existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, so it aliases the SQLite rowid and gets a new value when
        // inserted as NULL; the other columns have no constraints and accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "'IMAGE' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'IMAGE' TEXT," + // 1: image
                "'THUMBNAIL' TEXT," + // 2: thumbnail
                "'IMAGE_HEIGHT' INTEGER," + // 3: imageHeight
                "'IMAGE_WIDTH' INTEGER," + // 4: imageWidth
                "'THUMBNAIL_HEIGHT' INTEGER," + // 5: thumbnailHeight
                "'THUMBNAIL_WIDTH' INTEGER);"); // 6: thumbnailWidth
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without IF EXISTS, SQLite reports an error when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'IMAGE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Image entity) {
        // Bindings are cleared first because each null field below is skipped, and an unbound
        // parameter is NULL; without this, a reused statement would keep the previous entity's
        // value.
        stmt.clearBindings();
 
        // Bind index is the column position plus one: id at position 0 goes to parameter 1, and
        // thumbnailWidth at position 6 goes to parameter 7.
        Long id = entity.getId();
        // A null id leaves _id unbound, so SQLite assigns the row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(2, image);
        }
 
        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.bindString(3, thumbnail);
        }
 
        // Integer dimensions are widened to long for bindLong and stored in INTEGER columns.
        Integer imageHeight = entity.getImageHeight();
        if (imageHeight != null) {
            stmt.bindLong(4, imageHeight);
        }
 
        Integer imageWidth = entity.getImageWidth();
        if (imageWidth != null) {
            stmt.bindLong(5, imageWidth);
        }
 
        Integer thumbnailHeight = entity.getThumbnailHeight();
        if (thumbnailHeight != null) {
            stmt.bindLong(6, thumbnailHeight);
        }
 
        Integer thumbnailWidth = entity.getThumbnailWidth();
        if (thumbnailWidth != null) {
            stmt.bindLong(7, thumbnailWidth);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so the key sits at offset
        // + 0; a wider row can place them later.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Image readEntity(Cursor cursor, int offset) {
        // Each column is tested with isNull first, because getLong or getInt on NULL could give 0
        // and lose the difference between missing and zero.
        Image entity = new Image( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // image
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // thumbnail
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // imageHeight
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // imageWidth
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // thumbnailHeight
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6) // thumbnailWidth
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Image entity, int offset) {
        // Overwrites every field of an existing object from the row, setting a field to null for a
        // NULL column, so no stale value survives a refresh.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setImage(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setThumbnail(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setImageHeight(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setImageWidth(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setThumbnailHeight(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setThumbnailWidth(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Image entity, long rowId) {
        // Stores the SQLite row id as the key; because _id is INTEGER PRIMARY KEY, rowId and _id
        // are the same value.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Image entity) {
        // A null entity yields a null key rather than an exception.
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
