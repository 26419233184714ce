/*
 * Streams live lap data for one car over a WebSocket and mirrors it into a list adapter.
 * doInBackground reads host and port from the default shared preferences, opens a socket whose
 * path ends in the car number, and registers a listener. On the socket thread, the listener
 * rebuilds or updates personallist from each JSON message and publishes the message type. On the
 * UI thread, onProgressUpdate refills the adapter from personallist for the handled types.
 * doInBackground returns once the connect attempt ends, with 1 or a negative code; messages keep
 * arriving until onCancelled or a cancelled check disconnects the socket.
 */
package jp.cyvonex.superformula.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.neovisionaries.ws.client.OpeningHandshakeException;
import com.neovisionaries.ws.client.StatusLine;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFactory;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.cyvonex.superformula.adapter.LiveListPersonalAdapter;
import jp.cyvonex.superformula.entity.PersonalEntity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Progress values are message types as strings; the Long result is the connect status code.
 */
public class PersonalLiveHepler extends AsyncTask<String, String, Long> {

    private Context context;

    private LiveListPersonalAdapter pAdapter;

    /**
     * Connect attempts give up after 1000 ms.
     */
    private WebSocketFactory factory = new WebSocketFactory().setConnectionTimeout(1000);
    private WebSocket ws;

    private String carno;

    //Data: changed on the socket thread while the UI thread walks it, so each walk reads a snapshot
    private CopyOnWriteArrayList<PersonalEntity> personallist;

    /**
     * Listener
     */
    public interface PersonalLiveHeplerCallback {
        void postExecute(Long result);
    }
    private PersonalLiveHeplerCallback callback = null;

    public PersonalLiveHepler(Context context, String carno, LiveListPersonalAdapter pAdapter, PersonalLiveHeplerCallback callback) {

        this.context = context;
        this.carno = carno;
        this.pAdapter = pAdapter;
        this.callback = callback;

    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }


    @Override
    protected void onPostExecute(Long result) {
        super.onPostExecute(result);
        callback.postExecute(result);
    }

    @Override
    protected void onProgressUpdate(String... values) {

        // Only a full list (type 0) or a single-lap update (1, 2, 3, K, L, I) changes
        // personallist, so only those types redraw. Other types, such as R, pass through without
        // touching the adapter.
        String type = values[0];
        if(!(type.equals("0") || type.equals("1") || type.equals("2") || type.equals("3")
                || type.equals("K") || type.equals("L") || type.equals("I"))){
            super.onProgressUpdate(values);
            return;
        }

        // The adapter is rebuilt in full on every handled message rather than patched in place.
        LiveListPersonalAdapter pAdapter = this.pAdapter;
        pAdapter.clear();

        try{

            for (PersonalEntity l : this.personallist) {
                pAdapter.add(l);
            }

        }catch(Exception e) {
            // Any exception while copying is printed, and the adapter keeps only the entries added
            // before it.
            System.out.println(e.getStackTrace());
        }

        super.onProgressUpdate(values);
    }

