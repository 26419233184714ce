/*
 * Supplies the page address to WebFragment by overriding getUrl, reading it from a string
 * resource.
 */
package jp.cyvonex.superformula.fragment;

import jp.cyvonex.superformula.R;

/**
 * The series' Facebook page (address: R.string.facebook_url).
 */
public class FacebookFragment extends WebFragment {

    public FacebookFragment() {
    }

    @Override
    protected String getUrl() {
        return getString(R.string.facebook_url);
    }
}
