/*
 * Stores and reads news rows in the NEWS table as NewsEntity objects, including the thumbnail as a
 * byte blob. The readers copy cursor columns by the positions fixed in COLUMNS, and insert writes
 * the same nine columns by name. isNews and the two delete methods let a caller check for rows or
 * remove them before inserting.
 */
package jp.cyvonex.superformula.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import jp.cyvonex.superformula.entity.NewsEntity;

public class NewsDao {
	private SQLiteDatabase db;
	private static final String TABLE_NAME = "NEWS";
	private static final String NEWSID = "newsid";
	private static final String NEWSTYPE = "newstype";
	private static final String TITLE = "title";
	private static final String LINK = "link";
	private static final String NEWSDATE = "newsdate";
	private static final String NEWSTEXT = "newstext";
	private static final String AUTHOR = "author";
	private static final String IMAGEURL = "imageurl";
	private static final String THUMBNAIL = "thumbnail";
	private static final String[] COLUMNS = {NEWSID, NEWSTYPE, TITLE, LINK, NEWSDATE, NEWSTEXT, AUTHOR, IMAGEURL, THUMBNAIL};

	public NewsDao(SQLiteDatabase db) {
		this.db = db;
	}

	public List<NewsEntity> findAll() {
		List<NewsEntity> ret = new ArrayList<NewsEntity>();
		Cursor c = db.query(TABLE_NAME, COLUMNS, null, null, null, null, NEWSID);
		while(c.moveToNext()) {
			NewsEntity e = new NewsEntity();
			e.setNewsId(c.getString(0));
			e.setNewsType(c.getInt(1));
			e.setTitle(c.getString(2));
			e.setLink(c.getString(3));
			e.setNewsDate(c.getString(4));
			e.setNewsText(c.getString(5));
			e.setAuthor(c.getString(6));
			e.setImageUrl(c.getString(7));
			e.setThumbnail(c.getBlob(8));
			ret.add(e);
		}
		c.close();
		return ret;
	}
	
	/**
	 * selection, orderby and limit go to the query as written, with no bound arguments. A null
	 * value for any of them means, in turn, no filter, no set order, or no row limit.
	 */
	public List<NewsEntity> find(String selection, String orderby, String limit) {
		List<NewsEntity> ret = new ArrayList<NewsEntity>();
		Cursor c = db.query(TABLE_NAME, COLUMNS, selection, null, null, null, orderby, limit);
		while(c.moveToNext()) {
			NewsEntity e = new NewsEntity();
			e.setNewsId(c.getString(0));
			e.setNewsType(c.getInt(1));
			e.setTitle(c.getString(2));
			e.setLink(c.getString(3));
			e.setNewsDate(c.getString(4));
			e.setNewsText(c.getString(5));
			e.setAuthor(c.getString(6));
			e.setImageUrl(c.getString(7));
			e.setThumbnail(c.getBlob(8));
			ret.add(e);
		}
		c.close();
		return ret;
	}

	/**
	 * The id is bound as an argument, and only the first match is read. With no match, an empty
	 * new entity comes back, so isNews is the way to learn whether the row exists.
	 */
	public NewsEntity findByNewsId(String newsId) {
		String where = NEWSID + "= ?";
		Cursor c = db.query(TABLE_NAME, COLUMNS, where, new String[]{String.valueOf(newsId)}, null, null, null);
		NewsEntity ne = new NewsEntity();
		if(c.moveToNext()) {
			ne.setNewsId(c.getString(0));
			ne.setNewsType(c.getInt(1));
			ne.setTitle(c.getString(2));
			ne.setLink(c.getString(3));
			ne.setNewsDate(c.getString(4));
			ne.setNewsText(c.getString(5));
			ne.setAuthor(c.getString(6));
			ne.setImageUrl(c.getString(7));
			ne.setThumbnail(c.getBlob(8));
		}
		c.close();
		return ne;
	}

	public Boolean isNews(String newsId) {
		Boolean ret = false;
		// COUNT(*) without grouping yields exactly one row, so the result is true for any count of
		// 1 or more.
		String[] cols = new String[]{"COUNT(*) CNT"};
		String where = NEWSID + "= ?";
		Cursor c = db.query(TABLE_NAME, cols, where, new String[]{String.valueOf(newsId)}, null, null, null);
		if(c.moveToNext()) {
			if(c.getInt(0) > 0) {
				ret = true;
			}
		}
		c.close();
		return ret;
	}
	
	public long insert(NewsEntity ne) {
		ContentValues cv = new ContentValues();
		cv.put(NEWSID, ne.getNewsId());
		cv.put(NEWSTYPE, ne.getNewsType());
		cv.put(TITLE, ne.getTitle());
		cv.put(LINK, ne.getLink());
		cv.put(NEWSDATE, ne.getNewsDate());
		cv.put(NEWSTEXT, ne.getNewsText());
		cv.put(AUTHOR, ne.getAuthor());
		cv.put(IMAGEURL, ne.getImageUrl());
		cv.put(THUMBNAIL, ne.getThumbnail());
		// SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
		return db.insert(TABLE_NAME, null, cv);
	}

	/**
	 * すべての行を削除します。
	 * @return 削除行数
	 */
	public int delete() {
		// A null where clause deletes every row, and the result is the number of rows removed.
		return db.delete(TABLE_NAME, null, null);
	}
	
	/**
	 * 条件指定で削除します。
	 * @param newsId 記事ID
	 * @return 削除行数
	 */
	public int delete(int newsId) {
		// newsId is an int, so it goes into the clause as a bare number.
		String whereClause = NEWSID + "=" + newsId;
		return db.delete(TABLE_NAME, whereClause, null);
	}
}
