/*
 * Maps Contact objects to the CONTACT SQLite table for greenDAO, with the same split as
 * CompanyDao: schema creation and removal, binding an entity to statement parameters, and
 * rebuilding entities from cursor rows. Ten columns in a fixed order (id, identifier, name,
 * function, phone, email, twitter, facebook, linkedin, photoId) tie Properties, createTable,
 * bindValues and both readEntity forms together, with column index n bound as parameter n+1.
 * Unlike CompanyDao it keeps the DaoSession and passes it to each entity it attaches, so
 * Contact.getContactImage can load the Image named by PHOTO_ID.
 */
package com.lorsaza.lorsaza.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import com.lorsaza.lorsaza.data.Contact;

/** 
 * DAO for table CONTACT.
*/
public class ContactDao extends AbstractDao<Contact, Long> {

    public static final String TABLENAME = "CONTACT";

    /**
     * Properties of entity Contact.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, property name, primary-key flag and column name;
         * ordinals 0 to 9 match the cursor offsets in readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Identifier = new Property(1, String.class, "identifier", false, "IDENTIFIER");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Function = new Property(3, String.class, "function", false, "FUNCTION");
        public final static Property Phone = new Property(4, String.class, "phone", false, "PHONE");
        public final static Property Email = new Property(5, String.class, "email", false, "EMAIL");
        public final static Property Twitter = new Property(6, String.class, "twitter", false, "TWITTER");
        public final static Property Facebook = new Property(7, String.class, "facebook", false, "FACEBOOK");
        public final static Property Linkedin = new Property(8, String.class, "linkedin", false, "LINKEDIN");
        public final static Property PhotoId = new Property(9, Long.class, "photoId", false, "PHOTO_ID");
    };

    /**
     * Set only by the two-argument constructor; with the one-argument constructor it stays null
     * and attached contacts get no session to resolve their image with.
     */
    private DaoSession daoSession;

    public ContactDao(DaoConfig config) {
        super(config);
    }
    
    public ContactDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        // Kept so attachEntity can hand the session to each contact; the base class receives it as
        // well.
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // PHOTO_ID is a plain INTEGER column holding an image key; no foreign-key constraint is
        // declared on it.
        db.execSQL("CREATE TABLE " + constraint + "'CONTACT' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'IDENTIFIER' TEXT," + // 1: identifier
                "'NAME' TEXT," + // 2: name
                "'FUNCTION' TEXT," + // 3: function
                "'PHONE' TEXT," + // 4: phone
                "'EMAIL' TEXT," + // 5: email
                "'TWITTER' TEXT," + // 6: twitter
                "'FACEBOOK' TEXT," + // 7: facebook
                "'LINKEDIN' TEXT," + // 8: linkedin
                "'PHOTO_ID' INTEGER);"); // 9: photoId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without ifExists, dropping a table that does not exist makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CONTACT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Contact entity) {
        // The statement is reused, so earlier bindings are cleared first; a null field in this
        // contact is then written as SQL NULL instead of the previous contact's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id stays unbound, so SQLite assigns the INTEGER PRIMARY KEY on insert.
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
 
        String function = entity.getFunction();
        if (function != null) {
            stmt.bindString(4, function);
        }
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(5, phone);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(6, email);
        }
 
        String twitter = entity.getTwitter();
        if (twitter != null) {
            stmt.bindString(7, twitter);
        }
 
        String facebook = entity.getFacebook();
        if (facebook != null) {
            stmt.bindString(8, facebook);
        }
 
        String linkedin = entity.getLinkedin();
        if (linkedin != null) {
            stmt.bindString(9, linkedin);
        }
 
        Long photoId = entity.getPhotoId();
        if (photoId != null) {
            // photoId binds last, at parameter 10, matching PHOTO_ID as the tenth column.
            stmt.bindLong(10, photoId);
        }
    }

    @Override
    protected void attachEntity(Contact entity) {
        // The base class's own attach step runs first; then the session is set so relation getters
        // work on contacts loaded or inserted through this DAO.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the column at offset + 0; a NULL there yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Contact readEntity(Cursor cursor, int offset) {
        // Each column is null-checked so that, for example, a NULL PHOTO_ID stays null in photoId
        // instead of becoming 0.
        Contact entity = new Contact( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // identifier
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // function
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // phone
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // email
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // twitter
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // facebook
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // linkedin
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9) // photoId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Contact entity, int offset) {
        // Refreshes an existing contact in place; the cached image is not touched here, but
        // getContactImage reloads it if the new photoId differs from the one it was resolved for.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIdentifier(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFunction(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPhone(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setEmail(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTwitter(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setFacebook(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setLinkedin(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPhotoId(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Contact entity, long rowId) {
        // Copies the new row id into the contact, so one inserted with a null id has its key
        // afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Contact entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Allows the framework to run UPDATE statements for stored contacts.
        return true;
    }

}
