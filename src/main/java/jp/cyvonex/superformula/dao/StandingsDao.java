package jp.cyvonex.superformula.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import jp.cyvonex.superformula.entity.StandingsEntity;

/**
 * 順位 DAOクラス
 */
public class StandingsDao {
	private SQLiteDatabase db;

	// 順位レコード定義
	private static final String TABLE_NAME = "standings";
	private static final String STANDINGSTYPE = "standingstype";
	private static final String CARNO = "carno";
	private static final String RANK = "rank";
	private static final String NAME = "name";
	private static final String TOTALPOINT = "totalpoint";
	private static final String POINT1 = "point1";
	private static final String POINT2 = "point2";
	private static final String POINT3 = "point3";
	private static final String POINT4 = "point4";
	private static final String POINT5 = "point5";
	private static final String POINT6 = "point6";
	private static final String POINT7 = "point7";
	/**
	 * This order sets the cursor indexes 0 to 11 read in find().
	 */
	private static final String[] COLUMNS = {STANDINGSTYPE, CARNO, RANK, NAME, TOTALPOINT, POINT1, POINT2, POINT3, POINT4, POINT5, POINT6, POINT7};

	public StandingsDao(SQLiteDatabase db) {
		this.db = db;
	}

	/**
	 * Where句指定で順位情報を取得します。
	 * @param selection
	 * @return
	 */
	public List<StandingsEntity> find(String selection) {
		List<StandingsEntity> ret = new ArrayList<StandingsEntity>();
		// selection is the full WHERE text with no bound arguments. Rows are sorted by rank.
		Cursor c = db.query(TABLE_NAME, COLUMNS, selection, null, null, null, RANK);
		while(c.moveToNext()) {
			StandingsEntity e = new StandingsEntity();
			// standingstype and rank are read as ints; the car number and points stay as stored
			// strings.
			e.setStandingtype(c.getInt(0));
			e.setCarno(c.getString(1));
			e.setRank(c.getInt(2));
			e.setName(c.getString(3));
			e.setTotalpoint(c.getString(4));
			e.setPoint1(c.getString(5));
			e.setPoint2(c.getString(6));
			e.setPoint3(c.getString(7));
			e.setPoint4(c.getString(8));
			e.setPoint5(c.getString(9));
			e.setPoint6(c.getString(10));
			e.setPoint7(c.getString(11));
			ret.add(e);
		}
		c.close();
		return ret;
	}
}
