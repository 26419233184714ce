/*
 * Keeps a locally stored radio MP3 in step with a server copy, checking a version text first and
 * downloading only when it differs from the version saved in shared preferences. loadInBackground
 * drives the flow: getTextData fetches the version, and downloadRadio writes the audio into the
 * app's database directory through a temporary file. On success the new version is saved and shown
 * in the tvVol TextView. The view is looked up once in the constructor, so the activity must
 * already have its layout set.
 */
package jp.cyvonex.superformula.loader;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.AsyncTaskLoader;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import jp.cyvonex.superformula.R;

/**
 * Radioをダウンロードする非同期処理クラス。
 */
public class RadioLoaderAsyncTask extends AsyncTaskLoader<Boolean>{

	/** アプリケーションコンテキスト。*/
	private Context context = null;

	/** Activity。 */
	private Activity activity = null;

	/** ベースURL。 */
    private String baseURL = "http://sf-radio.example/";


	/** Volバー。 */
	private TextView vol;


	/**
	 * コンストラクタ。
	 */
	public RadioLoaderAsyncTask(Context context, Activity activity) {
		super(context);
		this.context = context;
		this.activity = activity;
		vol = (TextView)activity.findViewById(R.id.tvVol);
	}


	@Override
	public Boolean loadInBackground() {

	    try{
    		String url = baseURL + "data/radio/version";
    		String version = getTextData(url);
    		if (version == null || version.length() == 0) {
    			// An empty version means the fetch failed or the server did not answer OK; the
    			// stored file, preference and label are left as they are.
    			return true;
    		}
    		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
			String nowVersion = settings.getString("RadioVersion", null);
    		if (version.equals(nowVersion)) {
				// Already current, so only the label is refreshed and nothing is downloaded.
				setVolText(version);
    			return true;
    		}

    		// 実際のラジオデータ入手
    		url = baseURL + "data/radio/sfradio.mp3";
    		boolean ret = downloadRadio(url);
    		if (ret) {
    			// Saved only after the rename succeeded, so a failed or partial download leaves
    			// the old version stored and the next load tries again.
    			settings.edit().putString("RadioVersion", version).commit();
    			setVolText(version);
    		}
	    }catch(Exception e){
	        e.printStackTrace();
	    }
	    // The result is true on every path, including after an exception, so the caller cannot
	    // tell an update from a skipped or failed one.
	    return true;
	}

	/**
	 * Volバーの表示をUIスレッドで更新する。
	 * @param text 表示する文字列
	 */
	private void setVolText(final String text) {
		// The loader runs on a worker thread, so the TextView change is posted to the UI thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				vol.setText(text);
			}
		});
	}

    /**
     * 非同期処理が実行された時のコールバック。
     */
    @Override
    protected void onStartLoading() {
    	// Forces a load on every start, so the version is checked over the network each time the
    	// loader starts.
    	forceLoad();
    }

	/**
	 * MP3ファイルをダウンロードする処理。
	 * @param urlStr URL
	 * @return true:成功 false:失敗
	 */
	private boolean downloadRadio(String urlStr) {

		boolean ret = false;

		HttpURLConnection urlConnection = null;
		OutputStream output = null;
        try {
            URL url = new URL(urlStr);
            urlConnection = (HttpURLConnection) url.openConnection();

            urlConnection.setConnectTimeout(5000);       //接続のタイムアウト
            urlConnection.connect();
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {

            	//ファイル出力用
	            File f = context.getDatabasePath("sfradio.mp3");
	            // Writing to a .tmp sibling and renaming at the end keeps a half-downloaded file
	            // from replacing the existing MP3.
	            File tmp = new File(f.getPath() + ".tmp");
	            output = new FileOutputStream(tmp);

            	// レスポンスデータをOutputStreamに出力
            	InputStream is = urlConnection.getInputStream();
            	DataInputStream dis = new DataInputStream(is);

                byte[] buffer = new byte[1024*4];
                int len = 0;
                // read returns -1 only at end of stream; a zero-length read writes nothing.
                while ((len = dis.read(buffer)) != -1) {
                    if (len > 0) {
                    	output.write(buffer, 0, len);
                    }
                }
                dis.close();
                is.close();
                output.flush();
                output.close();
                // The result is the rename outcome, so a failed rename reports failure even though
                // the data arrived.
                ret = tmp.renameTo(f);
            }
        } catch (IOException e) {
        	 e.printStackTrace();
        } finally {
               if (urlConnection != null)
            	   urlConnection.disconnect();
               // Closes again in case an IOException skipped the close above.
               if (output != null)
            	   try { output.close(); } catch (IOException e) { e.printStackTrace(); }
        }
        return ret;
	}

	private String getTextData(String urlStr){

		// Stays empty when the response is not OK or an IOException occurs, which loadInBackground
		// treats as no version.
		String ret = "";

		HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(urlStr);
            urlConnection = (HttpURLConnection) url.openConnection();

            // The connect timeout here is 8000 ms against 5000 ms for the download; no read
            // timeout is set.
            urlConnection.setConnectTimeout(8000);       //接続のタイムアウト
            urlConnection.connect();
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {

            	// レスポンスデータをOutputStreamに出力
            	InputStream is = urlConnection.getInputStream();
            	DataInputStream dis = new DataInputStream(is);

                byte[] buffer = new byte[1024*4];
                int len = 0;
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                while ((len = dis.read(buffer)) != -1) {
                    if (len > 0) {
                    	baos.write(buffer, 0, len);
                    }
                }
                dis.close();
                dis.close();
                is.close();
                // Decodes the bytes with the platform default charset.
                ret = new String(baos.toByteArray());
                // Only line feeds are removed, so "3\n" becomes "3"; carriage returns and spaces
                // stay.
                ret = ret.replace("\n", "");
            }
        } catch (IOException e) {
        	 e.printStackTrace();
        } finally {
               if (urlConnection != null)
            	   urlConnection.disconnect();
        }
        return ret;
	}
}
