/*
 * Refreshes one race's downloaded results database when the server reports a version different
 * from the one recorded in the race table of the given open database. loadInBackground looks up
 * the race row, fetches the version text with getTextData and compares it. If it differs,
 * downloadDatabase saves the file named from category and raceid into the app's database
 * directory, and the new version is written into the race row. The passed connection is closed
 * before each return of loadInBackground, which is why onStartLoading lets each instance load only
 * once.
 */
package jp.cyvonex.superformula.loader;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import jp.cyvonex.superformula.dao.RaceDao;
import jp.cyvonex.superformula.entity.RaceEntity;
import jp.cyvonex.superformula.helper.DatabaseHelper;

/**
 * Resultをダウンロードする非同期処理クラス。
 */
public class ResultLoaderAsynkTask extends AsyncTaskLoader<Boolean> {

	/** アプリケーションコンテキスト。*/
	private Context context = null;

	/** Superformulaベースurl。 */
    private String baseURL = "http://sf-result.example/";

    /** ステージ。 */
    private String category;

    /** データベースのファイル名。 */
    private String dbName;

    /** レースID。 */
    private String raceid;

	/** DBHelper。 */
    private DatabaseHelper mDbHelper;

    /** Database接続。 */
	private SQLiteDatabase db;

	/** Set by the first start; a loader loads only once. */
	private boolean loaded = false;


	/**
	 * コンストラクタ。
	 *
	 * @param context アプリケーションコンテキスト
	 * @param db DB
	 * @param category ステージ
	 * @param raceid レースID
	 */
	public ResultLoaderAsynkTask(Context context, SQLiteDatabase db,String category,String raceid) {
		super(context);
		this.db = db;
		this.context = context;
		this.category = category;
		this.raceid = raceid;
		// For example category "A" and raceid "3" give "A_3.db", used both as the server file name
		// and as the local database file name.
		dbName = category + "_" + raceid + ".db";
	}


	@Override
	public Boolean loadInBackground() {

		    // Only logs whether the passed connection is open; nothing branches on it.
		    if (db.isOpen()) {
		    	Log.d("Loader " ,"DB OPEN");
		    } else {
		    	Log.d("Loader " ,"DB CLOSE");
		    }

	    try{

	        // 既存ファイルのバージョンチェック（データベースから取得）
	    	RaceDao rd = new RaceDao(db);
	    	RaceEntity re = rd.findByRaceId(raceid);
	    	if (re == null) {
	    		// No race row means no stored version to compare with, so the load ends without
	    		// contacting the server.
	    		db.close();
	    		return true;
	    	}


	    	// 最新のデータベースバージョン取得
    		String url = baseURL + "result/" + raceid + "/" + category + "_version";
    		// For the example above the URL ends with "result/3/A_version".
    		String version = getTextData(url);
    		// Empty means the request failed or did not return OK; the stored file is kept.
    		if (version == null || version.length() == 0) {
	    		db.close();
    			return true;
    		}

    		// Equal versions mean the local file is current; the comparison is an exact text
    		// match.
    		if (version.equals(re.getVersion())) {
	    		db.close();
    			return true;
    		}

    		// 実際のデータベースデータファイル入手
    		url = baseURL + "result/" + raceid + "/" + dbName;
    		boolean ret = downloadDatabase(url);
    		// The version is written only after the new file was renamed into place, so a failed
    		// download keeps the old version and a later load retries.
    		if (ret) {
    			String sql = "update race set version = ? where raceid = ?";
		        // Bound parameters keep the version text and raceid out of the SQL string.
		        SQLiteStatement sqlStatement = db.compileStatement(sql);
		        sqlStatement.bindString(1, version);
		        sqlStatement.bindString(2, raceid);
		        // The affected row count is not checked; the row was already found above.
		        sqlStatement.executeUpdateDelete();
		        sqlStatement.close();
    		}
	    }catch(SQLException e){
	        e.printStackTrace();
	    }
	    // A SQLException from the lookup or the update is logged and the load still reaches this
	    // point, closing db and returning true.
	    db.close();
	    return true;
	}

    /**
     * 非同期処理が実行された時のコールバック。
     */
    @Override
    protected void onStartLoading() {
    	// Loads once: the load closes db, and the activity starts its loaders again each time it
    	// comes back to the front.
    	if (!loaded) {
    		loaded = true;
    		forceLoad();
    	}
    }

	/**
	 * SQLiteファイルをダウンロードする処理。
	 *
	 * @param urlStr URL
	 */
	private boolean downloadDatabase(String urlStr) {

		boolean ret = false;

		HttpURLConnection urlConnection = null;
		OutputStream output = null;
        try {
            URL url = new URL(urlStr);
            urlConnection = (HttpURLConnection) url.openConnection();

            // The 5000 ms limit covers connecting only; no read timeout is set.
            urlConnection.setConnectTimeout(5000);       //接続のタイムアウト
            urlConnection.connect();
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {

            	//ファイル出力用
	            File f = context.getDatabasePath(dbName);
	            // Downloading to a .tmp sibling and then renaming means a broken transfer never
	            // overwrites the existing database file.
	            File tmp = new File(f.getPath() + ".tmp");
	            output = new FileOutputStream(tmp);

            	// レスポンスデータをOutputStreamに出力
            	InputStream is = urlConnection.getInputStream();
            	DataInputStream dis = new DataInputStream(is);

                byte[] buffer = new byte[1024*4];
                int len = 0;
                while ((len = dis.read(buffer)) != -1) {
                    if (len > 0) {
                    	output.write(buffer, 0, len);
                    }
                }
                dis.close();
                is.close();
                output.flush();
                output.close();
                // The result is the rename outcome and is false if the rename fails.
                ret = tmp.renameTo(f);
            }
        } catch (IOException e) {
        	 e.printStackTrace();
        } finally {
               if (urlConnection != null)
            	   urlConnection.disconnect();
               // Closes again in case an IOException skipped the close above.
               if (output != null)
            	   try { output.close(); } catch (IOException e) { e.printStackTrace(); }
        }
        return ret;
	}

	private String getTextData(String urlStr){

		// Stays empty when the response is not OK or an IOException occurs, which loadInBackground
		// treats as no version.
		String ret = "";

		HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(urlStr);
            urlConnection = (HttpURLConnection) url.openConnection();

            urlConnection.setConnectTimeout(8000);       //接続のタイムアウト
            urlConnection.connect();
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {

            	// レスポンスデータをOutputStreamに出力
            	InputStream is = urlConnection.getInputStream();
            	DataInputStream dis = new DataInputStream(is);

                byte[] buffer = new byte[1024*4];
                int len = 0;
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                while ((len = dis.read(buffer)) != -1) {
                    if (len > 0) {
                    	baos.write(buffer, 0, len);
                    }
                }
                dis.close();
                dis.close();
                is.close();
                // Decodes the bytes with the platform default charset.
                ret = new String(baos.toByteArray());
                // Only line feeds are removed; carriage returns and spaces stay.
                ret = ret.replace("\n", "");
            }
        } catch (IOException e) {
        	 e.printStackTrace();
        } finally {
               if (urlConnection != null)
            	   urlConnection.disconnect();
        }
        return ret;
	}
}
