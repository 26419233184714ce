/*
 * Runs a one-shot background sync when the loader starts, using shared preferences as the record
 * of what was fetched before. It first stores the server access point settings, then compares two
 * remote version strings with stored markers and replaces the matching local database files when
 * they differ. Once sf.db is open through setDatabase, which fills the shared db field, it imports
 * feed news items and video search results that are not yet stored, saving thumbnails as PNG
 * bytes. Every return path of loadInBackground closes db; all network helpers swallow their errors
 * and return an empty or null result instead.
 */
package jp.cyvonex.superformula.loader;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.support.v4.content.AsyncTaskLoader;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import jp.cyvonex.superformula.R;
import jp.cyvonex.superformula.dao.NewsDao;
import jp.cyvonex.superformula.dao.YoutubeDao;
import jp.cyvonex.superformula.entity.NewsEntity;
import jp.cyvonex.superformula.entity.YoutubeEntity;
import jp.cyvonex.superformula.helper.DatabaseHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;
import org.jsoup.select.Elements;

/**
 * Loader whose Boolean result marks completion only: every return in loadInBackground yields true,
 * and failures appear either as skipped steps or as an exception thrown from setDatabase.
 */
public class InitialLoaderAsyncTask extends AsyncTaskLoader<Boolean> {

    /**
     * Kept for preferences, drawable resources and database file paths.
     */
    private Context context = null;
    /**
     * Prefix for every app endpoint; paths such as "data/app/version" are appended directly, so it
     * must end with a slash.
     */
    private String baseURL = "http://app.example/";
    private DatabaseHelper mDbHelper;
    /**
     * Assigned only by setDatabase and closed by loadInBackground before each return, so it must
     * not be used after the load finishes.
     */
    private SQLiteDatabase db;

