/*
 * Runs a live timing screen as an AsyncTask. The background thread opens a WebSocket, and each
 * JSON message is parsed by its "type" into one shared SessionEntity or into the LiveEntity rows.
 * It then publishes the message head so that onProgressUpdate redraws the matching views on the UI
 * thread. onPreExecute must run first: it binds the views and loads the active race, its circuit
 * and four sector paths from the local database, which later steps index. Car markers animate
 * along those paths, and two Timer/Handler pairs run stopwatch clocks for one selected car and for
 * the leader or fastest lap. carSelect, called from outside, picks the car the stopwatch follows.
 */
package jp.cyvonex.superformula.helper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neovisionaries.ws.client.OpeningHandshakeException;
import com.neovisionaries.ws.client.StatusLine;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.neovisionaries.ws.client.WebSocketFrame;
import com.neovisionaries.ws.client.WebSocketState;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import jp.cyvonex.superformula.R;
import jp.cyvonex.superformula.adapter.LiveListDataAdapter;
import jp.cyvonex.superformula.adapter.LiveListNameAdapter;
import jp.cyvonex.superformula.dao.CircuitDao;
import jp.cyvonex.superformula.dao.RaceDao;
import jp.cyvonex.superformula.dao.SectorDao;
import jp.cyvonex.superformula.entity.CircuitEntity;
import jp.cyvonex.superformula.entity.LiveEntity;
import jp.cyvonex.superformula.entity.RaceEntity;
import jp.cyvonex.superformula.entity.SectorEntity;
import jp.cyvonex.superformula.entity.SectorLapEntity;
import jp.cyvonex.superformula.entity.SessionEntity;
import jp.cyvonex.superformula.live.PathAnimation;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each progress value is a three-string array: the message head, a car number and a time string,
 * and the last two may be null for heads that do not set them. doInBackground returns null and
 * onPostExecute reports 1 whatever it receives, so the Long result carries no data.
 */
public class LiveViewHelper extends AsyncTask<String, String, Long> implements Animation.AnimationListener {
    private Context context;
    private Activity activity;
    /**
     * A connection attempt fails if the TCP connection is not made within 1000 ms; wsOpen then
     * reports -1 to the callback.
     */
    private WebSocketFactory factory = new WebSocketFactory().setConnectionTimeout(1000);

    private ImageView flag, weather;
    private TextView condition, laps, sessionname;
    private TextView fastestno, fastestdriver, fastesttime;
    private TextView sec1no, sec1driver, sec1time;
    private TextView sec2no, sec2driver, sec2time;
    private TextView sec3no, sec3driver, sec3time;
    private TextView sec4no, sec4driver, sec4time;
    private TextView speedno, speeddriver, speedkm;
    private TextView telop, laps0, laps1, best0, best1;

    private TextView swTopCarno, swTopDriver, swTopTime;
    private TextView swTopSec1, swTopSec2, swTopSec3, swTopSec4;
    private ImageView swTopCarImage;
    private TextView swTopSec4Label, swGapLabel, swGap;

    private TextView swCarno, swDriver, swTime;
    private TextView swSec1, swSec2, swSec3, swSec4;
    private TextView swSec4Label, swMessage;
    private ImageView swCarImage;

    private WebSocket ws;
    /**
     * Stays null until the first "0" message arrives. Reordering and full reloads replace the
     * whole reference with a new list. Passing messages change individual rows in place from the
     * socket thread.
     */
    private ArrayList<LiveEntity> livelist;
    /**
     * Holds four path point lists, where index 0 to 3 stands for sector number 1 to 4.
     * onPreExecute fills them in that order, and carMove indexes them by its sectorsort argument.
     */
    private ArrayList<ArrayList<SectorEntity>> sectorList = new ArrayList<ArrayList<SectorEntity>>();
    /**
     * Stores the last known sector times, in seconds, for each car number. They set how long the
     * marker takes over that sector on the car's next lap; entries are created on a car's first
     * passing and never removed.
     */
    private HashMap<String, SectorLapEntity> sectorLap = new HashMap<>();
    /**
     * Holds the RACE_TYPE last applied to the list headers. It starts as "0", which no session
     * type matches, so the first "S" message always sets the header columns; carSelect also reads
     * it to choose the time-attack or race gap logic.
     */
    private String mode = "0";

    // ListView Adapter
    private LiveListNameAdapter nAdapter;
    private LiveListDataAdapter dAdapter;

    // Entity
    private SessionEntity sessionEntity;
    private RaceEntity raceEntity;
    private CircuitEntity circuitEntity;

    /**
     * Epoch milliseconds at which the followed car's clock reads zero. carSelect sets it to 0, and
     * the next sector passing back-dates it by the sector times already driven, so 0 works as "not
     * yet known".
     */
    private long startTime;
    /**
     * Works like startTime, but for the top row's clock in race mode, which only
     * startRaceTopStopWatch sets and reads.
     */
    private long topStartTime;

    /**
     * Receives 1 after the task finishes and -1, -2 or -3 on connection failures; the negative
     * codes are sent from a worker thread.
     */
    private AsyncWebSocketCallback callback = null;

    /**
     * Maps each car number to its marker view on the carlocation_content layout. The tag on each
     * view is 0 for normal and 1 for selected; carSelect toggles it.
     */
    private final HashMap<String, TextView> cars = new HashMap<>();
    /**
     * mTimer ticks the followed car's clock and tTimer ticks the leader's clock in race mode. Each
     * Timer fires on its own thread and posts the text update through the Handler created beside
     * it, so each timer is always paired with a live handler.
     */
    private Timer mTimer = null;
    private Handler mHandler;
    private Timer tTimer = null;
    private Handler tHandler;
    /**
     * Holds the top car's cumulative time at the sector boundary the followed car reaches next.
     * The time-attack clock shows it in swTopTime after its 3 s pause.
     */
    private String nextTargetTime = "";

    /**
     * 処理結果を通知するコールバック
     *
     */
    public interface AsyncWebSocketCallback {
        /**
         * Receives one of these codes: 1 after the background work ends, -1 for a
         * WebSocketException while connecting, -2 for any other exception while connecting, and -3
         * when the socket cannot be set up at all.
         */
        void postExecute(Long aLong);
    }

    /**
     * Only stores its arguments. Views, database data and the socket all come later in
     * onPreExecute and doInBackground, so no other method may be called before the task is
     * executed.
     */
    public LiveViewHelper(Context context, Activity activity,
                          LiveListNameAdapter nAdapter, LiveListDataAdapter dAdapter,
                          AsyncWebSocketCallback callback) {
        this.context = context;
        this.activity = activity;
        this.nAdapter = nAdapter;
        this.dAdapter = dAdapter;
        this.callback = callback;
        sessionEntity = new SessionEntity();
    }

    //非同期処理の前処理
    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before doInBackground. Every view field used later is bound here,
        // so a layout that lacks one of these ids leaves a null field that fails on first use.
        super.onPreExecute();
        fastestno = activity.findViewById(R.id.fastestno);
        fastestdriver = activity.findViewById(R.id.fastestdriver);
        fastesttime = activity.findViewById(R.id.fastesttime);

        sec1no = activity.findViewById(R.id.sec1no);
        sec1driver = activity.findViewById(R.id.sec1driver);
        sec1time = activity.findViewById(R.id.sec1time);

        sec2no = activity.findViewById(R.id.sec2no);
        sec2driver = activity.findViewById(R.id.sec2driver);
        sec2time = activity.findViewById(R.id.sec2time);

        sec3no = activity.findViewById(R.id.sec3no);
        sec3driver = activity.findViewById(R.id.sec3driver);
        sec3time = activity.findViewById(R.id.sec3time);

        sec4no = activity.findViewById(R.id.sec4no);
        sec4driver = activity.findViewById(R.id.sec4driver);
        sec4time = activity.findViewById(R.id.sec4time);

        speedno = activity.findViewById(R.id.speedno);
        speeddriver = activity.findViewById(R.id.speeddriver);
        speedkm = activity.findViewById(R.id.speedkm);

        laps = activity.findViewById(R.id.lapinfo);
        sessionname = activity.findViewById(R.id.sessioninfo);
        condition = activity.findViewById(R.id.condition);
        flag = activity.findViewById(R.id.flagImage);
        weather = activity.findViewById(R.id.weather);
        telop = activity.findViewById(R.id.telop);

        laps0 = activity.findViewById(R.id.list_title_laps0);
        laps1 = activity.findViewById(R.id.list_title_laps1);
        best0 = activity.findViewById(R.id.list_title_besttime0);
        best1 = activity.findViewById(R.id.list_title_besttime1);

        // Stop Watch Field
        swTopCarImage = activity.findViewById(R.id.swTopCarImage);
        swTopCarno = activity.findViewById(R.id.swTopCarno);
        swTopDriver = activity.findViewById(R.id.swTopDriver);
        swTopTime = activity.findViewById(R.id.swTopTime);
        swTopSec1 = activity.findViewById(R.id.swTopSec1);
        swTopSec2 = activity.findViewById(R.id.swTopSec2);
        swTopSec3 = activity.findViewById(R.id.swTopSec3);
        swTopSec4 = activity.findViewById(R.id.swTopSec4);
        swTopSec4Label = activity.findViewById(R.id.swTopSec4Label);
        swGapLabel = activity.findViewById(R.id.swGapSector);
        swGap = activity.findViewById(R.id.swGap);
        swCarImage = activity.findViewById(R.id.swCarImage);
        swCarno = activity.findViewById(R.id.swCarno);
        swDriver = activity.findViewById(R.id.swDriver);
        swTime = activity.findViewById(R.id.swTime);
        swSec1 = activity.findViewById(R.id.swSec1);
        swSec2 = activity.findViewById(R.id.swSec2);
        swSec3 = activity.findViewById(R.id.swSec3);
        swSec4 = activity.findViewById(R.id.swSec4);
        swSec4Label = activity.findViewById(R.id.swSec4Label);
        swMessage = activity.findViewById(R.id.swMessage);

        //開催中のレース読み込み
        DatabaseHelper dbHelper = new DatabaseHelper(context, "sf.db");
        // The database stays open only while the three DAOs read from it; every query has to
        // finish before db.close() below.
        SQLiteDatabase db = dbHelper.openDataBase();
        RaceDao raceDao = new RaceDao(db);
        // raceEntity must be non-null here, because each query below is built from its circuit id.
        raceEntity = raceDao.findByActive();

        //センターライン読み込み
        SectorDao sectorDao = new SectorDao(db);
        // The four queries run in sector-number order so that list index equals sector number
        // minus one, which both carMove and the animation durations rely on.
        sectorList.add(sectorDao.find("circuitid = '" + raceEntity.getCircuitId() + "' and sectorno = 1"));
        sectorList.add(sectorDao.find("circuitid = '" + raceEntity.getCircuitId() + "' and sectorno = 2"));
        sectorList.add(sectorDao.find("circuitid = '" + raceEntity.getCircuitId() + "' and sectorno = 3"));
        sectorList.add(sectorDao.find("circuitid = '" + raceEntity.getCircuitId() + "' and sectorno = 4"));

        CircuitDao circuitDao = new CircuitDao(db);
        // circuitEntity.getSector() is the sector count as a string from "1" to "4". The count
        // decides which time column ends a lap, how many sector views show and how gaps are
        // summed.
        circuitEntity = circuitDao.findByCircuitId("circuitid = '" + raceEntity.getCircuitId() + "'");
        db.close();

