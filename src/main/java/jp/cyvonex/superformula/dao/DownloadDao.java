/*
 * Reads and changes the stored update date of a download-table entry, keyed by tableid.
 * findByTableId binds the id as a query argument, while update writes it into the WHERE text.
 */
package jp.cyvonex.superformula.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import jp.cyvonex.superformula.entity.DownloadEntity;

/**
 * download DAOクラス
 */
public class DownloadDao {
	private SQLiteDatabase db;
	private static final String TABLE_NAME = "download";
	private static final String TABLEID = "tableid";
	private static final String UPDATEDATE = "updatedate";
	private static final String[] COLUMNS = {TABLEID, UPDATEDATE};
	
	public DownloadDao(SQLiteDatabase db) {
		this.db = db;
	}

	/**
	 * テーブルID指定でダウンロード情報を取得します。
	 * @param tableId
	 * @return
	 */
	public DownloadEntity findByTableId(String tableId) {
		String where = "tableid = ?";
		Cursor c = db.query(TABLE_NAME, COLUMNS, where, new String[]{String.valueOf(tableId)}, null, null, null);

		DownloadEntity ret = new DownloadEntity();

		// Only the first match is read; with none, a new unfilled entity is returned, not null.
		if(c.moveToNext()) {
			ret.setTableid(c.getString(0));
			ret.setUpdatedate(c.getString(1));
		}
		c.close();
		return ret;
	}

	/**
	 * 指定テーブルの更新日を更新します。
	 * @param tableId
	 * @param updateDate
	 * @return 更新行数
	 */
	public int update(String tableId, String updateDate) {
		ContentValues cv = new ContentValues();
		cv.put(UPDATEDATE, updateDate);
		// tableId is joined into the clause as it stands, so it must already be valid SQL such as
		// a bare number. The result is the number of changed rows, which is 0 when no row has that
		// id.
		return db.update(TABLE_NAME, cv, "tableid = " + tableId, null);
	}
}