    public InitialLoaderAsyncTask(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Steps run in a fixed order: access point settings, sf.db version check, tcr.db version
     * check, then news and video import. An empty version reply ends the load early, so news and
     * videos are skipped for that run.
     */
    @Override
    public Boolean loadInBackground() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        JSONObject jsonObject = getJsonObjectData(baseURL + "data/app/accesspoint");
        // getJsonObjectData never returns null and hands back an empty object on any failure, so
        // length 0 covers network errors, non-200 replies, an empty body and bad JSON alike.
        if (jsonObject == null || jsonObject.length() == 0) {
            sharedPreferences.edit().putString("IP", "app.example").commit();
            sharedPreferences.edit().putString("PORT1", "8001").commit();
            sharedPreferences.edit().putString("PORT2", "8002").commit();
            sharedPreferences.edit().putString("SOUND", "rtmp://203.0.113.10/live/stream").commit();
        } else {
            try {
                // getString throws when a key is missing, so if PORT2 is absent, IP and PORT1 are
                // committed first and then all four are overwritten with the defaults in the
                // catch.
                sharedPreferences.edit().putString("IP", jsonObject.getString("IP")).commit();
                sharedPreferences.edit().putString("PORT1", jsonObject.getString("PORT1")).commit();
                sharedPreferences.edit().putString("PORT2", jsonObject.getString("PORT2")).commit();
                sharedPreferences.edit().putString("SOUND", jsonObject.getString("SOUND")).commit();
            } catch (Exception e) {
                sharedPreferences.edit().putString("IP", "app.example").commit();
                sharedPreferences.edit().putString("PORT1", "8001").commit();
                sharedPreferences.edit().putString("PORT2", "8002").commit();
                sharedPreferences.edit().putString("SOUND", "rtmp://203.0.113.10/live/stream").commit();
            }
        }
        // On first run the marker is "1.0.0", so any other served string triggers a download.
        String currentVersion = sharedPreferences.getString("version", "1.0.0");
        String servingVersion = getTextData(baseURL + "data/app/version");
        // An empty string is what getTextData returns on failure; the existing sf.db is still
        // opened, created empty through setDatabase if absent, then closed.
        if (servingVersion == null || servingVersion.length() == 0) {
            setDatabase();
            db.close();
            return true;
        }
        // Plain string inequality rather than ordering, so any difference triggers a download,
        // including "1.10.0" versus "1.9.0" or a lower served version.
        if (!currentVersion.equals(servingVersion)) {
            //Database File DL
            if (downloadDatabase(baseURL + "data/app/sf.db", "sf.db")) {
                // The marker advances only when download and rename both succeed, so a failed
                // download is tried again on the next load.
                sharedPreferences.edit().putString("version", servingVersion).commit();
            }
        }

        // tcr.db has its own marker key, so the two files update independently.
        String preTcrVersion = sharedPreferences.getString("TCRversion", "1.0.0");
        String newTcrVersion = getTextData(baseURL + "data/app/tcr_version");
        if (newTcrVersion == null || newTcrVersion.length() == 0) {
            setDatabase();
            db.close();
            return true;
        }
        if (!preTcrVersion.equals(newTcrVersion)) {
            //Database File DL
            if (downloadDatabase(baseURL + "data/app/tcr.db", "tcr.db")) {
                sharedPreferences.edit().putString("TCRversion", newTcrVersion).commit();
            }
        }
        // Opened only after both downloads so a freshly renamed sf.db is the one read and written.
        setDatabase();
        List<NewsEntity> newsList = getNews("http://news.example/apf/ap/rss.php");
        NewsDao newsDao = new NewsDao(db);
        for (NewsEntity entity : newsList) {
            // Items are keyed by their link text, so an item already stored is skipped and its
            // thumbnail is not fetched again.
            if (newsDao.isNews(entity.getNewsId())) {
                continue;
            }
            // An item with no image tag yields an empty string from getNews, and the bundled
            // default_home drawable is stored as its thumbnail instead.
            if (entity.getImageUrl().length() == 0) {
                entity.setThumbnail(getBitmapAsByteArray(BitmapFactory.decodeResource(context.getResources(), R.drawable.default_home)));
            } else {
                // If the image request or decode fails, getImageData returns null and
                // getBitmapAsByteArray passes null on, so the entity is inserted with a null
                // thumbnail.
                Bitmap newsThumbnail = getImageData(entity.getImageUrl());
                byte[] bytes = getBitmapAsByteArray(newsThumbnail);
                entity.setThumbnail(bytes);
            }
            newsDao.insert(entity);
        }
        //Set youtube data
        List<YoutubeEntity> youtubes = getYoutube("https://www.googleapis.com/youtube/v3/search?part=id,snippet&type=video&channelId=YOUR_CHANNEL_ID&maxResults=50&order=date&key=YOUR_API_KEY");
        YoutubeDao youtubeDao = new YoutubeDao(db);
        for (YoutubeEntity youtubeEntity : youtubes) {
            // Deduplicated by video id, like news by link.
            if (youtubeDao.isYoutube(youtubeEntity.getVid())) {
                continue;
            }
            // Unlike news, a video without an image URL keeps whatever thumbnail the entity starts
            // with rather than a default.
            if (youtubeEntity.getImageurl().length() > 0) {
                Bitmap youIm = getImageData(youtubeEntity.getImageurl());
                youtubeEntity.setThumbnail(getBitmapAsByteArray(youIm));
            }
            youtubeDao.insert(youtubeEntity);
        }
        db.close();
        return true;
    }

    /**
     * Forces a fresh load every time the loader starts, so each start repeats the full sync.
     */
    @Override
    protected void onStartLoading() {
        forceLoad();
    }

    /**
     * url文字列からJSONObjectを取得します。
     *
     * @param url
     * @return JSONObject
     */
    private JSONObject getJsonData(String url) {
        // Returned unchanged when the request fails; unlike the two sibling readers, an empty 200
        // body is still parsed, which throws JSONException and also leaves this empty object.
        JSONObject jo = new JSONObject();
        HttpURLConnection con = null;
        InputStream is = null;
        ByteArrayOutputStream bo = null;
        DataInputStream dis = null;
        try {
            con = (HttpURLConnection) (new URL(url)).openConnection();
            // Only the connect timeout is set; reading the body has no timeout here.
            con.setConnectTimeout(5000);
            con.connect();
            // Any status other than 200 skips reading and returns the empty object.
            if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                is = con.getInputStream();
                dis = new DataInputStream(is);
                byte[] buffer = new byte[4096];
                int len = 0;
                bo = new ByteArrayOutputStream();
                // Collects the whole body in memory in 4096-byte chunks until end of stream.
                while ((len = dis.read(buffer)) != -1) {
                    if (len > 0) {
                        bo.write(buffer, 0, len);
                    }
                }
                dis.close();
                dis = null;
                is.close();
                is = null;
                // new String uses the platform default charset to decode the body.
                jo = new JSONObject(new String(bo.toByteArray()));
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Runs on success and on every caught failure, releasing the connection.
            if (con != null) {
                con.disconnect();
            }
        }
        return jo;
    }

