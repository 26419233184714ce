package jp.cyvonex.superformula.fragment;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.cyvonex.superformula.R;
import jp.cyvonex.superformula.loader.RadioLoaderAsyncTask;

/**
 * Plays an audio file that the loader prepares; the play button toggles between play and pause.
 */
public class RadioFragment extends Fragment implements View.OnClickListener, LoaderManager.LoaderCallbacks<Boolean> {

    public RadioFragment() {
    }

    MediaPlayer mp = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_radio, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle bundle = new Bundle();
        final String fileName = "sfradio.mp3";
        bundle.putString("filename", fileName);
        // Loader id 0 on the activity's LoaderManager is shared with the race grid, so the loader
        // is rebuilt here rather than reused.
        getActivity().getSupportLoaderManager().restartLoader(0, bundle, this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        // The click listener is attached only after mp is created, so mp is set by the time a
        // click arrives.
        if (mp.isPlaying()) {
            // The button's activated state follows the playing state: off on pause, on after
            // start.
            getActivity().findViewById(R.id.ibPlay).setActivated(false);
            mp.pause();
        } else {
            mp.start();
            getActivity().findViewById(R.id.ibPlay).setActivated(true);
        }
    }

    private void preparePlayer() {

        final String fileName = "sfradio.mp3";
        // This file name must match the one passed to the loader; the file is read from the app's
        // database directory. The retained fragment gets the loader's result again after a
        // rotation: the player it has plays on, and the new button is set to its state.
        if (mp == null) {
            mp = MediaPlayer.create(getContext(), Uri.fromFile(getContext().getDatabasePath(fileName)));
        }

        // MediaPlayer.create gives null for a file it cannot play; the button then does nothing.
        if (mp != null) {
            getActivity().findViewById(R.id.ibPlay).setOnClickListener(this);
            getActivity().findViewById(R.id.ibPlay).setActivated(mp.isPlaying());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mp != null) {
            mp.release();
            mp = null;
        }
    }

    @Override
    public Loader<Boolean> onCreateLoader(int id, Bundle args) {
        return new RadioLoaderAsyncTask(getContext(), getActivity());
    }

    @Override
    public void onLoadFinished(Loader<Boolean> loader, Boolean data) {
        // The loader lives on the activity, so its result also comes after this screen was left.
        if (isAdded()) preparePlayer();
    }

    @Override
    public void onLoaderReset(Loader<Boolean> loader) {

    }
}