    @Override
    protected Long doInBackground(String... strings) {

        try {

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            String ip = prefs.getString("IP", "live-timing.example");
            String port = prefs.getString("PORT2", "9002");

            ws = factory.createSocket("ws://" + ip + ":" + port + "/" + carno);

            ws.addListener(new WebSocketAdapter() {
                @Override
                public void onConnected(WebSocket websocket, Map<String, List<String>> headers) throws Exception {
                    super.onConnected(websocket, headers);
                }

                @Override
                public void onTextMessage(WebSocket websocket, String text) throws Exception {

                    // Checked on every message because cancelling the task does not stop the
                    // socket thread. The first message after cancellation disconnects the socket
                    // and is dropped.
                    if(isCancelled()){
                        if(ws.isOpen()){
                            ws.disconnect();
                        }
                        return;
                    }

                    Locale locale = Locale.getDefault();
                    boolean isJP = Locale.JAPAN.equals(locale);

                    // Only val[0], the message type, is set; the other two slots stay null.
                    String[] val = new String[3];
                    JSONObject jObject = new JSONObject(text);
                    String type = jObject.getString("type");
                    val[0] = type;

                    if (type.equals("R")) {
                        // RaceControl messages are not handled
                    } else if (type.equals("0")) { // full lap list

                        // A type 0 message replaces the whole list, discarding earlier laps along
                        // with any single-lap updates applied to them.
                        personallist = new CopyOnWriteArrayList<PersonalEntity>();

                        JSONArray jsonArray = jObject.getJSONArray("rows");
                        // Rows are walked from last to first, so the list holds them in reverse
                        // array order: rows for laps 1, 2, 3 become 3, 2, 1.
                        for (int i = (jsonArray.length() - 1); i >= 0; i--) {

                            JSONObject jsonObj = jsonArray.getJSONObject(i);

                            PersonalEntity entity = new PersonalEntity();

                            entity.setSec1time(jsonObj.getString("SEC1_TIME"));
                            entity.setSec2time(jsonObj.getString("SEC2_TIME"));
                            entity.setSec3time(jsonObj.getString("SEC3_TIME"));
                            entity.setSec4time(jsonObj.getString("SEC4_TIME"));
                            entity.setLaptime(jsonObj.getString("LAP_TIME"));
                            entity.setLaps(jsonObj.getInt("LAPS"));
                            entity.setTire(jsonObj.getString("TIRE"));
                            entity.setSpeed(jsonObj.getString("SPEED"));
                            entity.setPit(jsonObj.getString("PIT"));

                            personallist.add(entity);

                        }

                    } else if (
                            type.equals("1") || type.equals("2") ||
                                    type.equals("3") || type.equals("K") || type.equals("L") || type.equals("I")
                            ) { // single lap update

                        // A single-lap message is matched on LAPS: an existing lap is overwritten
                        // in place, otherwise a new entry is added.
                        boolean isMatch = false;
                        for (PersonalEntity pe : personallist) {
                            if (pe.getLaps() == jObject.getInt("LAPS")) {

                                //Overwrite
                                pe.setSec1time(jObject.getString("SEC1_TIME"));
                                pe.setSec2time(jObject.getString("SEC2_TIME"));
                                pe.setSec3time(jObject.getString("SEC3_TIME"));
                                pe.setSec4time(jObject.getString("SEC4_TIME"));
                                pe.setLaptime(jObject.getString("LAP_TIME"));
                                pe.setLaps(jObject.getInt("LAPS"));
                                pe.setTire(jObject.getString("TIRE"));
                                pe.setSpeed(jObject.getString("SPEED"));
                                pe.setPit(jObject.getString("PIT"));

                                isMatch = true;
                                break;
                            }
                        }

                        if (!isMatch) {
                            //Add
                            PersonalEntity pe = new PersonalEntity();
                            pe.setSec1time(jObject.getString("SEC1_TIME"));
                            pe.setSec2time(jObject.getString("SEC2_TIME"));
                            pe.setSec3time(jObject.getString("SEC3_TIME"));
                            pe.setSec4time(jObject.getString("SEC4_TIME"));
                            pe.setLaptime(jObject.getString("LAP_TIME"));
                            pe.setLaps(jObject.getInt("LAPS"));
                            pe.setTire(jObject.getString("TIRE"));
                            pe.setSpeed(jObject.getString("SPEED"));
                            pe.setPit(jObject.getString("PIT"));

                            // Inserting at index 0 keeps the newest-first order of a type 0 list;
                            // for example, lap 21 added to 20, 19, ... gives 21, 20, 19, ...
                            personallist.add(0, pe);

                        }

                    }

                    // Every parsed message is published, handled or not; onProgressUpdate decides
                    // by type whether to redraw.
                    publishProgress(val);

                }
            });

            try {

                // connect blocks until the opening handshake succeeds or fails. On success the
                // task finishes with 1 while the listener keeps receiving messages.
                ws.connect();
                return (long)1;

            } catch (OpeningHandshakeException e) {

                // ステータスライン
                StatusLine sl = e.getStatusLine();
                // Prints the refused handshake's status line and then its headers to standard
                // output; a header with no values is printed as its name alone.
                System.out.println("=== ステータス・ライン ===");
                System.out.format("HTTP バージョン    = %s\n", sl.getHttpVersion());
                System.out.format("ステータス・コード = %d\n", sl.getStatusCode());
                System.out.format("理由               = %s\n", sl.getReasonPhrase());

                // HTTP ヘッダー
                Map<String, List<String>> headers = e.getHeaders();
                System.out.println("=== HTTP ヘッダー ===");
                for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                    // ヘッダー名
                    String name = entry.getKey();

                    // ヘッダー値（複数）。
                    List<String> values = entry.getValue();

                    if (values == null || values.size() == 0) {
                        // 値なしの場合はヘッダー名だけ出力。
                        System.out.println(name);
                        continue;
                    }

                    for (String value : values) {
                        // HTTP ヘッダー名と値のペア。
                        System.out.format("%s: %s\n", name, value);
                    }
                }
                // A refused handshake is a WebSocket failure too.
                return (long)-1;

            } catch (WebSocketException e) {

                System.out.format(" WebSocketExeption %s\n", e.getMessage());
                // Error codes: -1 for a WebSocket failure, -2 for any other connect failure, -3
                // for a failure while setting up. onPostExecute reports the code, on the UI thread,
                // unless the task is cancelled.
                return (long)-1;

            } catch (Exception e) {

                System.out.format("Eception %s\n", e.getMessage());
                return (long)-2;
            }

        }catch(Exception e){
            return (long)-3;
        }

    }

    @Override
    public void onCancelled() {
        super.onCancelled();

        // Disconnects only an open socket; ws is still null if cancellation comes before
        // createSocket has run.
        if(ws != null && ws.isOpen()){
            ws.disconnect();
        }

    }


}
