/*
 * Loads championship standings rows of one type from the local SQLite database on a background
 * thread, then fills two list adapters with them, one for names and one for data. The caller
 * supplies the activity, both adapters, the callback and the type. onPreExecute relabels the name
 * column header before the query runs. doInBackground queries and publishes one batch,
 * onProgressUpdate replaces the adapters' contents on the UI thread, and onPostExecute then
 * notifies the callback.
 */
package jp.cyvonex.superformula.helper;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.widget.TextView;

import java.util.List;

import jp.cyvonex.superformula.R;
import jp.cyvonex.superformula.adapter.StandingsDataAdapter;
import jp.cyvonex.superformula.adapter.StandingsNameAdapter;
import jp.cyvonex.superformula.dao.StandingsDao;
import jp.cyvonex.superformula.entity.StandingsEntity;

/**
 * Takes String params but never reads them; the query filter comes only from the standingsType
 * given to the constructor.
 */
public class StandingsViewHelper extends AsyncTask<String, StandingsEntity, Long>{

	/** 指定されたコンテキスト。 */
	private Context context = null;

	/** 対象Activity。 */
	private Activity activity = null;

	/** ドライバーリスト用アダプター。 */
	private StandingsNameAdapter nAdapter;

	/** タイムリスト用アダプター。 */
	private StandingsDataAdapter dAdapter;

	/** コールバック。*/
	private StandingsViewHelperCallback callback = null;

	/** ｽﾀﾝﾀﾞｰﾃﾞｨﾝｸﾞﾀｲﾌﾟ。 */
    private int standingsType;


	/**
	 * コンストラクタ。
	 *
	 * @param context アプリケーションコンテキスト
	 * @param act アクティビティ
	 * @param nAdapter 名前リスト用アダプター
	 * @param dAdapter 結果リスト用アダプター
	 * @param callback コールバック
	 * @param standingsType standingsType
	 */
	public StandingsViewHelper(Context context, Activity act,StandingsNameAdapter nAdapter, StandingsDataAdapter dAdapter, StandingsViewHelperCallback callback,int standingsType) {
		this.context = context;
		this.activity = act;
		this.nAdapter = nAdapter;
		this.dAdapter = dAdapter;
		this.callback = callback;
		this.standingsType = standingsType;
	}

	/**
	 * プレリミナリ処理の実装。
	 */
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// チーム選択モードならタイトル変更
		if(standingsType == 1){
			TextView tv = (TextView)activity.findViewById(R.id.tvName);
			tv.setText("TEAM");
		}
	}

	/**
	 * ポストExecute処理の実装。
	 */
	@Override
	protected void onPostExecute (Long result){
		super.onPostExecute(result);
		// Passes a fixed 1 to the callback; the Long result from doInBackground is null and is not
		// used.
		callback.postExecute(1L);
	}


	/**
	 * UIスレッドを触る処理の実装。
	 */
	@Override
	protected void onProgressUpdate(StandingsEntity... resultList) {

		// Clearing first makes each publish replace the lists rather than append, so rows never
		// appear twice.
		dAdapter.clear();
		nAdapter.clear();
		for (int i = 0; i < resultList.length; i++) {
			// Slots past the last query row stay null in the fixed-size array and are skipped
			// here.
			if (resultList[i] != null) {
				nAdapter.add(resultList[i]);
				dAdapter.add(resultList[i]);
			}
		}
		super.onProgressUpdate(resultList);
	}

	/**
	 * バックグラウンド処理の実装。
	 * ここではDB接続を行う。
	 */
	@Override
	protected Long doInBackground(String... params) {

		//DB接続
		DatabaseHelper mDbHelper = new DatabaseHelper(activity, "sf.db");
		SQLiteDatabase db = mDbHelper.openDataBase();
		StandingsDao dao = new StandingsDao(db);
		List<StandingsEntity> list = dao.find("standingstype = " + standingsType);
		// Closing before publishing is possible because the rows are already held in the returned
		// entity list.
		db.close();

		// Fixed at 30 slots, filled from index 0 in query order.
		StandingsEntity entity[] = new StandingsEntity[30];
		int i = 0;
		for (StandingsEntity e : list) {
			entity[i] = e;
			i++;
		}

		publishProgress(entity);
		return null;
	}

	/**
	 * キャンセルされた時の処理。
	 */
	public void onCancelled(){
		super.onCancelled();
	}

	/** コールバックインターフェース。 */
	public interface StandingsViewHelperCallback {

		/**
		 * ポストExecute処理。
		 * @param recNum 処理結果recNum
		 */
		void postExecute(Long recNum);
	}
}
