package jp.cyvonex.superformula.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import jp.cyvonex.superformula.entity.YoutubeEntity;

/**
 * youtube DAOクラス
 */
public class YoutubeDao {
	private SQLiteDatabase db;
	private static final String TABLE_NAME = "youtube";
	private static final String VID = "vid";
	private static final String TITLE = "title";
	private static final String IMAGEURL = "imageurl";
	private static final String VDATE = "vdate";
	private static final String VTEXT = "vtext";
	private static final String THUMBNAIL = "thumbnail";
	/**
	 * This order sets the cursor indexes 0 to 5. thumbnail, at index 5, is read as a blob.
	 */
	private static final String[] COLUMNS = {VID, TITLE, IMAGEURL, VDATE, VTEXT, THUMBNAIL};

	public YoutubeDao(SQLiteDatabase db) {
		this.db = db;
	}

	/**
	 * All three arguments go straight to the query. A null or empty selection means no filter, a
	 * null orderby means no set order, and a null limit means no row limit.
	 */
	public List<YoutubeEntity> find(String selection, String orderby, String limit) {
		List<YoutubeEntity> ret = new ArrayList<YoutubeEntity>();
		Cursor c = db.query(TABLE_NAME, COLUMNS, selection, null, null, null, orderby, limit);
		while(c.moveToNext()) {
			YoutubeEntity e = new YoutubeEntity();
			e.setVid(c.getString(0));
			e.setTitle(c.getString(1));
			e.setImageurl(c.getString(2));
			e.setVdate(c.getString(3));
			e.setVtext(c.getString(4));
			e.setThumbnail(c.getBlob(5));
			ret.add(e);
		}
		c.close();
		return ret;
	}

	/**
	 * Counts rows with this vid and returns true when there is at least one. vid is bound as an
	 * argument.
	 */
	public Boolean isYoutube(String vid) {
		Boolean ret = false;
		String[] cols = new String[]{"COUNT(*) CNT"};
		String where = VID + "= ?";
		Cursor c = db.query(TABLE_NAME, cols, where, new String[]{vid}, null, null, null);
		if(c.moveToNext()) {
			if(c.getInt(0) > 0) {
				ret = true;
			}
		}
		c.close();
		return ret;
	}

	/**
	 * Every field is written, nulls included. Returns the new row id, or -1 when the insert fails.
	 */
	public long insert(YoutubeEntity ye) {
		ContentValues cv = new ContentValues();
		cv.put(VID, ye.getVid());
		cv.put(TITLE, ye.getTitle());
		cv.put(IMAGEURL, ye.getImageurl());
		cv.put(VDATE, ye.getVdate());
		cv.put(VTEXT, ye.getVtext());
		cv.put(THUMBNAIL, ye.getThumbnail());
		return db.insert(TABLE_NAME, null, cv);
	}
}
