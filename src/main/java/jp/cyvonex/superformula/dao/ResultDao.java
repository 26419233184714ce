/*
 * Reads rows of the result table that match a WHERE text written by the caller, into ResultEntity
 * objects sorted by pos. Race, session, position, car number and laps are read as ints, and the
 * timing and gap columns as strings, each by its index in COLUMNS.
 */
package jp.cyvonex.superformula.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import jp.cyvonex.superformula.entity.ResultEntity;

/**
 * リザルト DAOクラス
 */
public class ResultDao {
	private SQLiteDatabase db;

	// リザルトレコード定義
	private static final String TABLE_NAME = "result";
	private static final String RACEID = "raceid";
	private static final String SESSIONID = "sessionid";
	private static final String POS = "pos";
	private static final String CARNO = "carno";
	private static final String DRIVER = "driver";
	private static final String TEAM = "team";
	private static final String LAPS = "laps";
	private static final String GAP = "gap";
	private static final String DIFF = "diff";
	private static final String BESTTIME = "besttime";
	private static final String BESTLAP = "bestlap";
	private static final String TOTALTIME = "totaltime";
	private static final String AVE = "ave";
	private static final String PIT = "pit";
	/**
	 * There are fourteen names, and index 13, pit, is the last one read, so any reorder here must
	 * be matched in find.
	 */
	private static final String[] COLUMNS = {RACEID, SESSIONID, POS, CARNO, DRIVER, TEAM, LAPS, GAP, DIFF, BESTTIME, BESTLAP, TOTALTIME, AVE, PIT};

	public ResultDao(SQLiteDatabase db) {
		this.db = db;
	}

	public List<ResultEntity> find(String selection) {
		List<ResultEntity> ret = new ArrayList<ResultEntity>();
		// selection carries no bound arguments, so values must be written into it, and null reads
		// every row. Sorting by pos gives ascending position order within whatever the selection
		// returns.
		Cursor c = db.query(TABLE_NAME, COLUMNS, selection, null, null, null, POS);

		while(c.moveToNext()) {
			ResultEntity e = new ResultEntity();
			e.setRaceId(c.getInt(0));
			e.setSessionId(c.getInt(1));
			e.setPos(c.getInt(2));
			e.setCarNo(c.getInt(3));
			e.setDriver(c.getString(4));
			e.setTeam(c.getString(5));
			e.setLaps(c.getInt(6));
			e.setGap(c.getString(7));
			e.setDiff(c.getString(8));
			e.setBestTime(c.getString(9));
			e.setBestLap(c.getString(10));
			e.setTotalTime(c.getString(11));
			e.setAve(c.getString(12));
			e.setPit(c.getString(13));
			ret.add(e);
		}
		c.close();
		return ret;
	}

}
