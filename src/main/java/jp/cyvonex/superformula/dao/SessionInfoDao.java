/*
 * Reads rows of the sessioninfo table into SessionInfoEntity objects. The caller opens the
 * SQLiteDatabase and passes it to the constructor. find() runs one query with the caller's WHERE
 * text, walks the cursor in sessionid order, copies each of the 27 columns by position, and closes
 * the cursor before it returns the list. COLUMNS and the index numbers in find() must stay in
 * step: adding, removing or reordering a column means changing both.
 */
package jp.cyvonex.superformula.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import jp.cyvonex.superformula.entity.SessionInfoEntity;

/**
 * セッション情報 DAOクラス
 */
public class SessionInfoDao {
	/**
	 * Only held here, never opened or closed; every query in find() goes through this handle, so
	 * it must stay open for as long as the DAO is used.
	 */
	private SQLiteDatabase db;

	// セッション情報レコード定義
	private static final String TABLE_NAME = "sessioninfo";
	/**
	 * Column names of the sessioninfo table, used only to build COLUMNS and, for sessionid, the
	 * sort order.
	 */
	private static final String RACEID = "raceid";
	private static final String SESSIONID = "sessionid";
	private static final String SESSIONNAME = "sessionname";
	private static final String SESSIONTYPE = "sessiontype";
	private static final String FROMTIME = "fromtime";
	private static final String TOTIME = "totime";
	private static final String FASTESTNO = "fastestno";
	private static final String FASTESTDRIVER = "fastestdriver";
	private static final String FASTESTTIME = "fastesttime";
	private static final String FASTESTLAP = "fastestlap";
	/**
	 * Each of the four sec groups holds car number, driver, time and lap in that order, the same
	 * pattern as the fastest group above.
	 */
	private static final String SEC1NO = "sec1no";
	private static final String SEC1DRIVER = "sec1driver";
	private static final String SEC1TIME = "sec1time";
	private static final String SEC1LAP = "sec1lap";
	private static final String SEC2NO = "sec2no";
	private static final String SEC2DRIVER = "sec2driver";
	private static final String SEC2TIME = "sec2time";
	private static final String SEC2LAP = "sec2lap";
	private static final String SEC3NO = "sec3no";
	private static final String SEC3DRIVER = "sec3driver";
	private static final String SEC3TIME = "sec3time";
	private static final String SEC3LAP = "sec3lap";
	private static final String SEC4NO = "sec4no";
	private static final String SEC4DRIVER = "sec4driver";
	private static final String SEC4TIME = "sec4time";
	private static final String SEC4LAP = "sec4lap";
	private static final String LOADFLAG = "loadflag";
	/**
	 * This order sets the cursor indexes 0 to 26 read in find(), the field order of
	 * SessionInfoEntity.
	 */
	private static final String[] COLUMNS = {RACEID, SESSIONID, SESSIONNAME, SESSIONTYPE, FROMTIME, TOTIME, FASTESTNO, FASTESTDRIVER, FASTESTTIME, FASTESTLAP, SEC1NO, SEC1DRIVER, SEC1TIME, SEC1LAP, SEC2NO, SEC2DRIVER, SEC2TIME, SEC2LAP, SEC3NO, SEC3DRIVER, SEC3TIME, SEC3LAP, SEC4NO, SEC4DRIVER, SEC4TIME, SEC4LAP, LOADFLAG};

	public SessionInfoDao(SQLiteDatabase db) {
		this.db = db;
	}

	/**
	 * Where句指定でセッション情報を取得します。
	 * @param selection
	 * @return
	 */
	public List<SessionInfoEntity> find(String selection) {
		// When no row matches, the result is an empty list, not null.
		List<SessionInfoEntity> ret = new ArrayList<SessionInfoEntity>();
		// selection is the full WHERE text with no bound arguments. Rows are sorted by sessionid,
		// so the last session of the race comes last.
		Cursor c = db.query(TABLE_NAME, COLUMNS, selection, null, null, null, SESSIONID);
		// The cursor starts before the first row, so moveToNext() visits each row once and returns
		// false at once on an empty result.
		while(c.moveToNext()) {
			SessionInfoEntity e = new SessionInfoEntity();
			// raceid and sessionid are read as ints; every other column stays as stored text.
			e.setRaceId(c.getInt(0));
			e.setSessionId(c.getInt(1));
			// From here on, each index is the column's position in COLUMNS: index 2 is sessionname
			// and index 26 is loadflag.
			e.setSessionName(c.getString(2));
			e.setSessionType(c.getString(3));
			e.setFromTime(c.getString(4));
			e.setToTime(c.getString(5));
			e.setFastestNo(c.getString(6));
			e.setFastestDriver(c.getString(7));
			e.setFastestTime(c.getString(8));
			e.setFastestLap(c.getString(9));
			e.setSec1No(c.getString(10));
			e.setSec1Driver(c.getString(11));
			e.setSec1Time(c.getString(12));
			e.setSec1Lap(c.getString(13));
			e.setSec2No(c.getString(14));
			e.setSec2Driver(c.getString(15));
			e.setSec2Time(c.getString(16));
			e.setSec2Lap(c.getString(17));
			e.setSec3No(c.getString(18));
			e.setSec3Driver(c.getString(19));
			e.setSec3Time(c.getString(20));
			e.setSec3Lap(c.getString(21));
			e.setSec4No(c.getString(22));
			e.setSec4Driver(c.getString(23));
			e.setSec4Time(c.getString(24));
			e.setSec4Lap(c.getString(25));
			// loadflag is the last of the 27 columns, so it is at index 26.
			e.setLoadFlag(c.getString(26));
			ret.add(e);
		}
		// The entities hold the values copied out of the cursor, so the cursor can be freed before
		// the list is handed back.
		c.close();
		return ret;
	}
}
