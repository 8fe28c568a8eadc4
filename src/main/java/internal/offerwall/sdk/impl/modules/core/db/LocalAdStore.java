package internal.offerwall.sdk.impl.modules.core.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local "pointclick" table: the ads a user started to join (placement, picker, ad, the app
 * package to check and the check type), kept until the join is confirmed.
 */
public class LocalAdStore extends SQLiteOpenHelper {
    public LocalAdStore(Context context) {
        super(context, "pointclick.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE pointclick (_id INTEGER PRIMARY KEY AUTOINCREMENT, p_id TEXT, p_key TEXT, a_id TEXT,"
                + " package_name TEXT, action_type TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) { }

    public SQLiteDatabase getDatabase() {
        return getWritableDatabase();
    }

    public boolean hasRecord(String adId, String actionType) {
        try (Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT 1 FROM pointclick WHERE a_id = ? AND action_type = ?", new String[]{adId, actionType})) {
            return cursor.moveToFirst();
        }
    }
}
