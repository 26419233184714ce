/*
 * Opens a dialog for one car, titled with its number and driver, whose list is filled by a
 * PersonalLiveHepler task started for that car number when the dialog is built; onDestroy cancels
 * the task.
 */
package jp.cyvonex.superformula.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import jp.cyvonex.superformula.R;
import jp.cyvonex.superformula.adapter.LiveListPersonalAdapter;
import jp.cyvonex.superformula.helper.PersonalLiveHepler;

public class LivePersonalFragment extends DialogFragment implements PersonalLiveHepler.PersonalLiveHeplerCallback {

    private LiveListPersonalAdapter pAdapter;
    private PersonalLiveHepler pTask;
    private String carno,driver;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getArguments() must not be null; the bundle with both keys comes from
        // LiveFragment.personalDisp.
        Bundle bundle = getArguments();
        carno = bundle.getString("carno");
        driver = bundle.getString("driver");

        View dialogView = View.inflate(getActivity(), R.layout.fragment_live_personal, null);

        ListView plistView = (ListView) dialogView.findViewById(R.id.livepersonalview);
        pAdapter = new LiveListPersonalAdapter(getActivity());
        plistView.setAdapter(pAdapter);

        pTask = new PersonalLiveHepler(getContext(), carno, pAdapter, this);
        pTask.execute("");

        String title = carno + " " +driver;

        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity(),R.style.MyTheme);
        dialog.setTitle(title);
        dialog.setView(dialogView);
        // The handler does nothing; AlertDialog still dismisses itself after a button click.
        dialog.setPositiveButton(
                "CLOSE",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // なにもしない
                    }
                }
        );

        return dialog.create();
    }

    @Override
    public void postExecute(Long result) {
        result.longValue();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the loading task when the fragment goes, whether the dialog was closed or the
        // screen was left.
        pTask.onCancelled();
        pTask.cancel(false);
    }
}
