/*
 * Reads every row of the SCHEDULE table into ScheduleEntity objects sorted by scheduleid
 * ascending. Race and schedule ids are read as ints, and the date, times, description and class
 * type as strings.
 */
package jp.cyvonex.superformula.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import jp.cyvonex.superformula.entity.ScheduleEntity;

public class ScheduleDao {
	private SQLiteDatabase db;
	private static final String TABLE_NAME = "SCHEDULE";
	private static final String RACEID = "raceid";
	private static final String SCHEDULEID = "scheduleid";
	private static final String SCHEDULEDATE = "scheduledate";
	private static final String FROMTIME = "fromtime";
	private static final String TOTIME = "totime";
	private static final String DESCR = "descr";
	private static final String CLASSTYPE = "classtype";
	private static final String[] COLUMNS = {RACEID, SCHEDULEID, SCHEDULEDATE, FROMTIME, TOTIME, DESCR, CLASSTYPE};
	private String raceid;
	private String scheduleid;
	private String scheduledate;
	private String frometime;
	private String totime;
	private String descr;
	private String classtype;

	public ScheduleDao(SQLiteDatabase db) {
		this.db = db;
	}

	public List<ScheduleEntity> findAll() {
		List<ScheduleEntity> ret = new ArrayList<ScheduleEntity>();
		// With no selection, rows of every race are returned, so callers that want one race's
		// schedule must filter the list. Reads follow COLUMNS, from index 0 raceid to index 6
		// classtype. The cursor is closed before returning, and an empty table gives an empty
		// list.
		Cursor c = db.query(TABLE_NAME, COLUMNS, null, null, null, null, SCHEDULEID);
		while(c.moveToNext()) {
			ScheduleEntity e = new ScheduleEntity();
			e.setRaceId(c.getInt(0));
			e.setScheduleId(c.getInt(1));
			e.setScheduleDate(c.getString(2));
			e.setFromTime(c.getString(3));
			e.setToTime(c.getString(4));
			e.setDescr(c.getString(5));
			e.setClassType(c.getString(6));
			ret.add(e);
		}
		c.close();
		return ret;
	}
}
