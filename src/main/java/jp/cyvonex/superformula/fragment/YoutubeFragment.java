/*
 * Feeds WebFragment an address built from a serialized entity instead of a plain string.
 * newInstance stores the entity in the arguments, and getUrl, called when the view is created,
 * reads it back and appends its video id to the watch address.
 */
package jp.cyvonex.superformula.fragment;

import android.os.Bundle;

import jp.cyvonex.superformula.entity.YoutubeEntity;

/**
 * Shows the page of one video. The entity travels in the arguments under "youtube".
 */
public class YoutubeFragment extends WebFragment {

    public YoutubeFragment() {
    }

    public static YoutubeFragment newInstance(YoutubeEntity youtube) {
        YoutubeFragment fragment = new YoutubeFragment();
        Bundle args = new Bundle();
        args.putSerializable("youtube", youtube);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getUrl() {
        // With no arguments or no entity under "youtube", this line throws, so the fragment must
        // come from newInstance.
        YoutubeEntity youtube = (YoutubeEntity) getArguments().getSerializable("youtube");
        return "https://www.youtube.com/watch?v=" + youtube.getVid();
    }
}
