/*
 * Shows the schedule from the shared "sf.db" database under the active race's name and circuit.
 * onActivityCreated opens the database, reads every schedule entry and the active race, fills the
 * two header texts and closes the database. It then copies the entries into a new list, inserting
 * a heading row wherever the date changes, and hands that list to ScheduleListAdapter.
 */
package jp.cyvonex.superformula.fragment;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.cyvonex.superformula.R;
import jp.cyvonex.superformula.adapter.ScheduleListAdapter;
import jp.cyvonex.superformula.dao.RaceDao;
import jp.cyvonex.superformula.dao.ScheduleDao;
import jp.cyvonex.superformula.entity.RaceEntity;
import jp.cyvonex.superformula.entity.ScheduleEntity;
import jp.cyvonex.superformula.helper.DatabaseHelper;

public class ScheduleFragment extends Fragment {

    public ScheduleFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_schedule, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ListView scheduleView	 = (ListView)getActivity().findViewById(R.id.scheduleView);
        DatabaseHelper mDbHelper = new DatabaseHelper(getActivity(),"sf.db");

        SQLiteDatabase db = mDbHelper.openDataBase();

        final List<ScheduleEntity> scheduleList = new ScheduleDao(db).findAll();

        // The active race is read before db.close(), since its name and circuit fill the header
        // texts.
        RaceEntity activeRace = new RaceDao(db).findByActive();

        TextView tvRound =  (TextView)getActivity().findViewById(R.id.tvRound);
        TextView tvCircuit =  (TextView)getActivity().findViewById(R.id.tvCircuit);

        tvRound.setText(activeRace.getRaceName());
        tvCircuit.setText(activeRace.getCircuitName());

        db.close();

        List<ScheduleEntity> scheduleListAllDay = new ArrayList<ScheduleEntity>();

        String oldDate = "";

        // 日付が変わるごとに見出し行を挿入する
        for(ScheduleEntity schedule : scheduleList){
            // A heading goes in only where an entry's date differs from the previous entry's, so
            // the list must come grouped by date. For dates A, A, B the result is heading A, A, A,
            // heading B, B.
            if(!oldDate.equals(schedule.getScheduleDate())) {
                // The heading row is a ScheduleEntity with race and schedule ids of -1, empty
                // times and description and class type "0". It carries only the date for the
                // adapter to show.
                ScheduleEntity entity = new ScheduleEntity();
                entity.setRaceId(-1);
                entity.setScheduleId(-1);
                entity.setScheduleDate(schedule.getScheduleDate());
                entity.setFromTime("");
                entity.setToTime("");
                entity.setDescr("");
                entity.setClassType("0");

                scheduleListAllDay.add(entity);

                oldDate = schedule.getScheduleDate();
            }
            // Each real entry is added after the heading check, so none is dropped and each one
            // follows its date's heading.
            scheduleListAllDay.add(schedule);
        }

        ScheduleListAdapter scheduleAdapter = new ScheduleListAdapter(getActivity(),R.layout.item_schedule_list,scheduleListAllDay);
        scheduleView.setAdapter(scheduleAdapter);

    }

}
