/*
 * Lets several table managers share one SQLite database. Every instance adds itself to one static
 * list when it is constructed. Whichever helper SQLite asks to create or upgrade the database
 * forwards that event to every listed manager in registration order. Subclasses supply the table
 * work in onCreateByParent and onUpgradeByParent.
 */
package basic.common.sqlite;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;

public abstract class AbsDBManager extends SQLiteOpenHelper {
    protected static int dbVersion = 25;
    public static final String DB_NAME = "TIXA_DB_CALENDAR";
    /**
     * Shared by all subclasses. Duplicates are kept, so a manager registered twice runs its hooks
     * twice.
     */
    private static ArrayList<AbsDBManager> registeredDBManagerList = new ArrayList();

    public static void registerDBManagers(AbsDBManager... managers) {
        registeredDBManagerList.addAll(Arrays.asList(managers));
    }

    public AbsDBManager(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        // Registration happens here, so a manager joins the fan-out only once it is constructed;
        // one built after onCreate has already run misses that call.
        registerDBManagers(this);
    }

    public AbsDBManager(Context context, String name, SQLiteDatabase.CursorFactory factory, int dbVersion2, DatabaseErrorHandler errorHandler) {
        super(context, name, factory, dbVersion2, errorHandler);
        registerDBManagers(this);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        if (registeredDBManagerList != null) {
            for (int i = 0; i < registeredDBManagerList.size(); i++) {
                registeredDBManagerList.get(i).onCreateByParent(db);
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (registeredDBManagerList != null) {
            for (int i = 0; i < registeredDBManagerList.size(); i++) {
                registeredDBManagerList.get(i).onUpgradeByParent(db, oldVersion, newVersion);
            }
        }
    }

    protected String getDbName() {
        return "TIXA_DB_CALENDAR";
    }

    protected abstract void onCreateByParent(SQLiteDatabase sQLiteDatabase);

    protected abstract void onUpgradeByParent(SQLiteDatabase sQLiteDatabase, int i, int i2);
}
