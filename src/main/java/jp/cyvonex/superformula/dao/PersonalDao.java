/*
 * Reads per-lap rows of the personal table that match a WHERE text written by the caller, into
 * PersonalEntity objects ordered by laps ascending. Race, session, car number and lap count are
 * read as ints, and total time as a double. Lap and sector times, tire, speed and pit stay
 * strings.
 */
package jp.cyvonex.superformula.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import jp.cyvonex.superformula.entity.PersonalEntity;

public class PersonalDao {
	private SQLiteDatabase db;
	private static final String TABLE_NAME = "personal";
	private static final String RACEID = "raceid";
	private static final String SESSIONID = "sessionid";
	private static final String CARNO = "carno";
	private static final String TOTALTIME = "totaltime";
	private static final String LAPS = "laps";
	private static final String LAPTIME = "laptime";
	private static final String SEC1TIME = "sec1time";
	private static final String SEC2TIME = "sec2time";
	private static final String SEC3TIME = "sec3time";
	private static final String SEC4TIME = "sec4time";
	private static final String TIRE = "tire";
	private static final String SPEED = "speed";
	private static final String PIT = "pit";
	/**
	 * Reads use these positions; for example, index 9 is sec4time and index 12 is pit.
	 */
	private static final String[] COLUMNS = {RACEID, SESSIONID, CARNO, TOTALTIME, LAPS, LAPTIME, SEC1TIME, SEC2TIME, SEC3TIME, SEC4TIME, TIRE, SPEED, PIT};

	public PersonalDao(SQLiteDatabase db) {
		this.db = db;
	}

	public List<PersonalEntity> find(String selection) {
		List<PersonalEntity> ret = new ArrayList<PersonalEntity>();
		// selection has no bound arguments, so values must be written into it. A null selection
		// reads every row of the table, still sorted by laps.
		Cursor c = db.query(TABLE_NAME, COLUMNS, selection, null, null, null, LAPS);
		while(c.moveToNext()) {
			PersonalEntity e = new PersonalEntity();
			e.setRaceid(c.getInt(0));
			e.setSessionid(c.getInt(1));
			e.setCarno(c.getInt(2));
			e.setTotaltime(c.getDouble(3));
			e.setLaps(c.getInt(4));
			e.setLaptime(c.getString(5));
			e.setSec1time(c.getString(6));
			e.setSec2time(c.getString(7));
			e.setSec3time(c.getString(8));
			e.setSec4time(c.getString(9));

			e.setTire(c.getString(10));
			e.setSpeed(c.getString(11));
			e.setPit(c.getString(12));
			ret.add(e);
		}
		c.close();
		return ret;
	}

}