        // On a three-sector circuit, the fourth-sector views are hidden in the summary, the list
        // header and both stopwatch rows. These locals shadow the fields of the same names, but
        // they find the same views.
        if (circuitEntity.getSector().equals("3")) {
            //4セクター目のレイアウトの表示を無効化する
            TextView sec4title = activity.findViewById(R.id.sec4title);
            TextView sec4no = activity.findViewById(R.id.sec4no);
            TextView sec4driver = activity.findViewById(R.id.sec4driver);
            TextView sec4time = activity.findViewById(R.id.sec4time);
            sec4title.setVisibility(View.GONE);
            sec4no.setVisibility(View.GONE);
            sec4driver.setVisibility(View.GONE);
            sec4time.setVisibility(View.GONE);
            TextView list_title_sec4 = activity.findViewById(R.id.list_title_sec4);
            list_title_sec4.setVisibility(View.GONE);

            swTopSec4.setVisibility(View.GONE);
            swTopSec4Label.setVisibility(View.GONE);

            swSec4.setVisibility(View.GONE);
            swSec4Label.setVisibility(View.GONE);
        }

        // Only the speed titles are hidden; speedno, speeddriver and speedkm keep receiving text
        // from setSchedule.
        if (circuitEntity.getSpeed().equals("0")) {
            //スピード表示を無効化する
            TextView speedtitle = activity.findViewById(R.id.speedtitle);
            speedtitle.setVisibility(View.GONE);
            TextView list_title_speed = activity.findViewById(R.id.list_title_speed);
            list_title_speed.setVisibility(View.GONE);
        }
    }

    // 非同期処理の結果を処理
    @Override
    protected void onPostExecute(Long aLong) {
        // Called on the UI thread once doInBackground returns. That happens as soon as wsOpen's
        // connect attempt ends, while messages keep arriving on the socket's own thread, so the
        // callback gets 1 even after it has already been sent -1 or -2.
        super.onPostExecute(aLong);

        // 画面表示に戻す
        callback.postExecute(1L);
    }

    /**
     * Sets the lap line first and lets the flag override it. In race mode, "1" gives "FINAL LAP",
     * "0" gives "FINISH" and "5" gives "5 LAPS TO GO"; in other modes the togo text is shown as it
     * is. An empty flag blanks the line and "F" forces "FINISH"; an unknown flag keeps the
     * previous image.
     */
    private void setHeartBeat() {

        if (sessionEntity.getMode().equals("R")) {
            if (sessionEntity.getLaps().equals("1")) {
                laps.setText("FINAL LAP");
            } else if (sessionEntity.getLaps().equals("0")) {
                laps.setText("FINISH");
            } else {
                laps.setText(sessionEntity.getLaps() + " LAPS TO GO");
            }
        } else {
            laps.setText(sessionEntity.getLaps());
        }

        if (sessionEntity.getFlag().length() == 0) {
            flag.setImageResource(R.drawable.flag_);
            laps.setText("");
        } else if (sessionEntity.getFlag().equals("G")) {
            flag.setImageResource(R.drawable.flag_green);
        } else if (sessionEntity.getFlag().equals("R")) {
            flag.setImageResource(R.drawable.flag_red);
        } else if (sessionEntity.getFlag().equals("Y")) {
            flag.setImageResource(R.drawable.flag_yellow);
        } else if (sessionEntity.getFlag().equals("F")) {
            flag.setImageResource(R.drawable.flag_finish);
            laps.setText("FINISH");
        }
    }

    /**
     * The header columns are switched only when the session type changes. "B" shows the
     * laps0/best0 set; any other type shows laps1/best1.
     */
    private void setSchedule() {
        if (!sessionEntity.getMode().equals(mode)) {
            if (sessionEntity.getMode().equals("B")) {
                laps0.setVisibility(View.VISIBLE);
                best0.setVisibility(View.VISIBLE);
                laps1.setVisibility(View.GONE);
                best1.setVisibility(View.GONE);
            } else {
                laps0.setVisibility(View.GONE);
                best0.setVisibility(View.GONE);
                laps1.setVisibility(View.VISIBLE);
                best1.setVisibility(View.VISIBLE);
            }
            mode = sessionEntity.getMode();
        }

        sessionname.setText(sessionEntity.getSessionName());

        fastestno.setText(sessionEntity.getFastestNo());
        fastestdriver.setText(sessionEntity.getFastestDriver());
        // Times arrive as plain seconds. strToDouble then decToStr turn "83.456" into "1:23.456",
        // and an empty time gives 0, which decToStr shows as "". A value already holding a colon
        // would not parse here.
        fastesttime.setText(decToStr(strToDouble(sessionEntity.getFastestTime()), 3));

        sec1no.setText(sessionEntity.getSec1No());
        sec1driver.setText(sessionEntity.getSec1Driver());
        sec1time.setText(decToStr(strToDouble(sessionEntity.getSec1Time()), 3));

        sec2no.setText(sessionEntity.getSec2No());
        sec2driver.setText(sessionEntity.getSec2Driver());
        sec2time.setText(decToStr(strToDouble(sessionEntity.getSec2Time()), 3));

        sec3no.setText(sessionEntity.getSec3No());
        sec3driver.setText(sessionEntity.getSec3Driver());
        sec3time.setText(decToStr(strToDouble(sessionEntity.getSec3Time()), 3));

        sec4no.setText(sessionEntity.getSec4No());
        sec4driver.setText(sessionEntity.getSec4Driver());
        sec4time.setText(decToStr(strToDouble(sessionEntity.getSec4Time()), 3));

        speedno.setText(sessionEntity.getSpeedNo());
        speeddriver.setText(sessionEntity.getSpeedDriver());
        // Speed is shown exactly as received, with no formatting.
        speedkm.setText(sessionEntity.getSpeedKm());
    }

    /**
     * The weather text has to match one of these spellings exactly. An empty value shows the dummy
     * image, and any other value leaves the current image in place.
     */
    private void setCondition() {
        condition.setText(sessionEntity.getCondition());
        if (sessionEntity.getWeather().length() == 0) {
            weather.setImageResource(R.drawable.dummy);
        } else if (sessionEntity.getWeather().equals("Fine")) {
            weather.setImageResource(R.drawable.fine);
        } else if (sessionEntity.getWeather().equals("Fine-Cloud")) {
            weather.setImageResource(R.drawable.fine_cloud);
        } else if (sessionEntity.getWeather().equals("Cloud")) {
            weather.setImageResource(R.drawable.cloud);
        } else if (sessionEntity.getWeather().equals("Cloud-Rain")) {
            weather.setImageResource(R.drawable.cloud_rain);
        } else if (sessionEntity.getWeather().equals("Rain")) {
            weather.setImageResource(R.drawable.rain);
        }
    }

    /**
     * The ticker text comes straight from the latest "T" message.
     */
    private void setTelop() {
        telop.setText(sessionEntity.getTelop());
    }

    /**
     * Runs on the UI thread once for each published message, with values[0] as its head. Every
     * view and adapter change happens here, so the socket thread only has to update entities and
     * livelist.
     */
    @Override
    protected void onProgressUpdate(String... values) {

        // top is set when the fastest lap's car or sectors change, and car is set when the passing
        // car is the one the stopwatch follows.
        Boolean top = false;
        Boolean car = false;

        String head = values[0];
        // Only a green "G" or finish "F" flag keeps the stopwatches and markers running. An empty
        // flag or any other value stops both clocks, clears both stopwatch rows and removes every
        // car marker; the next passing recreates them.
        if (head.equals("F")) {
            setHeartBeat();
            if (sessionEntity.getFlag().length() == 0) {
                endStopWatch();
                carRemoveAll();
            } else if (sessionEntity.getFlag().equals("G") || sessionEntity.getFlag().equals("F")) {
            } else {
                endStopWatch();
                carRemoveAll();
            }
        } else if (head.equals("S")) {
            setSchedule();
            if (sessionEntity.getMode().equals("B")) {
                String topcarno = sessionEntity.getFastestNo();//元トップタイムのカーナンバーが存在したら
                if (topcarno != null && topcarno.length() > 0) {
                    // The top row's old values are read back from its texts before being
                    // overwritten. Both sides go through strToDec, so "30.0" from the socket and a
                    // displayed "30.000" compare as equal.
                    double topsec1 = strToDec(swTopSec1.getText().toString());
                    double topsec2 = strToDec(swTopSec2.getText().toString());
                    double topsec3 = strToDec(swTopSec3.getText().toString());
                    double topsec4 = strToDec(swTopSec4.getText().toString());
                    double winsec1 = strToDec(sessionEntity.getFastestSec1());
                    double winsec2 = strToDec(sessionEntity.getFastestSec2());
                    double winsec3 = strToDec(sessionEntity.getFastestSec3());
                    double winsec4 = strToDec(sessionEntity.getFastestSec4());
                    // The top is treated as changed when the car number differs or when any of the
                    // four sector times differs.
                    if (!sessionEntity.getFastestNo().equals(swTopCarno.getText().toString()) || (topsec1 != winsec1 || topsec2 != winsec2 || topsec3 != winsec3 || topsec4 != winsec4)) {
                        top = true;
                    }
                    // The car picture is found by resource name, "car_" followed by the car
                    // number, for example car_16.
                    int resID = activity.getResources().getIdentifier("car_" + sessionEntity.getFastestNo(), "drawable", context.getPackageName());
                    swTopCarno.setText(sessionEntity.getFastestNo());
                    swTopDriver.setText(sessionEntity.getFastestDriver());
                    swTopCarImage.setImageResource(resID);
                    swTopSec1.setText(decToStr(winsec1, 3));
                    swTopSec2.setText(decToStr(winsec2, 3));
                    swTopSec3.setText(decToStr(winsec3, 3));
                    swTopSec4.setText(decToStr(winsec4, 3));
                } else {
                    swTopCarno.setText("");
                    swTopDriver.setText("");
                    swTopCarImage.setImageResource(R.drawable.dummy);
                    swTopTime.setText("");
                    swTopSec1.setText("");
                    swTopSec2.setText("");
                    swTopSec3.setText("");
                    swTopSec4.setText("");
                }
                // The followed car's gap is recomputed only when the top actually changed, so a
                // repeated identical "S" message leaves the gap text alone.
                if(top){
                    topTimeChange();
                }
            }
        } else if (head.equals("W")) {
            setCondition();
        } else if (head.equals("T")) {
            setTelop();
        } else if (head.equals("1") || head.equals("2") || head.equals("3") || head.equals("L")) {
            // values[2] is the sector or lap time the socket thread picked for this head and
            // circuit; for "L" it depends on the circuit's sector count.
            String carno = values[1];
            String ltime = values[2];

            // Stopwatch logic runs only while a car is followed, which means swCarno is non-empty.
            // It works on a copy of livelist whose first row is the leader after the last sort, so
            // livelist must hold at least one row by then.
            if(swCarno.getText().length() > 0){
                ArrayList<LiveEntity> arrayList = new ArrayList<LiveEntity>(livelist);
                LiveEntity leaderEntity = arrayList.get(0);
                // The top row takes the first row's car number, driver and picture whenever they
                // differ from what it shows, in either session type.
                if(!leaderEntity.getCarno().equals(swTopCarno.getText())){
                    int resID = activity.getResources().getIdentifier("car_" + leaderEntity.getCarno(), "drawable", context.getPackageName());
                    swTopCarno.setText(leaderEntity.getCarno());
                    swTopDriver.setText(leaderEntity.getDriver());
                    swTopCarImage.setImageResource(resID);
                }
                Boolean topSet = false;
                // topSet means the passing car is the first row's car.
                if(leaderEntity.getCarno().equals(carno)){
                    topSet = true;
                }


                LiveEntity targetEntity = new LiveEntity();
                if(topSet){
                    car = false;
                } else {
                    // Only rows after the first are searched, and only when the passing car is the
                    // followed one. If no row matches, targetEntity ends as the last row visited,
                    // but car stays false, so it is not used.
                    for(int i = 1; i < arrayList.size(); i++){
                        targetEntity = arrayList.get(i);
                        if(targetEntity.getCarno().equals(carno) && swCarno.getText().equals(carno)){
                            car = true;
                            break;
                        }
                    }
                }

                // In time attack, only the followed car's clock restarts, because the top row is
                // fixed by "S" messages. In a race, the leader's clock restarts when the leader
                // passes and the followed car's clock when it passes.
                if(sessionEntity.getMode().equals("B")){
                    if(car){
                        startTimeStopWatch(targetEntity, head);
                    }
                } else {
                    if(topSet){
                        startRaceTopStopWatch(leaderEntity, head);
                    }
                    if(car){
                        startRaceStopWatch(leaderEntity, targetEntity, head);
                    }
                }
            }

            // Sets the marker animation time in milliseconds, with 30 s as the default for every
            // branch below.
            long count = 30L;

            int carmove = 0;
            SectorLapEntity sectorLapEntity = sectorLap.get(carno);
            if (sectorLapEntity == null) {
                sectorLapEntity = new SectorLapEntity();
                sectorLap.put(carno, sectorLapEntity);
            }
            // The animation time for the sector the car now enters comes from its previous time in
            // that sector. "L" enters sector 1 and uses sec1, "1" uses sec2, and so on. An
            // unknown, zero or over-60 s value gives 30000 ms; a stored 25.4 gives 25400 ms. Next,
            // the sector just finished is recorded, with 30.0 when ltime is empty.
            if (head.equals("L")) {
                carmove = 0;
                count = sectorLapEntity.getSec1() == null || sectorLapEntity.getSec1() == 0 || sectorLapEntity.getSec1() > 60 ? 30000 : (long) (sectorLapEntity.getSec1() * 1000);
                // On the lap line the finished sector is the last one: sec4 on four-sector
                // circuits and sec3 on three-sector ones. For one- or two-sector circuits nothing
                // is recorded.
                if (circuitEntity.getSector().equals("4")) {
                    if (ltime.length() == 0) {
                        sectorLapEntity.setSec4(30.0);
                    } else {
                        sectorLapEntity.setSec4(Double.parseDouble(ltime));
                    }
                } else if (circuitEntity.getSector().equals("3")) {
                    if (ltime.length() == 0) {
                        sectorLapEntity.setSec3(30.0);
                    } else {
                        sectorLapEntity.setSec3(Double.parseDouble(ltime));
                    }
                }
            } else if (head.equals("1")) {
                carmove = 1;
                count = sectorLapEntity.getSec2() == null || sectorLapEntity.getSec2() == 0 || sectorLapEntity.getSec2() > 60 ? 30000 : (long) (sectorLapEntity.getSec2() * 1000);
                if (ltime.length() == 0) {
                    sectorLapEntity.setSec1(30.0);
                } else {
                    sectorLapEntity.setSec1(Double.parseDouble(ltime));
                }
            } else if (head.equals("2")) {
                carmove = 2;
                count = sectorLapEntity.getSec3() == null || sectorLapEntity.getSec3() == 0 || sectorLapEntity.getSec3() > 60 ? 30000 : (long) (sectorLapEntity.getSec3() * 1000);
                if (ltime.length() == 0) {
                    sectorLapEntity.setSec2(30.0);
                } else {
                    sectorLapEntity.setSec2(Double.parseDouble(ltime));
                }
            } else if (head.equals("3")) {
                carmove = 3;
                count = sectorLapEntity.getSec4() == null || sectorLapEntity.getSec4() == 0 || sectorLapEntity.getSec4() > 60 ? 30000 : (long) (sectorLapEntity.getSec4() * 1000);
                if (ltime.length() == 0) {
                    sectorLapEntity.setSec3(30.0);
                } else {
                    sectorLapEntity.setSec3(Double.parseDouble(ltime));
                }
            }
            // carmove is the sectorList index of the sector being entered: 0 after the line, 1
            // after sector 1, and so on.
            carMove(carno, carmove, count);

            // Both adapters are rebuilt from livelist in its current order, so the name column and
            // the data column keep the same rows side by side.
            nAdapter.clear();
            dAdapter.clear();
            try {
                for (LiveEntity rowitem : livelist) {
                    nAdapter.add(rowitem);
                    dAdapter.add(rowitem);
                }
            } catch (Exception e) {
                System.out.println(e.getStackTrace());
            }
        } else if (head.equals("I") || head.equals("O")) {
            String carno = values[1];
            if (head.equals("I")) {
                carHidden(carno);
            } else {
                nAdapter.clear();
                dAdapter.clear();
                try {
                    for (LiveEntity rowitem : livelist) {
                        nAdapter.add(rowitem);
                        dAdapter.add(rowitem);
                    }
                } catch (Exception e) {
                    System.out.println(e.getStackTrace());
                }
                carMove(carno, 0, 30000);
            }
        } else if (head.equals("0") || head.equals("U")) {
            nAdapter.clear();
            dAdapter.clear();
            try {
                for (LiveEntity rowitem : livelist) {
                    nAdapter.add(rowitem);
                    dAdapter.add(rowitem);
                }
            } catch (Exception e) {
                System.out.println(e.getStackTrace());
            }
        }
        super.onProgressUpdate(values);
    }

    @Override
    protected Long doInBackground(String... strings) {

        try {
            final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            String socketurl = sharedPreferences.getString("IP", "timing-server.example");
            String socketport = sharedPreferences.getString("PORT1", "9001");

            String wsString="ws://"+socketurl+":"+socketport+"/get";
            ws = factory.createSocket(wsString);

            // These callbacks run on the socket library's reading thread, not the UI thread, so
            // the listener only updates entities and publishes; all view work is left to
            // onProgressUpdate.
            ws.addListener(new WebSocketAdapter() {

                @Override
                public void onConnected(WebSocket websocket, Map<String, List<String>> headers) throws Exception {
                    super.onConnected(websocket, headers);
                    System.out.println("onConnected............");
                }

                @Override
                public void onDisconnected(WebSocket websocket, WebSocketFrame serverCloseFrame, WebSocketFrame clientCloseFrame, boolean closedByServer) throws Exception {
                    System.out.println("onDisConnect............");
                }

                @Override
                public void onConnectError(WebSocket websocket, WebSocketException cause) throws Exception {
                    System.out.println("onConnectError............");
                }

                @Override
                public void onError(WebSocket websocket, WebSocketException cause) throws Exception {
                    System.out.println("onError............");
                }

                // Each message is a JSON object whose "type" field selects the branch. val holds
                // the head, the car number and one time string. A missing key makes getString
                // throw, so that message is never published.
                @Override
                public void onTextMessage(WebSocket websocket, String message) throws Exception {

                    // 断線の処理
                    if (isCancelled()) {
                        // A message that still arrives after cancel() closes the socket here, if
                        // onCancelled has not, and nothing is published for it.
                        wsClose();
                        return;
                    }

                    String[] val = new String[3];
                    JSONObject data = new JSONObject(message);

                    String head = data.getString("type");
                    val[0] = head;

                    // そのときのロケールを取得
                    Locale locale = Locale.getDefault();
                    // ロケールが日本かどうかを比較
                    String langLocale = "";
                    // Locale.JAPAN is ja_JP exactly, so a device set to Japanese with another or
                    // no country gets the "_E" field names.
                    if (Locale.JAPAN.equals(locale)) {
                        langLocale = "J";
                    } else {
                        langLocale = "E";
                    }

                    //メッセージ種別ごとの処理
                    if (head.equals("R")) {
                        // "R" closes the socket and connects a new copy of it from this thread.
                        wsOpen();
                    } else if (head.equals("1") || head.equals("2") || head.equals("3") || head.equals("L") || head.equals("U")) {
                        // For "L", the time published is the column that closes a lap: LAST_TIME
                        // on one-sector circuits and the last sector's column otherwise. "U"
                        // leaves val[2] null.
                        val[1] = data.getString("CARNO");
                        if (head.equals("L")) {
                            if (circuitEntity.getSector().equals("1")) {
                                val[2] = data.getString("LAST_TIME");
                            } else if (circuitEntity.getSector().equals("2")) {
                                val[2] = data.getString("SEC2_TIME");
                            } else if (circuitEntity.getSector().equals("3")) {
                                val[2] = data.getString("SEC3_TIME");
                            } else if (circuitEntity.getSector().equals("4")) {
                                val[2] = data.getString("SEC4_TIME");
                            }
                        } else if (head.equals("1")) {
                            val[2] = data.getString("SEC1_TIME");
                        } else if (head.equals("2")) {
                            val[2] = data.getString("SEC2_TIME");
                        } else if (head.equals("3")) {
                            val[2] = data.getString("SEC3_TIME");
                        }

                        // The matching row is overwritten in place with every field of the
                        // message. Every other row gets passing "0", so at most one row carries
                        // the current passing head.
                        for (LiveEntity rowitem : livelist) {
                            if (rowitem.getCarno().equals(data.getString("CARNO"))) {
                                rowitem.setMode(sessionEntity.getMode());

                                rowitem.setCarno(data.getString("CARNO"));
                                rowitem.setDriver(data.getString("DRIVER_" + langLocale));
                                rowitem.setTeam(data.getString("TEAM_" + langLocale));
                                rowitem.setMaker(data.getString("MAKER"));

                                rowitem.setBesttime(data.getString("BEST_TIME"));
                                rowitem.setBesttotal(data.getString("BEST_TOTAL_TIME"));
                                rowitem.setSec1(data.getString("SEC1_TIME"));
                                rowitem.setSec2(data.getString("SEC2_TIME"));
                                rowitem.setSec3(data.getString("SEC3_TIME"));
                                rowitem.setSec4(data.getString("SEC4_TIME"));
                                rowitem.setLaptime(data.getString("LAST_TIME"));
                                rowitem.setSpeed(data.getString("SPEED"));
                                rowitem.setLaps(data.getString("LAPS"));
                                rowitem.setTotaltime(data.getString("TOTAL_TIME"));

                                rowitem.setStatus(data.getString("STATUS"));
                                rowitem.setPassing(head);
                                rowitem.setPosFlag("");
                                rowitem.setPit(data.getString("PIT"));

                                rowitem.setLastTimeColor(data.getString("LAST_FLAG"));
                                rowitem.setBestTimeColor("0");
                                rowitem.setSec1TimeColor(data.getString("SEC1_FLAG"));
                                rowitem.setSec2TimeColor(data.getString("SEC2_FLAG"));
                                rowitem.setSec3TimeColor(data.getString("SEC3_FLAG"));
                                rowitem.setSec4TimeColor(data.getString("SEC4_FLAG"));
                                rowitem.setSpeedColor(data.getString("SPEED_FLAG"));
                                rowitem.setTire(data.getString("TIRE"));
                                rowitem.setRunflag(data.getString("RUN_FLAG"));
                                rowitem.setStartpos(data.getString("START_POS"));
                            } else {
                                rowitem.setPassing("0");
                            }
                        }

                        // "U" refreshes values without reordering or recomputing gap and diff; all
                        // other passing heads go through sortAndDiff.
                        if (!head.equals("U")) {
                            sortAndDiff(head);
                        }
                    } else if (head.equals("I")) {
                        val[1] = data.getString("CARNO");
                    } else if (head.equals("O")) {
                        val[1] = data.getString("CARNO");
                        // Only the leaving car's status is cleared; its row stays in livelist.
                        for (LiveEntity rowitem : livelist) {
                            // ステータスを判定チェック
                            if (rowitem.getCarno().equals(data.getString("CARNO"))) {
                                rowitem.setStatus("");
                            }
                        }
                    } else if (head.equals("D")) {

                    } else if (head.equals("S")) {
                        // The session fields are replaced one by one. RACE_TYPE becomes the mode
                        // that decides sort order, gap logic and header columns on every later
                        // message.
                        sessionEntity.setSessionName(data.getString("DESCR_" + langLocale));
                        sessionEntity.setMode(data.getString("RACE_TYPE"));

                        sessionEntity.setFastestNo(data.getString("LAP_BEST_NO"));
                        sessionEntity.setFastestDriver(data.getString("LAP_BEST_DRIVER_" + langLocale));
                        sessionEntity.setFastestTime(data.getString("LAP_BEST_TIME"));
                        sessionEntity.setFastestSec1(data.getString("LAP_BEST_S1"));
                        sessionEntity.setFastestSec2(data.getString("LAP_BEST_S2"));
                        sessionEntity.setFastestSec3(data.getString("LAP_BEST_S3"));
                        sessionEntity.setFastestSec4(data.getString("LAP_BEST_S4"));

                        sessionEntity.setSec1No(data.getString("S1_BEST_NO"));
                        sessionEntity.setSec1Driver(data.getString("S1_BEST_DRIVER_" + langLocale));
                        sessionEntity.setSec1Time(data.getString("S1_BEST_TIME"));

                        sessionEntity.setSec2No(data.getString("S2_BEST_NO"));
                        sessionEntity.setSec2Driver(data.getString("S2_BEST_DRIVER_" + langLocale));
                        sessionEntity.setSec2Time(data.getString("S2_BEST_TIME"));

                        sessionEntity.setSec3No(data.getString("S3_BEST_NO"));
                        sessionEntity.setSec3Driver(data.getString("S3_BEST_DRIVER_" + langLocale));
                        sessionEntity.setSec3Time(data.getString("S3_BEST_TIME"));

                        sessionEntity.setSec4No(data.getString("S4_BEST_NO"));
                        sessionEntity.setSec4Driver(data.getString("S4_BEST_DRIVER_" + langLocale));
                        sessionEntity.setSec4Time(data.getString("S4_BEST_TIME"));

                        sessionEntity.setSpeedNo(data.getString("SPD_BEST_NO"));
                        sessionEntity.setSpeedDriver(data.getString("SPD_BEST_DRIVER_" + langLocale));
                        sessionEntity.setSpeedKm(data.getString("SPD_BEST_KM"));

                    } else if (head.equals("W")) {
                        // These three message types use lowercase keys, unlike the row messages.
                        sessionEntity.setWeather(data.getString("weather"));
                        sessionEntity.setCondition(data.getString("condition"));
                    } else if (head.equals("T")) {
                        sessionEntity.setTelop(data.getString("msg"));
                    } else if (head.equals("F")) {
                        sessionEntity.setFlag(data.getString("flag"));
                        sessionEntity.setLaps(data.getString("togo"));
                    } else if (head.equals("0")) {
                        // "0" builds a new list instead of clearing the old one, and sets livelist
                        // only once it is filled, so the UI thread never walks a list being filled.
                        ArrayList<LiveEntity> newlist = new ArrayList<LiveEntity>();
                        // Every row of the array becomes a new LiveEntity built with the current
                        // session mode, with passing and position flags reset to "".
                        JSONArray rows = data.getJSONArray("rows");
                        for (int i = 0; i < rows.length(); i++) {
                            JSONObject obj = rows.getJSONObject(i);
                            LiveEntity rowitem = new LiveEntity();
                            rowitem.setMode(sessionEntity.getMode());
                            rowitem.setCarno(obj.getString("CARNO"));
                            rowitem.setDriver(obj.getString("DRIVER_" + langLocale));
                            rowitem.setTeam(obj.getString("TEAM_" + langLocale));
                            rowitem.setMaker(obj.getString("MAKER"));

                            rowitem.setBesttime(obj.getString("BEST_TIME"));
                            rowitem.setBesttotal(obj.getString("BEST_TOTAL_TIME"));
                            rowitem.setSec1(obj.getString("SEC1_TIME"));
                            rowitem.setSec2(obj.getString("SEC2_TIME"));
                            rowitem.setSec3(obj.getString("SEC3_TIME"));
                            rowitem.setSec4(obj.getString("SEC4_TIME"));
                            rowitem.setLaptime(obj.getString("LAST_TIME"));
                            rowitem.setSpeed(obj.getString("SPEED"));
                            rowitem.setLaps(obj.getString("LAPS"));
                            rowitem.setTotaltime(obj.getString("TOTAL_TIME"));

                            rowitem.setStatus(obj.getString("STATUS"));
                            rowitem.setPassing("");
                            rowitem.setPosFlag("");
                            rowitem.setPit(obj.getString("PIT"));

                            rowitem.setLastTimeColor(obj.getString("LAST_FLAG"));
                            rowitem.setBestTimeColor("0");
                            rowitem.setSec1TimeColor(obj.getString("SEC1_FLAG"));
                            rowitem.setSec2TimeColor(obj.getString("SEC2_FLAG"));
                            rowitem.setSec3TimeColor(obj.getString("SEC3_FLAG"));
                            rowitem.setSec4TimeColor(obj.getString("SEC4_FLAG"));
                            rowitem.setSpeedColor(obj.getString("SPEED_FLAG"));
                            rowitem.setTire(obj.getString("TIRE"));
                            rowitem.setRunflag(obj.getString("RUN_FLAG"));
                            rowitem.setStartpos(obj.getString("START_POS"));
                            newlist.add(rowitem);
                        }
                        livelist = newlist;
                        sortAndDiff(head);
                    }
                    // val is a new array for each message, so updates queued for the UI thread do
                    // not overwrite one another.
                    LiveViewHelper.this.publishProgress(val);
                }
            });
            // Blocks this background thread until the handshake succeeds or fails; after that,
            // doInBackground returns and messages are handled on the socket's thread.
            wsOpen();
        } catch (Exception e) {
            System.out.println(e.getStackTrace());
            // Failures in reading the preferences or creating the socket end up here and are
            // reported as -3 from the background thread.
            callback.postExecute(-3L);
        }
        return null;
    }

    /**
     * Writes each row's gap to the leader and its diff to the car just ahead. Time attack compares
     * best times and races compare laps, then total time. Example in time attack: leader 1:23.456,
     * car ahead 83.900, this car 84.100 give gap "0.644" and diff "0.200". Any exception stops the
     * pass and leaves later rows with their old values.
     */
    private void sortAndDiff(String head) {
        // 順位別ソートの実行
        try {
            String tempGap = "";
            String tempDiff = "";

            double leaderTime = 0;
            int leaderLap = 0;
            double preTime = 0;
            int preLap = 0;
            int rank = 1;

            // Only "L" and "0" reorder the list; sector passings keep the order from the last lap
            // line. LiveEntity.method is static, so this choice applies to every LiveEntity sort
            // in the process. A sorted copy replaces livelist, so the UI thread never walks a list
            // being sorted.
            if (head.equals("L") || head.equals("0")) {
                if (sessionEntity.getMode().equals("B")) {
                    LiveEntity.method = LiveEntity.SortMethod.SORT_TIME;
                } else {
                    LiveEntity.method = LiveEntity.SortMethod.SORT_RACE;
                }
                ArrayList<LiveEntity> sorted = new ArrayList<LiveEntity>(livelist);
                Collections.sort(sorted);
                livelist = sorted;
            }
            for (LiveEntity rowitem : livelist) {
                // The first row is the leader: it seeds both reference values and shows "-" for
                // gap and diff.
                if (rank == 1) {
                    if (sessionEntity.getMode().equals("B")) {
                        //タイムアタックモードの場合
                        leaderTime = strToDec(rowitem.getBesttime());
                        preTime = strToDec(rowitem.getBesttime());
                    } else if (sessionEntity.getMode().equals("R")) {
                        //レースモードの場合
                        leaderLap = (int) strToDouble(rowitem.getLaps());
                        leaderTime = strToDec(rowitem.getTotaltime());
                        preTime = strToDec(rowitem.getTotaltime());
                        preLap = (int) strToDouble(rowitem.getLaps());
                    }
                    tempGap = "-";
                    tempDiff = "-";

                } else {
                    if (sessionEntity.getMode().equals("B")) {
                        // A best time of 10000000000 or 0 seconds gets a blank gap and diff.
                        // preTime still takes that value, so the next row's diff is measured
                        // against it.
                        if (strToDec(rowitem.getBesttime()) != 10000000000.0 && strToDec(rowitem.getBesttime()) != 0.0) {
                            tempGap = decToStr(strToDec(rowitem.getBesttime()) - leaderTime, 3);
                            tempDiff = decToStr(strToDec(rowitem.getBesttime()) - preTime, 3);
                        } else {
                            tempGap = "";
                            tempDiff = "";
                        }
                        preTime = strToDec(rowitem.getBesttime());

                    } else if (sessionEntity.getMode().equals("R")) {
                        // Race mode: a car behind in laps shows the lap count, otherwise the
                        // total-time difference. Example: leader on 20 laps and car on 18 gives "2
                        // LAP". Same lap with totals 1800.250 and 1795.000 gives "5.250". An empty
                        // lap count counts as 0 laps, as in the stopwatch rows.
                        if (leaderLap > (int) strToDouble(rowitem.getLaps())) {
                            tempGap = Integer.toString(leaderLap - (int) strToDouble(rowitem.getLaps())) + " LAP";
                        } else {
                            tempGap = decToStr(strToDec(rowitem.getTotaltime()) - leaderTime, 3);
                        }
                        if (preLap > (int) strToDouble(rowitem.getLaps())) {
                            tempDiff = Integer.toString(preLap - (int) strToDouble(rowitem.getLaps())) + " LAP";
                        } else {
                            tempDiff = decToStr(strToDec(rowitem.getTotaltime()) - preTime, 3);
                        }
                        preTime = strToDec(rowitem.getTotaltime());
                        preLap = (int) strToDouble(rowitem.getLaps());
                    }
                    // A difference under 0.0005 s still prints as "0.000" and is blanked. An exact
                    // 0 is already "" from decToStr.
                    if (tempGap.equals("0.000")) {
                        tempGap = "";
                    }
                    if (tempDiff.equals("0.000")) {
                        tempDiff = "";
                    }
                }
                rowitem.setGap(tempGap);
                rowitem.setDiff(tempDiff);
                rank++;
            }
        } catch (Exception e) {
            System.out.println(e.getStackTrace());
        }
    }

    /**
     * Closes any open connection first, then connects synchronously; a socket connects only once,
     * so a used one is first replaced by a new copy with the same listener. connect() blocks until
     * the handshake succeeds or fails. The ping every 60000 ms is set only after a successful
     * handshake.
     */
    private void wsOpen() {
        System.out.println("WebSocket Close");
        // The old connection is dropped before the new connect, so a reconnect on "R" never leaves
        // two sockets feeding the same listener.
        wsClose();
        // Closing from the socket's own reading thread ("R") interrupts that thread; the flag is
        // cleared so that connect() below can wait for the new socket.
        Thread.interrupted();
        try {
            if (ws.getState() != WebSocketState.CREATED) {
                ws = ws.recreate();
            }
            ws.connect();
            ws.setPingInterval(60000);
        } catch (OpeningHandshakeException e) {
            // ステータスラインを取得する。
            StatusLine sl = e.getStatusLine();
            System.out.println("=== ステータス・ライン ===");
            System.out.format("HTTP バージョン    = %s\n", sl.getHttpVersion());
            System.out.format("ステータス・コード = %d\n", sl.getStatusCode());
            System.out.format("理由               = %s\n", sl.getReasonPhrase());

            // HTTPヘッダーを取得する。
            Map<String, List<String>> headers = e.getHeaders();
            System.out.println("=== HTTP ヘッダー ===");

            // すべてのHTTPヘッダーについて……
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                // ヘッダー名
                String name = entry.getKey();

                // ヘッダー値のリスト
                List<String> values = entry.getValue();
                // A header with no values is printed as its name alone.
                if (values == null || values.size() == 0) {
                    // ヘッダー名のみを出力する。
                    System.out.println(name);
                    continue;
                }
                for (String value : values) {
                    // ヘッダー名とヘッダー値を出力する。
                    System.out.format("%s: %s\n", name, value);
                }
            }
            //例外処理
        } catch (WebSocketException e) {
            System.out.format(" WebSocketExeption %s\n", e.getMessage());
            // These codes are sent from whichever thread called wsOpen: the task's background
            // thread, or the socket's reading thread during an "R" reconnect.
            callback.postExecute(-1L);
        } catch (Exception e) {
            System.out.format("Eception %s\n", e.getMessage());
            callback.postExecute(-2L);
        }
    }

    /**
     * Does nothing when the socket was never created or is not open, so it can be called several
     * times.
     */
    private void wsClose() {
        if (ws != null) {
            if (ws.isOpen()) {
                ws.disconnect();
            }
        }
    }

    /**
     * Closes the socket and stops both clocks now, not at the next message. The task that the
     * screen starts when it shows again connects anew, and a passing restarts the clocks.
     */
    @Override
    public void onCancelled() {
        super.onCancelled();
        wsClose();
        // mTimer and mHandler are created together, so a non-null timer means its handler exists.
        // Removing the handler's callbacks also drops clock ticks and any pending 3 s start
        // already queued.
        if (mTimer != null) {
            mTimer.cancel();
            mHandler.removeCallbacksAndMessages(null);
        }
        if (tTimer != null) {
            tTimer.cancel();
            tHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Removes every marker from the layout and empties the map, so the next carMove builds fresh
     * markers. If the layout cannot be found, the map is left untouched.
     */
    public void carRemoveAll() {
        RelativeLayout relativeLayout = activity.findViewById(R.id.carlocation_content);
        if (relativeLayout == null) {
            return;
        }
        for (Map.Entry<String, TextView> entry : cars.entrySet()){
            relativeLayout.removeView(entry.getValue());
        }
        cars.clear();
    }

    /**
     * The marker leaves the layout but stays in cars, so carMove can put the same view back. If
     * the marker has no animation, getAnimation returns null and the empty catch swallows the
     * exception, after the view is already removed.
     */
    private void carHidden(String carno) {
        if (cars.get(carno) == null) {
            return;
        }

        Log.d("carHidden", " car = " + carno);
        try {
            RelativeLayout relativeLayout = activity.findViewById(R.id.carlocation_content);
            relativeLayout.removeView(cars.get(carno));
            Animation ca = cars.get(carno).getAnimation();
            ca.setInterpolator(new LinearInterpolator());
            ca.setFillAfter(false);
            ca.setRepeatCount(0);
            ca.cancel();
        } catch (Exception e) {
        }
    }

    /**
     * Animates a car marker along sector path sectorsort (0 to 3) for duration milliseconds,
     * creating the marker on first use. carno must be an integer string because it becomes the
     * view id.
     */
    private void carMove(String carno, int sectorsort, long duration) {

        // A marker is created only on a car's first move. Later moves reuse the same view, so its
        // selection tag and background survive across sectors.
        TextView nCar = cars.get(carno);
        if (nCar == null) {
            //車両マーカーを生成してレイアウトに追加する
            RelativeLayout newLayout = (RelativeLayout) activity.findViewById(R.id.carlocation_content);
            float scale = activity.getResources().getDisplayMetrics().density;
            nCar = new TextView(context);

            // Marker size is 20 dp, rounded to pixels: at density 2.0 that is 20 × 2 + 0.5 = 40.5,
            // so 40 px.
            int DP = 20;
            final int width_px = (int) (DP * scale + 0.5f);
            final int height_px = (int) (DP * scale + 0.5f);
            nCar.setId(Integer.parseInt(carno));
            nCar.setWidth(width_px);
            nCar.setHeight(height_px);
            nCar.setTextSize(12);
            nCar.setGravity(Gravity.CENTER);
            nCar.setTextColor(ContextCompat.getColor(context, R.color.colorTimeDefault));
            nCar.setText(carno);
            nCar.setBackgroundResource(R.drawable.car);
            // Tag 0 marks the unselected look; carSelect switches between 0 and 1.
            nCar.setTag(0);
            newLayout.addView(nCar);
            cars.put(carno, nCar);
        } else if (nCar.getParent() == null) {
            // Taken off the layout by carHidden ("I"): put back on it.
            ((RelativeLayout) activity.findViewById(R.id.carlocation_content)).addView(nCar);
        }
        // A marker hidden elsewhere is made visible again before it moves.
        if (cars.get(carno).getVisibility() == View.GONE || cars.get(carno).getVisibility() == View.INVISIBLE) {
            cars.get(carno).setVisibility(View.VISIBLE);
        }

        // 位置合わせのための計算
        ImageView iv = (ImageView) activity.findViewById(R.id.courseImage);
        // Sector points are stored on a reference image 1440 wide in portrait or 810 high in
        // landscape. They are scaled by the factor that fits the course drawable into its view,
        // then shrunk to 95 %. Example: bounds 1440×810 in a 720×600 view give ratio 0.5 and res
        // 0.5, so ratio2 is 0.475 and point (1000, 400) lands at (475, 190).
        Drawable drawable = iv.getDrawable();
        Rect imageBounds = drawable.getBounds();
        float hRatio = (float) iv.getWidth() / imageBounds.width();
        float vRatio = (float) iv.getHeight() / imageBounds.height();
        float ratio = Math.min(hRatio, vRatio);
        float res = imageBounds.width() * ratio / 1440;

        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            res = imageBounds.height() * ratio / 810;
        }
        float ratio2 = res * 0.95f;

        // セクターの走行パスを作成
        Path path = new Path();

        // Points are applied in the order SectorDao returns them. Type "0" starts a subpath, "1"
        // draws a straight line and "2" draws a cubic curve through two control points. Rows of
        // any other type are skipped.
        List<SectorEntity> sector = sectorList.get(sectorsort);
        for (SectorEntity entity : sector) {
            if (entity.getPtype().equals("0")) {
                path.moveTo(Float.parseFloat(entity.getX()) * ratio2, Float.parseFloat(entity.getY()) * ratio2);
            } else if (entity.getPtype().equals("1")) {
                path.lineTo(Float.parseFloat(entity.getX()) * ratio2, Float.parseFloat(entity.getY()) * ratio2);
            } else if (entity.getPtype().equals("2")) {
                path.cubicTo(Float.parseFloat(entity.getP1x()) * ratio2, Float.parseFloat(entity.getP1y()) * ratio2,
                        Float.parseFloat(entity.getP2x()) * ratio2, Float.parseFloat(entity.getP2y()) * ratio2,
                        Float.parseFloat(entity.getX()) * ratio2, Float.parseFloat(entity.getY()) * ratio2);
            }
        }
        Animation pathAnimation = new PathAnimation(path);

        // setFillAfter keeps the marker at the end of the sector if the next passing comes late.
        // startAnimation replaces any animation the marker is still running.
        pathAnimation.setInterpolator(new LinearInterpolator());
        pathAnimation.setFillAfter(true);
        pathAnimation.setRepeatCount(0);
        pathAnimation.setDuration(duration);
        cars.get(carno).startAnimation(pathAnimation);
    }


    /**
     * Recomputes the followed car's gap after the time-attack top changes, comparing as many
     * sectors as the car's row has filled. swTopTime gets the top's time at the car's next
     * boundary, which is its first sector after a full lap. Example: car 30.100 and 25.200 against
     * top 30.000 and 25.000 gives "+0.300". Nothing happens when the car has no first sector.
     */
    private void topTimeChange(){

        double getSw1Top = strToDec(swTopSec1.getText().toString());
        double getSw2Top = strToDec(swTopSec2.getText().toString());
        double getSw3Top = strToDec(swTopSec3.getText().toString());
        double getSw4Top = strToDec(swTopSec4.getText().toString());

        double getSw1 = strToDec(swSec1.getText().toString());
        double getSw2 = strToDec(swSec2.getText().toString());
        double getSw3 = strToDec(swSec3.getText().toString());
        double getSw4 = strToDec(swSec4.getText().toString());

        // Empty sector texts read as 0, so each nested check means "this sector is filled".
        if (getSw1 > 0) {
            if (getSw2 > 0) {
                if(getSw3 > 0){
                    if (getSw4 > 0) {
                        double gs = (getSw1 + getSw2 + getSw3 + getSw4) - (getSw1Top + getSw2Top + getSw3Top + getSw4Top);
                        //スタンダードタイムの判定
                        if (gs > 0) {
                            swGap.setText("+" + decToStr(gs, 3));
                        } else {
                            swGap.setText(decToStr(gs, 3));
                        }
                        swTopTime.setText(decToStr(getSw1Top, 3));
                    } else {
                        //セクター3までの場合
                        if(circuitEntity.getSector().equals("4")){
                            double top = (getSw1Top + getSw2Top + getSw3Top);
                            double sw = (getSw1 + getSw2 + getSw3);
                            double gs = sw - top;
                            //スタンダードタイムの判定
                            if (gs > 0) {
                                swGap.setText("+" + decToStr(gs, 3));
                            } else {
                                swGap.setText(decToStr(gs, 3));
                            }
                            swTopTime.setText(decToStr(top + getSw4Top, 3));
                        } else {
                            double gs = (getSw1 + getSw2 + getSw3) - (getSw1Top + getSw2Top + getSw3Top);
                            //スタンダードタイムの判定
                            if (gs > 0) {
                                swGap.setText("+" + decToStr(gs, 3));
                            } else {
                                swGap.setText(decToStr(gs, 3));
                            }
                            swTopTime.setText(decToStr(getSw1Top, 3));
                        }
                    }
                } else {
                    double topPair = (getSw1Top + getSw2Top);
                    double sw = (getSw1 + getSw2);
                    double gs = sw - topPair;
                    //ペアのタイムの判定
                    if (gs > 0) {
                        swGap.setText("+" + decToStr(gs, 3));
                    } else {
                        swGap.setText(decToStr(gs, 3));
                    }
                    swTopTime.setText(decToStr(topPair + getSw3Top, 3));
                }
            } else {
                double gs = getSw1 - getSw1Top;
                //１セクター表示
                if (gs > 0) {
                    swGap.setText("+" + decToStr(gs, 3));
                } else {
                    swGap.setText(decToStr(gs, 3));
                }
                swTopTime.setText(decToStr(getSw1Top + getSw2Top, 3));
            }
        }
    }

    /**
     * Time-attack stopwatch for the followed car. It cancels the previous clock, fills the row for
     * the boundary just passed and compares it with the top row at the same point. Example on "L":
     * top sectors 30, 25 and 28 with no fourth sum to 83.000, and lap "1:23.456" gives "+0.456".
     */
    private void startTimeStopWatch(LiveEntity targetEntity, String sector) {

        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
            mHandler.removeCallbacksAndMessages(null);
        }

        if (sector.equals("L")) {
            // Crossing the line restarts the lap clock at once, whatever startTime held.
            startTime = System.currentTimeMillis();
            swGapLabel.setText("LAP");

            double ts1 = strToDec(targetEntity.getSec1());
            double ts2 = strToDec(targetEntity.getSec2());
            double ts3 = strToDec(targetEntity.getSec3());
            double ts4 = strToDec(targetEntity.getSec4());

            double getSw1Top = strToDec(swTopSec1.getText().toString());
            double getSw2Top = strToDec(swTopSec2.getText().toString());
            double getSw3Top = strToDec(swTopSec3.getText().toString());
            double getSw4Top = strToDec(swTopSec4.getText().toString());

            //セクターのギャップ
            double top = getSw1Top + getSw2Top + getSw3Top + getSw4Top;
            double sw = strToDec(targetEntity.getLaptime());
            double gap = sw - top;
            if (gap > 0) {
                swGap.setText("+" + decToStr(gap, 3));
            } else {
                swGap.setText(decToStr(gap, 3));
            }
            swTopTime.setText(decToStr(top, 3));
            swTime.setText(decToStr(sw, 3));

            swSec1.setText(decToStr(ts1, 3));
            swSec2.setText(decToStr(ts2, 3));
            swSec3.setText(decToStr(ts3, 3));
            swSec4.setText(decToStr(ts4, 3));

            swSec1.setTextColor(getSecColor(targetEntity.getSec1TimeColor()));
            swSec2.setTextColor(getSecColor(targetEntity.getSec2TimeColor()));
            swSec3.setTextColor(getSecColor(targetEntity.getSec3TimeColor()));
            swSec4.setTextColor(getSecColor(targetEntity.getSec4TimeColor()));

            nextTargetTime = swTopSec1.getText().toString();
        } else if (sector.equals("1")) {
            swGapLabel.setText("S1");
            double ts1 = strToDec(targetEntity.getSec1());

            double getSw1Top = strToDec(swTopSec1.getText().toString());
            double getSw2Top = strToDec(swTopSec2.getText().toString());

            double gap = ts1 - getSw1Top;
            if (gap > 0) {
                swGap.setText("+" + decToStr(gap, 3));
            } else {
                swGap.setText(decToStr(gap, 3));
            }
            swTopTime.setText(decToStr(getSw1Top, 3));
            swTime.setText(decToStr(ts1, 3));

            swSec1.setText(decToStr(ts1, 3));
            swSec2.setText("");
            swSec3.setText("");
            swSec4.setText("");
            swSec1.setTextColor(getSecColor(targetEntity.getSec1TimeColor()));

            // Only when carSelect has just reset startTime is it back-dated by the sectors already
            // driven. ts1 = 30.5 gives now − 30500 ms, so the clock reads 30.500 at once and
            // counts on from there.
            if (startTime == 0) {
                startTime = System.currentTimeMillis();
                startTime = (long) (startTime - (ts1 * 1000));
            }

            nextTargetTime = decToStr(getSw1Top + getSw2Top, 3);
        } else if (sector.equals("2")) {

            swGapLabel.setText("S2");
            double getSw1Top = strToDec(swTopSec1.getText().toString());
            double getSw2Top = strToDec(swTopSec2.getText().toString());
            double getSw3Top = strToDec(swTopSec3.getText().toString());

            double ts1 = strToDec(targetEntity.getSec1());
            double ts2 = strToDec(targetEntity.getSec2());

            //ペアのタイムの判定
            double carTime = ts1 + ts2;
            double topTime = (getSw1Top + getSw2Top);
            double gap = carTime - topTime;
            if (gap > 0) {
                swGap.setText("+" + decToStr(gap, 3));
            } else {
                swGap.setText(decToStr(gap, 3));
            }
            swTopTime.setText(decToStr(topTime, 3));
            swTime.setText(decToStr(carTime, 3));

            swSec1.setText(decToStr(ts1, 3));
            swSec2.setText(decToStr(ts2, 3));
            swSec3.setText("");
            swSec4.setText("");
            swSec1.setTextColor(getSecColor(targetEntity.getSec1TimeColor()));
            swSec2.setTextColor(getSecColor(targetEntity.getSec2TimeColor()));

            if (startTime == 0) {
                startTime = System.currentTimeMillis();
                startTime = (long) (startTime - ((ts1 + ts2) * 1000));
            }
            nextTargetTime = decToStr(topTime + getSw3Top, 3);
        } else if (sector.equals("3")) {
            swGapLabel.setText("S3");
            double getSw1Top = strToDec(swTopSec1.getText().toString());
            double getSw2Top = strToDec(swTopSec2.getText().toString());
            double getSw3Top = strToDec(swTopSec3.getText().toString());
            double getSw4Top = strToDec(swTopSec4.getText().toString());

            double ts1 = strToDec(targetEntity.getSec1());
            double ts2 = strToDec(targetEntity.getSec2());
            double ts3 = strToDec(targetEntity.getSec3());

            //ペアのタイムの判定
            double carTime = ts1 + ts2 + ts3;
            double topTime = (getSw1Top + getSw2Top + getSw3Top);
            double gap = carTime - topTime;
            if (gap > 0) {
                swGap.setText("+" + decToStr(gap, 3));
            } else {
                swGap.setText(decToStr(gap, 3));
            }
            swTopTime.setText(decToStr(topTime, 3));
            swTime.setText(decToStr(carTime, 3));

            swSec1.setText(decToStr(ts1, 3));
            swSec2.setText(decToStr(ts2, 3));
            swSec3.setText(decToStr(ts3, 3));
            swSec4.setText("");
            swSec1.setTextColor(getSecColor(targetEntity.getSec1TimeColor()));
            swSec2.setTextColor(getSecColor(targetEntity.getSec2TimeColor()));
            swSec3.setTextColor(getSecColor(targetEntity.getSec3TimeColor()));

            if (startTime == 0) {
                startTime = System.currentTimeMillis();
                startTime = (long) (startTime - ((ts1 + ts2 + ts3) * 1000));
            }

            nextTargetTime = decToStr(topTime + getSw4Top, 3);
        }

        mTimer = new Timer();
        // new Handler() binds to the calling thread's looper. This method runs only from
        // onProgressUpdate, so the ticks update views on the UI thread.
        mHandler = new Handler();

        // The 3000 ms delay keeps the just-written gap and times on screen before the running
        // clock overwrites swTime. It is posted on mHandler, so stopping the clock drops it too.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                swTopTime.setText(nextTargetTime);
                // Once the pause ends, the clock ticks every 10 ms showing now − startTime, for
                // example "1:05.320".
                mTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        mHandler.post(new Runnable() {
                            public void run() {
                                long nowTime = System.currentTimeMillis();
                                double time = nowTime - startTime;
                                swTime.setText(decToStr(time / 1000, 3));
                            }});
                    }
                }, 0, 10);
            }}, 3000);
    }

    /**
     * Race-mode clock for the leader's top row. Each leader passing writes its sectors so far into
     * the top row, then restarts the clock after 3000 ms on tTimer. The top row's sector texts are
     * what startRaceStopWatch later compares the followed car against.
     */
    private void startRaceTopStopWatch(LiveEntity targetEntity, String sector) {
        if (tTimer != null) {
            tTimer.cancel();
            tTimer.purge();
            tTimer = null;
            tHandler.removeCallbacksAndMessages(null);
        }

        if (sector.equals("L")) {
            // Crossing the line restarts the leader's lap clock at once. Sector passings back-date
            // it only when topStartTime is 0.
            topStartTime = System.currentTimeMillis();
            double ts1 = strToDec(targetEntity.getSec1());
            double ts2 = strToDec(targetEntity.getSec2());
            double ts3 = strToDec(targetEntity.getSec3());
            double ts4 = strToDec(targetEntity.getSec4());

            //セクターのギャップ
            double sw = strToDec(targetEntity.getLaptime());
            swTopTime.setText(decToStr(sw, 3));
            swTopSec1.setText(decToStr(ts1, 3));
            swTopSec2.setText(decToStr(ts2, 3));
            swTopSec3.setText(decToStr(ts3, 3));
            swTopSec4.setText(decToStr(ts4, 3));

            swTopSec1.setTextColor(getSecColor(targetEntity.getSec1TimeColor()));
            swTopSec2.setTextColor(getSecColor(targetEntity.getSec2TimeColor()));
            swTopSec3.setTextColor(getSecColor(targetEntity.getSec3TimeColor()));
            swTopSec4.setTextColor(getSecColor(targetEntity.getSec4TimeColor()));

            if (topStartTime == 0) {
                topStartTime = System.currentTimeMillis();
            }

        } else if (sector.equals("1")) {
            double ts1 = strToDec(targetEntity.getSec1());
            swTopTime.setText(decToStr(ts1, 3));
            swTopSec1.setText(decToStr(ts1, 3));
            swTopSec2.setText("");
            swTopSec3.setText("");
            swTopSec4.setText("");
            swTopSec1.setTextColor(getSecColor(targetEntity.getSec1TimeColor()));

            if (topStartTime == 0) {
                topStartTime = System.currentTimeMillis();
                topStartTime = (long) (topStartTime - (ts1 * 1000));
            }
        } else if (sector.equals("2")) {

            double ts1 = strToDec(targetEntity.getSec1());
            double ts2 = strToDec(targetEntity.getSec2());

            //ペアのタイムの判定
            swTopTime.setText(decToStr(ts1 + ts2, 3));

            swTopSec1.setText(decToStr(ts1, 3));
            swTopSec2.setText(decToStr(ts2, 3));
            swTopSec3.setText("");
            swTopSec4.setText("");
            swTopSec1.setTextColor(getSecColor(targetEntity.getSec1TimeColor()));
            swTopSec2.setTextColor(getSecColor(targetEntity.getSec2TimeColor()));

            if (topStartTime == 0) {
                topStartTime = System.currentTimeMillis();
                topStartTime = (long) (topStartTime - ((ts1 + ts2) * 1000));
            }
        } else if (sector.equals("3")) {
            double ts1 = strToDec(targetEntity.getSec1());
            double ts2 = strToDec(targetEntity.getSec2());
            double ts3 = strToDec(targetEntity.getSec3());

            //ペアのタイムの判定
            swTopTime.setText(decToStr(ts1 + ts2 + ts3, 3));

            swTopSec1.setText(decToStr(ts1, 3));
            swTopSec2.setText(decToStr(ts2, 3));
            swTopSec3.setText(decToStr(ts3, 3));
            swTopSec4.setText("");
            swTopSec1.setTextColor(getSecColor(targetEntity.getSec1TimeColor()));
            swTopSec2.setTextColor(getSecColor(targetEntity.getSec2TimeColor()));
            swTopSec3.setTextColor(getSecColor(targetEntity.getSec3TimeColor()));

            if (topStartTime == 0) {
                topStartTime = System.currentTimeMillis();
                topStartTime = (long) (topStartTime - ((ts1 + ts2 + ts3) * 1000));
            }
        }

        tTimer = new Timer();
        tHandler = new Handler();

        // The 3000 ms pause comes from the timer's first delay, so cancelling tTimer stops the
        // pending start as well.
        tTimer.schedule(new TimerTask() {

            public void run() {
                tHandler.post(new Runnable() {
                    public void run() {
                        long nowTime = System.currentTimeMillis();
                        double time = nowTime - topStartTime;
                        swTopTime.setText(decToStr(time / 1000, 3));
                    }
                });
            }
        }, 3000, 10);
    }

    /**
     * Race-mode stopwatch for the followed car, compared with the leader. With equal lap counts,
     * the gap is total time plus sectors driven this lap against the leader's total plus the top
     * row's sectors. Example at S1: car 1500.0 + 30.2 against leader 1495.0 + 30.0 gives "+5.200".
     * Different lap counts show "N LAP".
     */
    private void startRaceStopWatch(LiveEntity topEntity, LiveEntity targetEntity, String sector) {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
            mHandler.removeCallbacksAndMessages(null);
        }

        // targetLap is the leader's current lap number. Leader laps "12" gives a label such as
        // "LAP 13\nS1", and an empty count gives 1.
        int targetLap = 1;
        if (topEntity.getLaps().length() > 0) {
            targetLap = Integer.parseInt(topEntity.getLaps()) + 1;
        }

        if (sector.equals("L")) {
            startTime = System.currentTimeMillis();
            swGapLabel.setText("LAP " + (topEntity.getLaps()));
            double ts1 = strToDec(targetEntity.getSec1());
            double ts2 = strToDec(targetEntity.getSec2());
            double ts3 = strToDec(targetEntity.getSec3());
            double ts4 = strToDec(targetEntity.getSec4());

            //セクターのギャップ
            double topsw = strToDec(topEntity.getTotaltime());
            double sw = strToDec(targetEntity.getTotaltime());

            int targetLaps = 0;
            int topLaps = 0;
            if (targetEntity.getLaps().length() > 0) {
                targetLaps = Integer.parseInt(targetEntity.getLaps());
            }
            if (topEntity.getLaps().length() > 0) {
                topLaps = Integer.parseInt(topEntity.getLaps());
            }
            if (topLaps == targetLaps) {
                double gap = sw - topsw;
                if (gap > 0) {
                    swGap.setText("+" + decToStr(gap, 3));
                } else {
                    swGap.setText(decToStr(gap, 3));
                }
            } else {
                swGap.setText(Integer.toString(topLaps - targetLaps) + " LAP");
            }
            // On the line, swTime shows the sum of the four sector times, not LAST_TIME.
            swTime.setText(decToStr(ts1 + ts2 + ts3 + ts4, 3));

            swSec1.setText(decToStr(ts1, 3));
            swSec2.setText(decToStr(ts2, 3));
            swSec3.setText(decToStr(ts3, 3));
            swSec4.setText(decToStr(ts4, 3));

            swSec1.setTextColor(getSecColor(targetEntity.getSec1TimeColor()));
            swSec2.setTextColor(getSecColor(targetEntity.getSec2TimeColor()));
            swSec3.setTextColor(getSecColor(targetEntity.getSec3TimeColor()));
            swSec4.setTextColor(getSecColor(targetEntity.getSec4TimeColor()));

            if (startTime == 0) {
                startTime = System.currentTimeMillis();
            }
        } else if (sector.equals("1")) {
            swGapLabel.setText("LAP " + (targetLap) + "\nS1");
            double ts1 = strToDec(targetEntity.getSec1());

            //セクターのギャップ
            double topsw = strToDec(topEntity.getTotaltime());
            double tsec1 = strToDec(swTopSec1.getText().toString());

            //セクターのギャップ
            double sw = strToDec(targetEntity.getTotaltime());

            int targetLaps = 0;
            int topLaps = 0;
            if (targetEntity.getLaps().length() > 0) {
                targetLaps = Integer.parseInt(targetEntity.getLaps());
            }
            if (topEntity.getLaps().length() > 0) {
                topLaps = Integer.parseInt(topEntity.getLaps());
            }
            if (topLaps == targetLaps) {
                double gap = sw + ts1 - (topsw + tsec1);
                if (gap > 0) {
                    swGap.setText("+" + decToStr(gap, 3));
                } else {
                    swGap.setText(decToStr(gap, 3));
                }
            } else {
                swGap.setText(Integer.toString(topLaps - targetLaps) + " LAP");
            }
            swTime.setText(decToStr(ts1, 3));

            swSec1.setText(decToStr(ts1, 3));
            swSec2.setText("");
            swSec3.setText("");
            swSec4.setText("");
            swSec1.setTextColor(getSecColor(targetEntity.getSec1TimeColor()));

            if (startTime == 0) {
                startTime = System.currentTimeMillis();
                startTime = (long) (startTime - (ts1 * 1000));
            }
        } else if (sector.equals("2")) {
            swGapLabel.setText("LAP " + (targetLap) + "\nS2");
            //セクターのギャップ
            double tsec1 = strToDec(swTopSec1.getText().toString());
            double tsec2 = strToDec(swTopSec2.getText().toString());

            double ts1 = strToDec(targetEntity.getSec1());
            double ts2 = strToDec(targetEntity.getSec2());

            //セクターのギャップ
            double topsw = strToDec(topEntity.getTotaltime());
            double sw = strToDec(targetEntity.getTotaltime());

            int targetLaps = 0;
            int topLaps = 0;
            if (targetEntity.getLaps().length() > 0) {
                targetLaps = Integer.parseInt(targetEntity.getLaps());
            }
            if (topEntity.getLaps().length() > 0) {
                topLaps = Integer.parseInt(topEntity.getLaps());
            }
            if (topLaps == targetLaps) {
                double gap = sw + ts1 + ts2 - (topsw + tsec1 + tsec2);
                if (gap > 0) {
                    swGap.setText("+" + decToStr(gap, 3));
                } else {
                    swGap.setText(decToStr(gap, 3));
                }
            } else {
                swGap.setText(Integer.toString(topLaps - targetLaps) + " LAP");
            }
            swTime.setText(decToStr(ts1 + ts2, 3));

            swSec1.setText(decToStr(ts1, 3));
            swSec2.setText(decToStr(ts2, 3));
            swSec3.setText("");
            swSec4.setText("");

            swSec1.setTextColor(getSecColor(targetEntity.getSec1TimeColor()));
            swSec2.setTextColor(getSecColor(targetEntity.getSec2TimeColor()));

            if (startTime == 0) {
                startTime = System.currentTimeMillis();
                startTime = (long) (startTime - ((ts1 + ts2) * 1000));
            }
        } else if (sector.equals("3")) {
            swGapLabel.setText("LAP " + (targetLap) + "\nS3");
            //セクターのギャップ
            double tsec1 = strToDec(swTopSec1.getText().toString());
            double tsec2 = strToDec(swTopSec2.getText().toString());
            double tsec3 = strToDec(swTopSec3.getText().toString());

            double ts1 = strToDec(targetEntity.getSec1());
            double ts2 = strToDec(targetEntity.getSec2());
            double ts3 = strToDec(targetEntity.getSec3());

            //セクターのギャップ
            double topsw = strToDec(topEntity.getTotaltime());
            double sw = strToDec(targetEntity.getTotaltime());

            int targetLaps = 0;
            int topLaps = 0;
            if (targetEntity.getLaps().length() > 0) {
                targetLaps = Integer.parseInt(targetEntity.getLaps());
            }
            if (topEntity.getLaps().length() > 0) {
                topLaps = Integer.parseInt(topEntity.getLaps());
            }
            if (topLaps == targetLaps) {
                double gap = sw + ts1 + ts2 + ts3 - (topsw + tsec1 + tsec2 + tsec3);
                if (gap > 0) {
                    swGap.setText("+" + decToStr(gap, 3));
                } else {
                    swGap.setText(decToStr(gap, 3));
                }
            } else {
                swGap.setText(Integer.toString(topLaps - targetLaps) + " LAP");
            }
            swTime.setText(decToStr(ts1 + ts2 + ts3, 3));

            swSec1.setText(decToStr(ts1, 3));
            swSec2.setText(decToStr(ts2, 3));
            swSec3.setText(decToStr(ts3, 3));
            swSec4.setText("");

            swSec1.setTextColor(getSecColor(targetEntity.getSec1TimeColor()));
            swSec2.setTextColor(getSecColor(targetEntity.getSec2TimeColor()));
            swSec3.setTextColor(getSecColor(targetEntity.getSec3TimeColor()));

            if (startTime == 0) {
                startTime = System.currentTimeMillis();
                startTime = (long) (startTime - ((ts1 + ts2 + ts3) * 1000));
            }
        }
        mTimer = new Timer();
        mHandler = new Handler();
        // Like the leader's clock, the 3000 ms pause is the timer's first delay, and ticks run
        // every 10 ms on the UI thread's handler.
        mTimer.schedule(new TimerTask() {

            public void run() {
                mHandler.post(new Runnable() {
                    public void run() {
                        long nowTime = System.currentTimeMillis();
                        double time = nowTime - startTime;
                        swTime.setText(decToStr(time / 1000, 3));
                    }
                });
            }
        }, 3000, 10);
    }


    /**
     * Formats a plain-seconds string: "" stays "", and "83.456" with len 3 gives "1:23.456".
     */
    private String strToStr(String time, int len) {

        String newtime;
        if (time.length() == 0) {
            newtime = "";
        } else {
            newtime = decToStr(Double.parseDouble(time), len);
        }
        return newtime;
    }

    /**
     * Formats seconds as s.fff, m:ss.fff or h:mm:ss.fff, with two decimals when len is 2.
     * Examples: 83.456 gives "1:23.456" and 3725.5 gives "1:02:05.500". The thresholds are strict,
     * so 60.0 gives "60.000". 0 returns "", and a negative value stays in plain seconds: -0.25
     * gives "-0.250". Digits and the point are those of Locale.US whatever the device's locale,
     * so strToDec reads the result back.
     */
    private String decToStr(double time, int len) {
        if (time == 0) {
            return "";
        }

        double dHour = 0;
        if (time > 3600) {
            dHour = Math.floor(time / 3600);
        }
        double dRest = time - (3600 * dHour);
        double dMin = 0;
        if (dRest > 60) {
            dMin = Math.floor(dRest / 60);
        }

        double dSec = dRest - (dMin * 60);
        String newtime = "";
        String pattern;
        if (len == 2) {
            pattern = "00.00";
        } else {
            pattern = "00.000";
        }
        // In hour form the minutes are padded to two digits, and the "00.000" pattern pads seconds
        // too: 63.5 gives "1:03.500", while under a minute "%.3f" gives "3.500".
        if (dHour > 0) {
            DecimalFormat df = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US));
            DecimalFormat dfm = new DecimalFormat("00", DecimalFormatSymbols.getInstance(Locale.US));
            newtime = String.format(Locale.US, "%.0f", dHour) + ":" + dfm.format(dMin) + ":" + df.format(dSec);
        } else if (dMin > 0) {
            DecimalFormat df = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US));
            newtime = String.format(Locale.US, "%.0f", dMin) + ":" + df.format(dSec);
        } else {
            if (len == 2) {
                newtime = String.format(Locale.US, "%.2f", dSec);
            } else {
                newtime = String.format(Locale.US, "%.3f", dSec);
            }
        }
        return newtime;
    }

    /**
     * Reads plain seconds only, with null or empty as 0. Unlike strToDec it does not accept colon
     * forms. sortAndDiff casts its result to int for lap counts.
     */
    private double strToDouble(String time) {
        double seconds;
        if (time == null || time.length() == 0) {
            seconds = 0;
        } else {
            seconds = Double.parseDouble(time);
        }
        return seconds;
    }

    /**
     * Reads "h:mm:ss.fff", "m:ss.fff" or plain seconds, so it reverses decToStr for positive
     * values. "1:23.456" gives 60 + 23.456 = 83.456, and "1:02:05.5" gives 3600 + 120 + 5.5 =
     * 3725.5. Null or empty gives 0, and four or more colon parts also give 0.
     */
    private double strToDec(String time) {

        double seconds = 0;
        if (time == null || time.length() == 0) {
            return seconds;
        }
        String[] times = time.split(":");
        if (times.length == 3) {
            for (int i = 0; i < 3; i++) {
                if (i == 0) {
                    seconds += (Double.parseDouble(times[i]) * (60 * 60));
                } else if (i == 1) {
                    seconds += (Double.parseDouble(times[i]) * 60);
                } else if (i == 2) {
                    seconds += Double.parseDouble(times[i]);
                }
            }
        } else if (times.length == 2) {
            for (int i = 0; i < 2; i++) {
                if (i == 0) {
                    seconds += (Double.parseDouble(times[i]) * 60);
                } else if (i == 1) {
                    seconds += Double.parseDouble(times[i]);
                }
            }
        } else if (times.length == 1) {
            seconds += Double.parseDouble(times[0]);
        }
        return seconds;
    }

    /**
     * Stops both clocks and blanks both stopwatch rows. An empty swCarno means no car is followed,
     * so later passings skip all stopwatch logic until carSelect picks a car.
     */
    private void endStopWatch() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
            mHandler.removeCallbacksAndMessages(null);
        }
        if (tTimer != null) {
            tTimer.cancel();
            tTimer.purge();
            tTimer = null;
            tHandler.removeCallbacksAndMessages(null);
        }
        swGapLabel.setText("");
        swGap.setText("");
        swSec1.setText("");
        swSec2.setText("");
        swSec3.setText("");
        swSec4.setText("");
        swTime.setText("");
        swCarno.setText("");
        swDriver.setText("");
        swCarImage.setImageResource(R.drawable.dummy);

        swTopSec1.setText("");
        swTopSec2.setText("");
        swTopSec3.setText("");
        swTopSec4.setText("");
        swTopTime.setText("");
        swTopCarno.setText("");
        swTopDriver.setText("");
        swTopCarImage.setImageResource(R.drawable.dummy);
        swMessage.setVisibility(View.VISIBLE);
    }

    /**
     * Picking the car already followed ends the stopwatch. Otherwise it finds the row, resets the
     * clock so the next passing back-dates it, shows the last sectors and computes a gap from how
     * many are filled. No timer starts here; the clock runs from the next passing. Either way the
     * marker's highlight then toggles.
     */
    public void carSelect(String targetCarno) {
        if(swCarno.getText().length() > 0 && swCarno.getText().equals(targetCarno)){
            endStopWatch();
        } else {
            for (LiveEntity rowitem : livelist) {
                // 選択した車両を探す
                if (rowitem.getCarno().equals(targetCarno)) {

                    swMessage.setVisibility(View.INVISIBLE);
                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer.purge();
                        mTimer = null;
                        mHandler.removeCallbacksAndMessages(null);
                    }
                    // 0 tells the next sector passing to back-date startTime from the car's sector
                    // times.
                    startTime = 0;
                    double getSw1 = strToDec(rowitem.getSec1());
                    double getSw2 = strToDec(rowitem.getSec2());
                    double getSw3 = strToDec(rowitem.getSec3());
                    double getSw4 = strToDec(rowitem.getSec4());

                    int resID = activity.getResources().getIdentifier("car_" + targetCarno, "drawable", context.getPackageName());
                    swCarImage.setImageResource(resID);

                    swCarno.setText(targetCarno);
                    swDriver.setText(rowitem.getDriver());

                    swSec1.setText(decToStr(getSw1, 3));
                    swSec2.setText(decToStr(getSw2, 3));
                    swSec3.setText(decToStr(getSw3, 3));
                    swSec4.setText(decToStr(getSw4, 3));
                    swTime.setText(decToStr(getSw1 + getSw2 + getSw3 + getSw4, 3));

                    if (mode.equals("B")) {
                        // Time attack compares with the top row at the last boundary filled and
                        // labels it: S1, S2, S3 or LAP. Example: 30.1 and 25.2 against 30.0 and
                        // 25.0 gives "+0.300", label "S2", and swTopTime shows the top's time to
                        // S3. Without a first sector gs stays 0, so swGap shows "".
                        if(swTopCarno.getText().length() > 0){

                            double getSw1Top = strToDec(swTopSec1.getText().toString());
                            double getSw2Top = strToDec(swTopSec2.getText().toString());
                            double getSw3Top = strToDec(swTopSec3.getText().toString());
                            double getSw4Top = strToDec(swTopSec4.getText().toString());

                            double carTime = getSw1 + getSw2 + getSw3 + getSw4;
                            double gs = 0;
                            if (getSw1 > 0) {
                                if (getSw2 > 0) {
                                    if(getSw3 > 0){
                                        if (getSw4 > 0) {
                                            //スタンダードタイムの判定
                                            double top = getSw1Top + getSw2Top + getSw3Top + getSw4Top;
                                            gs = carTime - top;
                                            swGapLabel.setText("LAP");
                                            swTopTime.setText(decToStr(getSw1Top, 3));
                                        } else {
                                            //セクター3までの場合
                                            double top = (getSw1Top + getSw2Top + getSw3Top);
                                            double sw = (getSw1 + getSw2 + getSw3);
                                            gs = sw - top;
                                            if(circuitEntity.getSector().equals("4")){
                                                swGapLabel.setText("S3");
                                                swTopTime.setText(decToStr(top + getSw4Top, 3));
                                            } else {
                                                swGapLabel.setText("LAP");
                                                swTopTime.setText(decToStr(getSw1Top, 3));
                                            }
                                        }
                                    } else {
                                        //ペアのタイムの判定
                                        double topPair = (getSw1Top + getSw2Top);
                                        double sw = (getSw1 + getSw2);
                                        gs = sw - topPair;

                                        swGapLabel.setText("S2");
                                        swTopTime.setText(decToStr(topPair+ getSw3Top, 3));
                                    }
                                } else {
                                    //１セクター表示
                                    gs = getSw1 - getSw1Top;
                                    swGapLabel.setText("S1");
                                    swTopTime.setText(decToStr(getSw1Top + getSw2Top, 3));
                                }
                            } else  {
                                swGapLabel.setText("");
                                swTopTime.setText("");
                            }

                            if (gs > 0) {
                                swGap.setText("+" + decToStr(gs, 3));
                            } else {
                                swGap.setText(decToStr(gs, 3));
                            }

                        } else {
                            swGapLabel.setText("");
                            swTopTime.setText("");
                        }
                    } else {
                        // Race mode treats the first row of livelist as the leader. With equal
                        // laps, the full-lap case compares totals only and partial laps add the
                        // sectors driven. A three-sector full lap is labelled with the leader's
                        // lap count instead of the next lap.
                        if(swTopCarno.getText().length() > 0){
                            double gs = 0;

                            int targetLap = 1;
                            if(livelist.get(0).getLaps().length() > 0){
                                targetLap = Integer.parseInt(livelist.get(0).getLaps()) + 1;
                            }

                            double getSw1Top = strToDec(swTopSec1.getText().toString());
                            double getSw2Top = strToDec(swTopSec2.getText().toString());
                            double getSw3Top = strToDec(swTopSec3.getText().toString());

                            double topsw = strToDec(livelist.get(0).getTotaltime());
                            double sw = strToDec(rowitem.getTotaltime());

                            int lapsBehind = 0;
                            int carlap = 0;
                            int leaderlap = 0;

                            if(rowitem.getLaps().length() > 0){
                                carlap = Integer.parseInt(rowitem.getLaps());
                            }
                            if(livelist.get(0).getLaps().length() > 0){
                                leaderlap = Integer.parseInt(livelist.get(0).getLaps());
                            }

                            if (getSw1 > 0) {
                                if (getSw2 > 0) {
                                    if (getSw3 > 0) {
                                        if (getSw4 > 0) {
                                            if(carlap == leaderlap){
                                                gs = sw - topsw;
                                                if (gs > 0) {
                                                    swGap.setText("+" + decToStr(gs, 3));
                                                } else {
                                                    swGap.setText(decToStr(gs, 3));
                                                }
                                            } else {
                                                lapsBehind = leaderlap - carlap;
                                                swGap.setText(Integer.toString(lapsBehind) + " LAP");
                                            }
                                            swGapLabel.setText("LAP " + targetLap + "\nS1");
                                        } else {
                                            //セクター3までの場合
                                            if(circuitEntity.getSector().equals("4")){

                                                if(carlap == leaderlap) {
                                                    gs = (sw + getSw1 + getSw2 + getSw3) - (topsw + getSw1Top + getSw2Top + getSw3Top);
                                                    if (gs > 0) {
                                                        swGap.setText("+" + decToStr(gs, 3));
                                                    } else {
                                                        swGap.setText(decToStr(gs, 3));
                                                    }
                                                } else  {
                                                    lapsBehind = leaderlap - carlap;
                                                    swGap.setText(Integer.toString(lapsBehind) + " LAP");
                                                }

                                                swGapLabel.setText("LAP " + targetLap + "\nS3");
                                            } else {
                                                if(carlap == leaderlap) {
                                                    gs = sw - topsw;
                                                    if (gs > 0) {
                                                        swGap.setText("+" + decToStr(gs, 3));
                                                    } else {
                                                        swGap.setText(decToStr(gs, 3));
                                                    }
                                                } else {
                                                    lapsBehind = leaderlap - carlap;
                                                    swGap.setText(Integer.toString(lapsBehind) + " LAP");
                                                }
                                                swGapLabel.setText("LAP " + livelist.get(0).getLaps());
                                            }
                                        }
                                    } else {
                                        if(carlap == leaderlap) {
                                            //ペアのタイムの判定
                                            gs = (sw + getSw1 + getSw2) - (topsw + getSw1Top + getSw2Top);
                                            if (gs > 0) {
                                                swGap.setText("+" + decToStr(gs, 3));
                                            } else {
                                                swGap.setText(decToStr(gs, 3));
                                            }
                                        } else {
                                            lapsBehind = leaderlap - carlap;
                                            swGap.setText(Integer.toString(lapsBehind) + " LAP");
                                        }
                                        swGapLabel.setText("LAP " + targetLap + "\nS2");
                                    }
                                } else {
                                    if(carlap == leaderlap) {
                                        //１セクター表示
                                        gs = (sw + getSw1) - (topsw + getSw1Top);
                                        if (gs > 0) {
                                            swGap.setText("+" + decToStr(gs, 3));
                                        } else {
                                            swGap.setText(decToStr(gs, 3));
                                        }
                                    } else {
                                        lapsBehind = leaderlap - carlap;
                                        swGap.setText(Integer.toString(lapsBehind) + " LAP");
                                    }
                                    swGapLabel.setText("LAP " + targetLap + "\nS1");
                                }
                            } else {
                                swGapLabel.setText("");
                                swGap.setText("");
                            }
                        } else {
                            swGapLabel.setText("");
                            swGap.setText("");
                        }
                    }
                    break;
                }
            }
        }


        // Highlighting needs an existing marker with non-empty text. The tag toggles between the
        // plain and selected backgrounds, and bringToFront draws the chosen marker above the
        // others.
        if (cars == null || cars.size() == 0) {
            return;
        }
        if (cars.get(targetCarno) == null) {
            return;
        }
        if (cars.get(targetCarno).length() == 0) {
            return;
        }
        if ((int) cars.get(targetCarno).getTag() == 0) {
            cars.get(targetCarno).setBackgroundResource(R.drawable.car_select);
            cars.get(targetCarno).setTag(1);
        } else {
            cars.get(targetCarno).setBackgroundResource(R.drawable.car);
            cars.get(targetCarno).setTag(0);
        }
        cars.get(targetCarno).bringToFront();
        // The marker's current animation gets the same interpolator, fill and repeat settings
        // carMove gives every path animation.
        Animation preAnimation = cars.get(targetCarno).getAnimation();
        preAnimation.setInterpolator(new LinearInterpolator());
        preAnimation.setFillAfter(true);
        preAnimation.setRepeatCount(0);
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // These listener methods only log.
        System.out.println("ANIMATION Start");
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        System.out.println("ANIMATION Repeat");
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        System.out.println("ANIMATION END");
    }

    /**
     * Maps a SECn_FLAG value to a text color: "1" picks the personal-best color, "2" the
     * overall-best color, and null or anything else the default.
     */
    private int getSecColor(String colorNo) {
        int color = ContextCompat.getColor(context, R.color.colorTimeDefault);
        if (colorNo == null) {

        } else if (colorNo.equals("1")) {
            color = ContextCompat.getColor(context, R.color.colorTimePersonalBest);
        } else if (colorNo.equals("2")) {
            color = ContextCompat.getColor(context, R.color.colorTimeTotalBest);
        }
        return color;
    }
}