    /**
     * Array counterpart of getJsonObjectData: an empty array stands for a failed request, a
     * non-200 status, an empty body or unparsable text.
     */
    private JSONArray getJsonArrayData(String url) {
        JSONArray ja = new JSONArray();
        HttpURLConnection con = null;
        InputStream is = null;
        ByteArrayOutputStream bo = null;
        DataInputStream dis = null;
        try {
            con = (HttpURLConnection) (new URL(url)).openConnection();
            con.setConnectTimeout(5000);
            con.connect();
            if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                is = con.getInputStream();
                dis = new DataInputStream(is);
                byte[] buffer = new byte[4096];
                int len = 0;
                bo = new ByteArrayOutputStream();
                while ((len = dis.read(buffer)) != -1) {
                    if (len > 0) {
                        bo.write(buffer, 0, len);
                    }
                }
                dis.close();
                dis = null;
                is.close();
                is = null;
                // Skipping an empty body avoids a JSONException and keeps the empty array.
                if (bo.size() > 0) {
                    ja = new JSONArray(new String(bo.toByteArray()));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
        return ja;
    }

    /**
     * Reads the access point object; an empty body or any failure yields an empty JSONObject,
     * never null.
     */
    private JSONObject getJsonObjectData(String url) {
        JSONObject jo = new JSONObject();
        HttpURLConnection con = null;
        InputStream is = null;
        ByteArrayOutputStream bo = null;
        DataInputStream dis = null;
        try {
            con = (HttpURLConnection) (new URL(url)).openConnection();
            con.setConnectTimeout(5000);
            con.connect();
            if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                is = con.getInputStream();
                dis = new DataInputStream(is);
                byte[] buffer = new byte[4096];
                int len = 0;
                bo = new ByteArrayOutputStream();
                while ((len = dis.read(buffer)) != -1) {
                    if (len > 0) {
                        bo.write(buffer, 0, len);
                    }
                }
                dis.close();
                dis = null;
                is.close();
                is = null;
                if (bo.size() > 0) {
                    jo = new JSONObject(new String(bo.toByteArray()));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
        return jo;
    }

    /**
     * Downloads an RSS feed and turns every item element into a NewsEntity; an IOException returns
     * the items gathered so far, usually none.
     */
    private List<NewsEntity> getNews(String url) {
        HttpURLConnection con = null;
        InputStream is = null;
        DataInputStream dis = null;
        ByteArrayOutputStream bo = null;
        List<NewsEntity> newsList = new ArrayList<>();
        try {
            con = (HttpURLConnection) (new URL(url)).openConnection();
            // Feeds get a longer connect timeout than the JSON endpoints.
            con.setConnectTimeout(8000);
            con.connect();
            if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                is = con.getInputStream();
                dis = new DataInputStream(is);
                byte[] buffer = new byte[4096];
                int len = 0;
                bo = new ByteArrayOutputStream();
                while ((len = dis.read(buffer)) != -1) {
                    if (len > 0) {
                        bo.write(buffer, 0, len);
                    }
                }
                dis.close();
                is.close();
                // The XML parser keeps prefixed tags such as content:encoded; the second argument
                // is Jsoup's base URI, while decoding was already done by new String with the
                // default charset.
                Document doc = Jsoup.parse(new String(bo.toByteArray()), "UTF-8", Parser.xmlParser());
                Elements elements = doc.getElementsByTag("item");
                for (Element element : elements) {
                    NewsEntity entity = new NewsEntity();
                    // Each field's text is parsed again as HTML and its text taken, which strips
                    // markup that arrived escaped, e.g. "&lt;b&gt;Race&lt;/b&gt;" becomes
                    // "<b>Race</b>" and then "Race".
                    String title = Jsoup.parse(element.getElementsByTag("title").text(), "UTF-8").text();
                    String newsText = Jsoup.parse(element.getElementsByTag("content:encoded").text(), "UTF-8").text();
                    // The link serves as both the unique id checked by isNews and the stored link.
                    String newsId = Jsoup.parse(element.getElementsByTag("link").text(), "UTF-8").text();
                    String link = Jsoup.parse(element.getElementsByTag("link").text(), "UTF-8").text();
                    // A missing image tag gives an empty string, which selects the
                    // default-thumbnail branch in loadInBackground.
                    String imgUrl = Jsoup.parse(element.getElementsByTag("image").text(), "UTF-8").text();
                    String pubDate = Jsoup.parse(element.getElementsByTag("pubDate").text(), "UTF-8").text();
                    entity.setTitle(title);
                    entity.setNewsText(newsText);
                    entity.setNewsId(newsId);
                    entity.setLink(link);
                    entity.setNewsDate(pubDate);
                    // Every imported item gets this fixed author label.
                    entity.setAuthor("SERIES OFFICIAL");
                    entity.setImageUrl(imgUrl);
                    newsList.add(entity);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
        return newsList;
    }

    /**
     * Parses a video search response: for each entry in items it reads id.videoId plus title,
     * high-quality thumbnail URL, publish time and description from snippet.
     */
    private List<YoutubeEntity> getYoutube(String url) {
        HttpURLConnection con = null;
        InputStream is = null;
        DataInputStream dis = null;
        ByteArrayOutputStream bo = null;
        List<YoutubeEntity> youtubes = new ArrayList<>();
        try {
            con = (HttpURLConnection) (new URL(url)).openConnection();
            con.setConnectTimeout(5000);
            con.connect();
            if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                is = con.getInputStream();
                dis = new DataInputStream(is);
                byte[] buffer = new byte[4096];
                int len = 0;
                bo = new ByteArrayOutputStream();
                while ((len = dis.read(buffer)) != -1) {
                    if (len > 0) {
                        bo.write(buffer, 0, len);
                    }
                }
                dis.close();
                is.close();
                if (bo.size() > 0) {
                    // Newlines are removed before parsing the JSON text.
                    String youtubeContent = new String(bo.toByteArray()).replaceAll("\n", "");
                    JSONArray items = new JSONObject(youtubeContent).getJSONArray("items");
                    // A missing field in any entry throws JSONException, which is caught outside
                    // the loop, so entries before it are kept and that entry and the rest are
                    // dropped.
                    for (int i = 0; i < items.length(); i++) {
                        YoutubeEntity entity = new YoutubeEntity();
                        JSONObject item = items.getJSONObject(i);
                        JSONObject snippet = item.getJSONObject("snippet");
                        entity.setVid(item.getJSONObject("id").getString("videoId"));
                        entity.setTitle(snippet.getString("title"));
                        entity.setImageurl(snippet.getJSONObject("thumbnails").getJSONObject("high").getString("url"));
                        entity.setVdate(snippet.getString("publishedAt"));
                        entity.setVtext(snippet.getString("description"));
                        youtubes.add(entity);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
        return youtubes;
    }

    /**
     * URLから取得したテキストを行ごとに分割して返却します。
     *
     * @param srcUrl 取得元URL
     * @return 行のリスト
     */
    private List<String> getCsvData(String srcUrl) {
        // Lines come from splitting on "\n" alone, so "a\r\nb\n" gives "a\r" and "b"; String.split
        // drops trailing empty strings, and an empty body or any failure yields an empty list.
        List<String> contents = new ArrayList<>();
        HttpURLConnection con = null;
        InputStream is = null;
        DataInputStream dis = null;
        ByteArrayOutputStream bo = null;
        try {
            con = (HttpURLConnection) (new URL(srcUrl)).openConnection();
            con.setConnectTimeout(8000);
            con.connect();
            if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                is = con.getInputStream();
                dis = new DataInputStream(is);
                byte[] buffer = new byte[4096];
                int len = 0;
                bo = new ByteArrayOutputStream();
                while ((len = dis.read(buffer)) != -1) {
                    if (len > 0) {
                        bo.write(buffer, 0, len);
                    }
                }
                dis.close();
                is.close();
                String dataCsv = new String(bo.toByteArray());
                if (dataCsv.length() > 0) {
                    String[] rows = dataCsv.split("\n");
                    for (String row : rows) {
                        contents.add(row);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
        return contents;
    }

    /**
     * Streams the file to "<database path>.tmp" and renames it over the real database path, so the
     * current file stays in place unless the whole body arrived; returns true only when the rename
     * succeeds.
     */
    private boolean downloadDatabase(String url, String dbName) {
        HttpURLConnection con = null;
        InputStream is = null;
        DataInputStream dis = null;
        OutputStream fos = null;
        boolean isDl = false;
        try {
            con = (HttpURLConnection) (new URL(url)).openConnection();
            con.setConnectTimeout(5000);
            con.connect();
            if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // Both paths come from getDatabasePath, so the temporary file sits next to the
                // target in the app's databases directory.
                String tmp = context.getDatabasePath(dbName).getAbsolutePath() + ".tmp";
                File db = context.getDatabasePath(dbName);
                fos = new FileOutputStream(tmp);
                is = con.getInputStream();
                dis = new DataInputStream(is);
                byte[] buffer = new byte[4096];
                int len = 0;
                while ((len = dis.read(buffer)) != -1) {
                    if (len > 0) {
                        fos.write(buffer, 0, len);
                    }
                }
                fos.flush();
                fos.close();
                fos = null;
                dis.close();
                dis = null;
                is.close();
                is = null;
                // A false rename result makes the method return false, so the caller keeps its old
                // version marker.
                isDl = new File(tmp).renameTo(db);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (con != null) {
                con.disconnect();
            }
            // Closes the output stream when an exception left it open after writing started.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return isDl;
    }

    /**
     * Returns the body with every "\n" removed, e.g. "1.2.0\n" becomes "1.2.0", while "1.2.0\r\n"
     * becomes "1.2.0\r"; on failure or non-200 it returns "", which loadInBackground treats as
     * unavailable.
     */
    private String getTextData(String url) {
        String serverVersion = "";
        HttpURLConnection con = null;
        InputStream is = null;
        ByteArrayOutputStream bo = null;
        DataInputStream dis = null;
        try {
            con = (HttpURLConnection) (new URL(url)).openConnection();
            con.setConnectTimeout(8000);
            con.connect();
            if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                is = con.getInputStream();
                dis = new DataInputStream(is);
                byte[] buffer = new byte[4096];
                int len = 0;
                bo = new ByteArrayOutputStream();
                while ((len = dis.read(buffer)) != -1) {
                    if (len > 0) {
                        bo.write(buffer, 0, len);
                    }
                }
                dis.close();
                dis = null;
                is.close();
                is = null;
                serverVersion = new String(bo.toByteArray());
                serverVersion = serverVersion.replace("\n", "");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
        return serverVersion;
    }

    /**
     * Returns null on a non-200 status or an IOException, and also when BitmapFactory cannot
     * decode the stream.
     */
    private Bitmap getImageData(String src) {
        HttpURLConnection con = null;
        InputStream is = null;
        Bitmap bitmap = null;
        try {
            con = (HttpURLConnection) (new URL(src)).openConnection();
            con.setConnectTimeout(8000);
            con.connect();
            if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                is = con.getInputStream();
                bitmap = BitmapFactory.decodeStream(is);
                is.close();
                is = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
        return bitmap;
    }

    /**
     * BitmapイメージをByte配列に変換します。
     *
     * @param bm 変換対象
     * @return Byte配列
     */
    public static byte[] getBitmapAsByteArray(Bitmap bm) {
        // Null input gives null output, which is how a failed image download becomes a null
        // thumbnail; PNG is lossless, so the quality value of 100 does not change the result.
        if (bm == null) {
            return null;
        }
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        return outputStream.toByteArray();
    }

    /**
     * データベース作成、接続します。
     */
    private void setDatabase() {
        // Only sf.db is opened here; tcr.db is downloaded and versioned by this loader but never
        // opened by it.
        mDbHelper = new DatabaseHelper(context, "sf.db");
        try {
            // Creates the database first if absent, then opens it; an IOException becomes an Error
            // that aborts the load, and SQLException is rethrown unchanged.
            mDbHelper.createEmptyDataBase();
            db = mDbHelper.openDataBase();
        } catch (IOException ioe) {
            //cannot make no-exist db
            throw new Error("Unable to create database");
        } catch (SQLException sqle) {
            throw sqle;
        }
    }
}
