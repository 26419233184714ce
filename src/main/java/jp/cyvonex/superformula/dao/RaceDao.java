/*
 * Reads race rows into RaceEntity objects: all rows by raceid, the row whose active column is '1',
 * or the row for a given race id. The single-row lookups loop over every match into one entity, so
 * its fields end up holding the last row read. With no match, they return a new unfilled entity
 * rather than null.
 */
package jp.cyvonex.superformula.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import jp.cyvonex.superformula.entity.RaceEntity;

public class RaceDao {
	private SQLiteDatabase db;
	private static final String TABLE_NAME = "race";
	private static final String RACEID = "raceid";
	private static final String RACENAME = "racename";
	private static final String FROMDATE = "fromdate";
	private static final String TODATE = "todate";
	private static final String CIRCUITID = "circuitid";
	private static final String CIRCUITNAME = "circuitname";
	private static final String ACTIVE = "active";
	private static final String VERSION = "version";
	private static final String[] COLUMNS = {RACEID, RACENAME, FROMDATE, TODATE, CIRCUITID, CIRCUITNAME, ACTIVE, VERSION};

	public RaceDao(SQLiteDatabase db) {
		this.db = db;
	}

	public List<RaceEntity> findAll() {
		List<RaceEntity> ret = new ArrayList<RaceEntity>();
		// Sorting by raceid keeps the list in race id order, and an empty table returns an empty
		// list.
		Cursor c = db.query(TABLE_NAME, COLUMNS, null, null, null, null, RACEID);
		while(c.moveToNext()) {
			RaceEntity e = new RaceEntity();
			e.setRaceId(c.getInt(0));
			e.setRaceName(c.getString(1));
			e.setFromDate(c.getString(2));
			e.setToDate(c.getString(3));
			e.setCircuitId(c.getString(4));
			e.setCircuitName(c.getString(5));
			e.setActive(c.getString(6));
			e.setVersion(c.getString(7));
			ret.add(e);
		}
		c.close();
		return ret;
	}

	public RaceEntity findByActive() {
		// There is no ORDER BY, so if more than one race is marked active, which one's values
		// remain is left to the database.
		String where = ACTIVE + " = '1'";
		Cursor c = db.query(TABLE_NAME, COLUMNS, where, null, null, null, null);
		RaceEntity ret = new RaceEntity();
		while(c.moveToNext()) {
			ret.setRaceId(c.getInt(0));
			ret.setRaceName(c.getString(1));
			ret.setFromDate(c.getString(2));
			ret.setToDate(c.getString(3));
			ret.setCircuitId(c.getString(4));
			ret.setCircuitName(c.getString(5));
			ret.setActive(c.getString(6));
			ret.setVersion(c.getString(7));
		}
		c.close();
		return ret;
	}
	
	public RaceEntity findByRaceId(String raceId) {
		String where = RACEID + " = ?";
		// The id is bound as an argument; raceId arrives as a string here, though the entity
		// stores it as an int read with getInt.
		Cursor c = db.query(TABLE_NAME, COLUMNS, where, new String[]{String.valueOf(raceId)}, null, null, null);
		RaceEntity ret = new RaceEntity();
		while(c.moveToNext()) {
			ret.setRaceId(c.getInt(0));
			ret.setRaceName(c.getString(1));
			ret.setFromDate(c.getString(2));
			ret.setToDate(c.getString(3));
			ret.setCircuitId(c.getString(4));
			ret.setCircuitName(c.getString(5));
			ret.setActive(c.getString(6));
			ret.setVersion(c.getString(7));
		}
		c.close();
		return ret;
	}
}
