/*
 * Builds a dialog that lists the PersonalDao rows for one car in one session of a race.
 * onCreateDialog reads the category, race, session, car number and driver from its arguments and
 * queries the race's database. It closes the database, then shows the rows in a list under a title
 * of car number and driver, with a single close button.
 */
package jp.cyvonex.superformula.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import java.util.List;

import jp.cyvonex.superformula.R;
import jp.cyvonex.superformula.adapter.ResultListPersonalAdapter;
import jp.cyvonex.superformula.dao.PersonalDao;
import jp.cyvonex.superformula.entity.PersonalEntity;
import jp.cyvonex.superformula.helper.DatabaseHelper;

public class ResultPersonalFragment extends DialogFragment {

    public ResultPersonalFragment() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String category;
        int raceid;
        int sessionid;
        int carno;
        String driver;

        Bundle bundle = getArguments();

        category = bundle.getString("category");
        raceid = bundle.getInt("raceid");
        sessionid = bundle.getInt("sessionid");
        carno = bundle.getInt("carno");
        driver = bundle.getString("driver");

        // Uses the same per-race file name as ResultListFragment, category, underscore, race id
        // and ".db", so it reads the database the results list was drawn from.
        DatabaseHelper mDbHelper = new DatabaseHelper(getActivity(),category + "_" + Integer.toString(raceid) + ".db");
        SQLiteDatabase db = mDbHelper.openDataBase();
        // All three numbers must match; for example raceid 3, sessionid 2 and carno 19 give the
        // filter "raceid = 3 and sessionid = 2 and carno = 19".
        List<PersonalEntity> personalList = new PersonalDao(db).find("raceid = " + raceid + " and sessionid = " + sessionid + " and carno = " + carno);

        db.close();

        // ダイアログタイトル
        String title = carno + " " + driver;

        // ダイアログレイアウト
        View dialogView =
                View.inflate(getActivity(), R.layout.fragment_personal, null);
        ResultListPersonalAdapter adapter = new ResultListPersonalAdapter(getActivity(),0,personalList);
        ListView lvPersonal = (ListView)dialogView.findViewById(R.id.resultpersonalview);
        lvPersonal.setAdapter(adapter);

        // 決定ボタン
        String positive = "CLOSE";

        // ダイアログ表示
        Dialog dialog = new AlertDialog.Builder(getActivity(),R.style.MyTheme)
                .setTitle(title)
                .setView(dialogView)
                .setPositiveButton(positive,
                        new DialogInterface.OnClickListener() {
                            // The listener is empty because AlertDialog dismisses itself after a
                            // button press, so CLOSE only closes the dialog.
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                .create();

        return dialog;
    }


}
