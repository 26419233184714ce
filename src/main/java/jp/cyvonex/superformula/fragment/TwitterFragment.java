/*
 * Gives WebFragment a fixed address from a string resource instead of the "url" argument, so it
 * needs no newInstance.
 */
package jp.cyvonex.superformula.fragment;

import jp.cyvonex.superformula.R;

/**
 * The series' Twitter page (address: R.string.twitter_url).
 */
public class TwitterFragment extends WebFragment {

    public TwitterFragment() {
    }

    @Override
    protected String getUrl() {
        return getString(R.string.twitter_url);
    }
}
