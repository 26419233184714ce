package jp.cyvonex.superformula.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import jp.cyvonex.superformula.entity.SectorEntity;

/**
 * セクター（センターライン） DAOクラス
 */
public class SectorDao {
	private SQLiteDatabase db;
	private static final String TABLE_NAME = "sector";
	private static final String CIRCUITID = "circuitid";
	private static final String SEQ = "seq";
	private static final String PTYPE = "ptype";
	private static final String X = "x";
	private static final String Y = "y";
	private static final String P1X = "p1x";
	private static final String P1Y = "p1y";
	private static final String P2X = "p2x";
	private static final String P2Y = "p2y";
	/**
	 * This order sets the cursor indexes 0 to 8 read in find(). sectorno is only filtered on, not
	 * read.
	 */
	private static final String[] COLUMNS = {CIRCUITID, SEQ, PTYPE, X, Y, P1X, P1Y, P2X, P2Y};

	public SectorDao(SQLiteDatabase db) {
		this.db = db;
	}

	/**
	 * Where句指定でセクターのパス情報を取得します。
	 * @param selection
	 * @return seq順のパス情報
	 */
	public ArrayList<SectorEntity> find(String selection) {
		ArrayList<SectorEntity> ret = new ArrayList<SectorEntity>();
		// selection is the full WHERE text with no bound arguments. Rows are sorted by seq, the
		// order in which the path is drawn. Every value is read as a string.
		Cursor c = db.query(TABLE_NAME, COLUMNS, selection, null, null, null, SEQ);
		while(c.moveToNext()) {
			SectorEntity e = new SectorEntity();
			e.setCircuitId(c.getString(0));
			e.setSeq(c.getString(1));
			e.setPtype(c.getString(2));
			e.setX(c.getString(3));
			e.setY(c.getString(4));
			e.setP1x(c.getString(5));
			e.setP1y(c.getString(6));
			e.setP2x(c.getString(7));
			e.setP2y(c.getString(8));
			ret.add(e);
		}
		c.close();
		return ret;
	}
}
