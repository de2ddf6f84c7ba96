/*
 * Keeps one shared database connection and DAO session for stored vacancies, opened on first use,
 * and resets per-vacancy flags in bulk. Both getters share the same static objects, so the whole
 * app reuses one session until closeDbSession drops them and the next getter reopens the database.
 * cleanDatabaseIfQueryChanged compares the current search with the last one saved in Prefs.
 */
package com.lorsaza.lorsaza;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lorsaza.lorsaza.data.DaoMaster;
import com.lorsaza.lorsaza.data.DaoSession;
import com.lorsaza.lorsaza.data.Vacature;
import com.lorsaza.lorsaza.data.VacatureDao;

import java.util.List;

public class DatabaseHelper {

    public static int ITEMS_PER_PAGE = 20;

    /**
     * Set together with daoSession and db in initDbObjects, so a null daoMaster means all three
     * are unset.
     */
    private static DaoMaster daoMaster;
    private static DaoSession daoSession;
    private static SQLiteDatabase db;

    public static DaoMaster getDaoMaster(Context context) {
        if(daoMaster == null) {
            initDbObjects(context);
        }
        return daoMaster;
    }

    public static DaoSession getDaoSession(Context context) {
        if(daoSession == null) {
            initDbObjects(context);
        }
        return daoSession;
    }

    /**
     * Whichever getter runs first builds both the master and the session over one writable
     * connection.
     */
    private static void initDbObjects(Context context) {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context,
                "lorsaza-vacadb", null);
        db = helper.getWritableDatabase();
        daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
    }

    public static void clearAllResultsState(Context context) {
        VacatureDao vacatureDao = DatabaseHelper.getDaoSession(context).getVacatureDao();
        List<Vacature> allVacatures = vacatureDao.loadAll();
        for(Vacature vacature : allVacatures) {
            // Only flagged rows get an update, so three flagged out of fifty stored means three
            // writes.
            if(vacature.getInResult()) {
                vacature.setInResult(false);
                vacatureDao.update(vacature);
            }
        }
    }

    public static void removeNewState(Context context) {
        VacatureDao vacatureDao = DatabaseHelper.getDaoSession(context).getVacatureDao();
        List<Vacature> allVacatures = vacatureDao.queryBuilder().orderDesc(VacatureDao.Properties.PublishStartDate).list();

        for (Vacature vacature : allVacatures) {
            if(vacature.getIsNew()){
                vacature.setIsNew(false);
                vacatureDao.update(vacature);
            }
        }
    }

    /**
     * The stored search values are only read here and are not rewritten, so the caller must save
     * the new location, sector and search text.
     */
    public static void cleanDatabaseIfQueryChanged(String lastLocationString, String sector, String searchText, Context context) {
        if(!GeneralHelpers.equalsIgnoreCase(lastLocationString,Prefs.loadString(Prefs.PREFS_LAST_LOCATION,null,context))
                || !GeneralHelpers.equalsIgnoreCase(sector,Prefs.loadString(Prefs.PREFS_LAST_SECTOR,null,context))
                || !GeneralHelpers.equalsIgnoreCase(searchText,Prefs.loadString(Prefs.PREFS_LAST_SEARCH,null,context))) {
            clearAllResultsState(context);
        }
    }

    /**
     * db must be open: calling this before any getter, or twice in a row, dereferences a null db.
     */
    public static void closeDbSession() {
        db.close();
        db = null;
        daoMaster = null;
        daoSession = null;
    }
}
