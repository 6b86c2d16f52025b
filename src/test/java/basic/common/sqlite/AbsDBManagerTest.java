/*
 * Shows that AbsDBManager subclasses opened on the same DB_NAME file share one create and one
 * upgrade. Creating the file runs onCreateByParent for every manager built so far. A later manager
 * with a higher version runs onUpgradeByParent for all of them, itself included. The static calls
 * list records the order of those callbacks across managers.
 */
package basic.common.sqlite;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AbsDBManagerTest {

    private static final List<String> calls = new ArrayList<>();

    static class TableManager extends AbsDBManager {
        private final String table;

        TableManager(Context context, int version, String table) {
            super(context, DB_NAME, null, version);
            this.table = table;
        }

        @Override
        protected void onCreateByParent(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + table + " (id INTEGER)");
            calls.add("create " + table);
        }

        @Override
        protected void onUpgradeByParent(SQLiteDatabase db, int oldVersion, int newVersion) {
            calls.add("upgrade " + table + " " + oldVersion + ">" + newVersion);
        }
    }

    @Test
    public void createAndUpgradeReachEveryRegisteredManagerOfTheSharedFile() {
        Context context = RuntimeEnvironment.getApplication();
        TableManager users = new TableManager(context, 25, "users");
        TableManager groups = new TableManager(context, 25, "groups");
        // Opening through users creates both tables, which is why the insert into groups works
        // even though groups has not opened the file itself.
        users.getWritableDatabase().execSQL("INSERT INTO groups VALUES (1)");
        users.close();
        assertEquals(1, groups.getReadableDatabase().rawQuery("SELECT id FROM groups", null).getCount());
        groups.close();

        // Notes never ran onCreate, yet it is asked to upgrade from 25 to 26 together with the two
        // managers registered before it.
        new TableManager(context, 26, "notes").getWritableDatabase();
        assertEquals(Arrays.asList("create users", "create groups",
                "upgrade users 25>26", "upgrade groups 25>26", "upgrade notes 25>26"), calls);
    }
}
