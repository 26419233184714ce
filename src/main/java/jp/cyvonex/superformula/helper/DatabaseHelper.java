/*
 * Opens a per-race SQLite database that ships as an app asset with the same file name.
 * createEmptyDataBase copies the asset into the app's database directory when no readable database
 * exists there. It then stamps the copy with DATABASE_VERSION, so later opens through the helper
 * find the version already current. openDataBase returns a readable handle through
 * SQLiteOpenHelper. onCreate and onUpgrade are empty, so schema and data come only from the copied
 * file.
 */
package jp.cyvonex.superformula.helper;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Written into each copied file; opening a file whose stored version differs makes
     * SQLiteOpenHelper call onUpgrade, which does nothing here.
     */
    private static final int DATABASE_VERSION = 30;
    private String DB_NAME_ASSET = "sf.db";

    private SQLiteDatabase mDatabase;
    private final Context mContext;
    private final File mDatabasePath;

    public DatabaseHelper(Context context, String name) {
        super(context, name, null, DATABASE_VERSION);
        mContext = context;
        // Each helper copies the asset of its own database name.
        DB_NAME_ASSET = name;
        mDatabasePath = mContext.getDatabasePath(name);
    }

    public void createEmptyDataBase() throws IOException {
        boolean dbExist = checkDataBaseExists();
        if (!dbExist) {
            // Opening once makes the helper create the database file and its directory, which the
            // copy then overwrites. It is closed first, so the next open reads the copy.
            this.getReadableDatabase().close();
            try {
                copyDataBaseFromAsset();

                String dbPath = mDatabasePath.getAbsolutePath();
                SQLiteDatabase db = null;
                try {
                    db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
                } catch (SQLiteException e) {}

                // If the copied file cannot be opened read-write, the version stamp is skipped.
                if (db != null) {
                    db.setVersion(DATABASE_VERSION);
                    db.close();
                }

            } catch (IOException e) {
                // A failed copy surfaces as an Error rather than an IOException.
                throw new Error("Error copying database");
            }
        }
    }

    /**
     * Existence is tested by actually opening the file read-only. Any failure, whether the file is
     * missing or unreadable, returns false and leads createEmptyDataBase to copy afresh.
     */
    public boolean checkDataBaseExists() {
        String dbPath = mDatabasePath.getAbsolutePath();
        SQLiteDatabase dbase = null;
        try {
            dbase = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READONLY);
            dbase.close();
            return true;
        } catch (Exception e) {
            System.out.println(e.getMessage());
            return false;
        }
    }

    private void copyDataBaseFromAsset() throws IOException {
        InputStream mInput = mContext.getAssets().open(DB_NAME_ASSET);
        OutputStream mOutput = new FileOutputStream(mDatabasePath);
        // Copies in 1 KB chunks until read returns 0 or -1 at the end of the stream.
        byte[] mBuffer = new byte[1024];
        int mLength;
        while ((mLength = mInput.read(mBuffer)) > 0) {
            mOutput.write(mBuffer, 0, mLength);
        }
        mOutput.flush();
        mOutput.close();
        mInput.close();
    }

    public SQLiteDatabase openDataBase() throws SQLException {
        return this.getReadableDatabase();
    }

    @Override
    public synchronized void close() {
        if (mDatabase != null) {
            mDatabase.close();
        }
        super.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {}

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}

}
