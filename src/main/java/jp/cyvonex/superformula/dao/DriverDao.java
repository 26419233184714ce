/*
 * Reads driver rows into DriverEntity objects. findAll and findByDriverId take the ranking
 * straight from the stored column, while find replaces it with text built from the standings table
 * through StandingsDao. find uses the same database handle and runs one extra query per driver
 * row. Cursor reads go by position, so they depend on the order of COLUMNS.
 */
package jp.cyvonex.superformula.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import jp.cyvonex.superformula.entity.DriverEntity;
import jp.cyvonex.superformula.entity.StandingsEntity;

/**
 * ドライバー DAOクラス
 */
public class DriverDao {
	private SQLiteDatabase db;

	// ドライバーレコード定義
	private static final String TABLE_NAME = "driver";
	private static final String DRIVERID = "driverid";
	private static final String TEAMID = "teamid";
	private static final String CARNO = "carno";
	private static final String DRIVERNAME = "drivername";
	private static final String BIRTHDAY = "birthday";
	private static final String ORIGIN = "origin";
	private static final String HEIGHT = "height";
	private static final String WEIGHT = "weight";
	private static final String BLOODTYPE = "bloodtype";
	private static final String TWITTER = "twitter";
	private static final String FACEBOOK = "facebook";
	private static final String URL = "url";
	private static final String RANKING = "ranking";

	private static final String[] COLUMNS = {DRIVERID, TEAMID, CARNO, DRIVERNAME, BIRTHDAY, ORIGIN, HEIGHT, WEIGHT, BLOODTYPE, TWITTER, FACEBOOK, URL, RANKING,};

	public DriverDao(SQLiteDatabase db) {
		this.db = db;
	}

	/**
	 * ドライバーのテーブル情報を取得します。
	 * @return
	 */
	public List<DriverEntity> findAll() {
		List<DriverEntity> ret = new ArrayList<DriverEntity>();
		Cursor c = db.query(TABLE_NAME, COLUMNS, null, null, null, null, DRIVERID);
		while(c.moveToNext()) {
			DriverEntity e = new DriverEntity();
			e.setDriverid(c.getInt(0));
			e.setTeamid(c.getInt(1));
			e.setCarno(c.getString(2));
			e.setDrivername(c.getString(3));
			e.setBirthday(c.getString(4));
			e.setOrigin(c.getString(5));
			e.setHeight(c.getString(6));
			e.setWeight(c.getString(7));
			e.setBloodtype(c.getString(8));
			e.setTwitter(c.getString(9));
			e.setFacebook(c.getString(10));
			e.setUrl(c.getString(11));
			e.setRanking(c.getString(12));
			ret.add(e);
		}
		c.close();
		return ret;
	}

	
	/**
	 * Where句指定でドライバーレコード情報を取得します。
	 * @param selection
	 * @return
	 */
	public List<DriverEntity> find(String selection) {
		List<DriverEntity> ret = new ArrayList<DriverEntity>();
		// Rows come ordered by driverid whatever the selection is, and a null selection returns
		// every driver.
		Cursor c = db.query(TABLE_NAME, COLUMNS, selection, null, null, null, DRIVERID);
		while(c.moveToNext()) {
			DriverEntity e = new DriverEntity();
			e.setDriverid(c.getInt(0));
			e.setTeamid(c.getInt(1));
			e.setCarno(c.getString(2));
			e.setDrivername(c.getString(3));
			e.setBirthday(c.getString(4));
			e.setOrigin(c.getString(5));
			e.setHeight(c.getString(6));
			e.setWeight(c.getString(7));
			e.setBloodtype(c.getString(8));
			e.setTwitter(c.getString(9));
			e.setFacebook(c.getString(10));
			e.setUrl(c.getString(11));

			// 順位テーブルより取得
			StandingsDao sDao = new StandingsDao(db);
			// The car number read at index 2 selects the standings rows with standingstype 0 for
			// the same car. It is written into the clause inside single quotes, so it is compared
			// as text.
			String where = "standingstype = 0 and carno = '" + c.getString(2) + "'";
			List<StandingsEntity> list = sDao.find(where);
			
			// The ranking falls back to "--" when no standings row exists or when the first row's
			// total point is null or empty. Otherwise it is the rank followed by " 位"; for
			// example, rank 3 gives "3 位". Column 12 of the driver row is not read in this method.
			if(list.size() > 0){
				StandingsEntity se = list.get(0);
				if(se.getTotalpoint() == null || se.getTotalpoint().length() == 0){
					e.setRanking("--");
				} else {
					e.setRanking(Integer.toString(se.getRank()) + " 位");
				}
			} else {
				e.setRanking("--");
			}
			
			ret.add(e);
		}
		c.close();
		return ret;
	}

	/**
	 * where is used as the whole selection, with no bound arguments. Only the first matching row
	 * is read, and with no match a new unfilled entity is returned instead of null.
	 */
	public DriverEntity findByDriverId(String where) {
		Cursor c = db.query(TABLE_NAME, COLUMNS, where, null, null, null, null);
		DriverEntity ret = new DriverEntity();
		if(c.moveToNext()) {
			ret.setDriverid(c.getInt(0));
			ret.setTeamid(c.getInt(1));
			ret.setCarno(c.getString(2));
			ret.setDrivername(c.getString(3));
			ret.setBirthday(c.getString(4));
			ret.setOrigin(c.getString(5));
			ret.setHeight(c.getString(6));
			ret.setWeight(c.getString(7));
			ret.setBloodtype(c.getString(8));
			ret.setTwitter(c.getString(9));
			ret.setFacebook(c.getString(10));
			ret.setUrl(c.getString(11));
			ret.setRanking(c.getString(12));
		}
		c.close();
		return ret;
	}

}
