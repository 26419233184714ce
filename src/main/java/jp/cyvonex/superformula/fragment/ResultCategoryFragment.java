/*
 * Builds, in code, a vertical list of two buttons, one per result category. A tap creates a
 * ResultCircuitFragment, passes it the category key in a Bundle, and swaps it into R.id.container
 * with an open transition, adding the swap to the back stack.
 */
package jp.cyvonex.superformula.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import jp.cyvonex.superformula.R;

/**
 * Picks the result category. Each button opens ResultCircuitFragment with "category", which also
 * names the database: "sf" (sf.db) or "tcr" (tcr.db).
 */
public class ResultCategoryFragment extends Fragment {

    /**
     * The empty public constructor lets the system rebuild the fragment after a restart, so any
     * data must travel in arguments, not constructor parameters.
     */
    public ResultCategoryFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(categoryButton("SUPER FORMULA", "sf"));
        layout.addView(categoryButton("TCR", "tcr"));
        return layout;
    }

    /**
     * category is final so the anonymous listener can read it, and each button keeps its own key.
     */
    private Button categoryButton(String label, final String category) {
        Button button = new Button(getActivity());
        button.setText(label);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("category", category);

                Fragment fragment = new ResultCircuitFragment();
                fragment.setArguments(bundle);
                // getFragmentManager() is the manager that hosts this fragment, so R.id.container
                // must exist in the layout of the activity that hosts it.
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.replace(R.id.container, fragment);
                // Back returns to this choice.
                ft.addToBackStack(null);
                ft.commit();
            }
        });
        return button;
    }
}
