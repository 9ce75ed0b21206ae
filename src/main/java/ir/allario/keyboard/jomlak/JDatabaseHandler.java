package ir.allario.keyboard.jomlak;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved text templates (Macro rows) in SQLite. Rows keep their insertion order through the
 * autoincrement id; every value reaches SQL as a parameter.
 */
public class JDatabaseHandler extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "jomlak.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE = "macros";

    public JDatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, body TEXT, title TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Stores the macro and gives it the row's id, so it can be updated or deleted afterwards. */
    public void addContact(Macro macro) {
        macro.setId((int) getWritableDatabase().insert(TABLE, null, values(macro)));
    }

    /** Every macro, oldest first. The list is a new ArrayList the caller may change. */
    public List<Macro> getAllContacts() {
        List<Macro> macros = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"id", "body", "title"}, null, null, null, null, "id")) {
            while (cursor.moveToNext())
                macros.add(new Macro(cursor.getInt(0), cursor.getString(1), cursor.getString(2)));
        }
        return macros;
    }

    /** Writes the macro's body and title to the row with its id. */
    public void updateContact(Macro macro) {
        getWritableDatabase().update(TABLE, values(macro), "id = ?", new String[]{String.valueOf(macro.getId())});
    }

    public void deleteContact(Macro macro) {
        getWritableDatabase().delete(TABLE, "id = ?", new String[]{String.valueOf(macro.getId())});
    }

    private static ContentValues values(Macro macro) {
        ContentValues values = new ContentValues();
        values.put("body", macro.getBody());
        values.put("title", macro.getTitle());
        return values;
    }
}
