/*
 * Ties the seven DAO classes of schema version 1 to one SQLite database. Static methods create or
 * drop every table; the open helpers create tables when a database is first created and, in the
 * development helper, rebuild them on upgrade. An instance registers each DAO class so newSession
 * can build DaoSession objects that share the database and the DAO configurations. The order of
 * use is: open a database through an OpenHelper subclass, wrap it in a DaoMaster, then call
 * newSession to reach the DAOs.
 */
package com.lorsaza.lorsaza.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

import com.lorsaza.lorsaza.data.ImageDao;
import com.lorsaza.lorsaza.data.CompanyDao;
import com.lorsaza.lorsaza.data.LocationDao;
import com.lorsaza.lorsaza.data.ContactDao;
import com.lorsaza.lorsaza.data.MatchCriteriaDao;
import com.lorsaza.lorsaza.data.VacatureDao;
import com.lorsaza.lorsaza.data.VacaToMatchEntityDao;

/** 
 * Master of DAO (schema version 1): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed both to SQLiteOpenHelper and to the base class; raising it makes SQLiteOpenHelper
     * call onUpgrade for databases stored at an older version.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // Tables are created one after another with no transaction here; with ifNotExists false,
        // an existing table makes execSQL throw and the remaining tables are not created.
        ImageDao.createTable(db, ifNotExists);
        CompanyDao.createTable(db, ifNotExists);
        LocationDao.createTable(db, ifNotExists);
        ContactDao.createTable(db, ifNotExists);
        MatchCriteriaDao.createTable(db, ifNotExists);
        VacatureDao.createTable(db, ifNotExists);
        VacaToMatchEntityDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        // Each drop runs on its own; with ifExists false, a missing table throws and stops the
        // remaining drops.
        ImageDao.dropTable(db, ifExists);
        CompanyDao.dropTable(db, ifExists);
        LocationDao.dropTable(db, ifExists);
        ContactDao.dropTable(db, ifExists);
        MatchCriteriaDao.dropTable(db, ifExists);
        VacatureDao.dropTable(db, ifExists);
        VacaToMatchEntityDao.dropTable(db, ifExists);
    }
    
    /**
     * Abstract because onUpgrade is left to subclasses; this class only creates the tables for a
     * new database.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false is passed because onCreate runs only when the database is first created, so no
            // table exists yet.
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // ifExists true tolerates tables absent from the old schema; every stored row is lost,
            // then onCreate builds the current tables.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    /**
     * Each DAO class must be registered here so its configuration is in daoConfigMap, which
     * newSession hands to every DaoSession.
     */
    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(ImageDao.class);
        registerDaoClass(CompanyDao.class);
        registerDaoClass(LocationDao.class);
        registerDaoClass(ContactDao.class);
        registerDaoClass(MatchCriteriaDao.class);
        registerDaoClass(VacatureDao.class);
        registerDaoClass(VacaToMatchEntityDao.class);
    }
    
    public DaoSession newSession() {
        // The default session uses a session-wide identity scope, so loading the same key twice
        // within one session can return the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    /**
     * Lets the caller choose another identity scope, such as IdentityScopeType.None to keep no
     * entity cache.
     */
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
