/*
 * Reads rows of the circuit table into CircuitEntity objects: every row, rows matching a WHERE
 * text written by the caller, or a single row. Each query selects COLUMNS, and each read copies
 * cursor columns into the entity by position, so indexes 0 to 12 stay right only while COLUMNS
 * keeps its present order. The database handle is passed in and kept, and the class neither opens
 * nor closes it.
 */
package jp.cyvonex.superformula.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import jp.cyvonex.superformula.entity.CircuitEntity;

public class CircuitDao {
	private SQLiteDatabase db;
	private static final String TABLE_NAME = "circuit";
	private static final String CIRCUITID = "circuitid";
	private static final String CIRCUITNAME = "circuitname";
	private static final String CIRCUITLENGTH = "circuitlength";
	private static final String CORNER = "corner";
	private static final String SECTOR = "sector";
	private static final String ADDRESS = "address";
	private static final String TEL = "tel";
	private static final String TWITTER = "twitter";
	private static final String FACEBOOK = "facebook";
	private static final String URL = "url";
	private static final String COURSERECORD = "courserecord";
	private static final String WINNER = "winner";
	private static final String SPEED = "speed";
	/**
	 * The order here fixes the cursor index each getString call reads; for example, index 9 is url
	 * and index 12 is speed. Adding or moving a name means changing every read below.
	 */
	private static final String[] COLUMNS = {CIRCUITID, CIRCUITNAME, CIRCUITLENGTH, CORNER, SECTOR, ADDRESS, TEL, TWITTER, FACEBOOK, URL, COURSERECORD, WINNER, SPEED};
	private String circuitid;
	private String circuitname;
	private String stream;
	private String liveurl;
	private String livpoprt;
	private String personalurl;
	private String personalport;
	private String speed;

	public CircuitDao(SQLiteDatabase db) {
		this.db = db;
	}

	/**
	 * すべてのサーキット情報を取得します。
	 * @return
	 */
	public List<CircuitEntity> findAll() {
		List<CircuitEntity> ret = new ArrayList<CircuitEntity>();
		// Sorting by circuitid returns rows in id order. Each row becomes a new entity with every
		// column read as a string, and the cursor is closed before the list is returned, so an
		// empty table yields an empty list.
		Cursor c = db.query(TABLE_NAME, COLUMNS, null, null, null, null, CIRCUITID);
		while(c.moveToNext()) {
			CircuitEntity e = new CircuitEntity();
			e.setCircuitid(c.getString(0));
			e.setCircuitname(c.getString(1));
			e.setCircuitlength(c.getString(2));
			e.setCorner(c.getString(3));
			e.setSector(c.getString(4));
			e.setAddress(c.getString(5));
			e.setTel(c.getString(6));
			e.setTwitter(c.getString(7));
			e.setFacebook(c.getString(8));
			e.setUrl(c.getString(9));
			e.setCourserecord(c.getString(10));
			e.setWinner(c.getString(11));
			e.setSpeed(c.getString(12));
			ret.add(e);
		}
		c.close();
		return ret;
	}

	/**
	 * 条件指定でサーキット情報を取得します。
	 * @param selection
	 * @param orderBy
	 * @param limit 取得件数
	 * @return
	 */
	public List<CircuitEntity> find(String selection, String orderBy,String limit) {
		List<CircuitEntity> ret = new ArrayList<CircuitEntity>();
		// selection is used as the whole WHERE text with no bound arguments, so any values must
		// already be written into it. A null selection returns all rows, and a null limit applies
		// no row limit.
		Cursor c = db.query(TABLE_NAME, COLUMNS, selection, null, null, null, orderBy, limit);
		while(c.moveToNext()) {
			CircuitEntity e = new CircuitEntity();
			e.setCircuitid(c.getString(0));
			e.setCircuitname(c.getString(1));
			e.setCircuitlength(c.getString(2));
			e.setCorner(c.getString(3));
			e.setSector(c.getString(4));
			e.setAddress(c.getString(5));
			e.setTel(c.getString(6));
			e.setTwitter(c.getString(7));
			e.setFacebook(c.getString(8));
			e.setUrl(c.getString(9));
			e.setCourserecord(c.getString(10));
			e.setWinner(c.getString(11));
			e.setSpeed(c.getString(12));
			ret.add(e);
		}
		c.close();
		return ret;
	}

	/**
	 * where is passed straight through as the selection text, with no bound arguments. Only the
	 * first matching row is read; with no match the method still returns a new, unfilled entity
	 * rather than null, so callers must check its fields. No order is set, so when several rows
	 * match, which one comes first is left to the database.
	 */
	public CircuitEntity findByCircuitId(String where) {
		Cursor c = db.query(TABLE_NAME, COLUMNS, where, null, null, null, null);
		CircuitEntity ret = new CircuitEntity();
		if(c.moveToNext()) {
			ret.setCircuitid(c.getString(0));
			ret.setCircuitname(c.getString(1));
			ret.setCircuitlength(c.getString(2));
			ret.setCorner(c.getString(3));
			ret.setSector(c.getString(4));
			ret.setAddress(c.getString(5));
			ret.setTel(c.getString(6));
			ret.setTwitter(c.getString(7));
			ret.setFacebook(c.getString(8));
			ret.setUrl(c.getString(9));
			ret.setCourserecord(c.getString(10));
			ret.setWinner(c.getString(11));
			ret.setSpeed(c.getString(12));
		}
		c.close();
		return ret;
	}
}
