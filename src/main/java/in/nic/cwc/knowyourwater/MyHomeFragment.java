/*
 * Shows the home menu: a grid of tappable tiles whose labels follow the language chosen in the
 * host activity, with each tile sending a fixed key string to the host so it can open the matching
 * content. onAttach stores the host as the CommunicateToMainActivity listener and rejects any host
 * that does not implement it. onCreateView copies the language suffix from MainActivity.
 * onActivityCreated then sizes the grid, wires each tile's click and sets the tile labels, and
 * onResume sets the window title in the same language. The grid's column count is worked out again
 * from the screen width at setup and on each configuration change, so the tiles re-flow after a
 * rotation.
 */
package in.nic.cwc.knowyourwater;

import android.app.Activity;
import android.app.Fragment;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class MyHomeFragment extends Fragment {

    /**
     * Host activity, stored in onAttach. Every tile click calls it, so the clicks depend on
     * onAttach having run with a host that implements the interface.
     */
    CommunicateToMainActivity mCommunicationListener = null;
    /**
     * Found through the activity's view tree on each changeColumnCount call rather than kept from
     * the inflated view, so it always points at the grid currently on screen.
     */
    GridLayout gridLayoutMain;
    /**
     * Language suffix copied from MainActivity. "_hindi" selects the Hindi labels and title, and
     * any other value selects the English ones. onResume and onActivityCreated both read it after
     * onCreateView has set it.
     */
    public String lang;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Read before inflating, so the later callbacks that branch on lang see the value that was
        // current when this view was built. The cast requires the host to be MainActivity, not
        // only an implementer of the interface.
        lang = ((MainActivity)getActivity()).lang;
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_my_home, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A rotation changes the width in dp, so the column count is recomputed. For example, 360
        // dp in portrait gives 2 columns and 640 dp in landscape gives 3.
        changeColumnCount();
    }

    @Override
    public void onResume() {
        // Runs on every resume, so the title matches lang each time this screen comes back to the
        // foreground, not only on first display.
        if (lang.equals("_hindi"))
            getActivity().setTitle(getResources().getString(R.string.app_name_hindi));
        else
            getActivity().setTitle(getResources().getString(R.string.app_name));

        super.onResume();
    }

    /**
     * Views are found through getActivity().findViewById, which only finds them once this
     * fragment's layout is part of the activity's hierarchy, so the setup runs here and not in
     * onCreateView. Each tile is a LinearLayout whose click sends one fixed key to the host, and
     * the host sees only that key, so changing a key string here changes what the host receives.
     * Afterwards every tile label is set from a string resource picked by lang: the mainmenu_hi_
     * resources for "_hindi" and the plain mainmenu_ resources otherwise.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Sets the initial column count from the current width. onConfigurationChanged repeats
        // this when the width changes later.
        changeColumnCount();

        // Declared final so the anonymous click listener below can capture it.
        final ScrollView mScrollView = (ScrollView) getActivity().findViewById(R.id.scrollViewMain);

        LinearLayout mLinearTxtTop=(LinearLayout) getActivity().findViewById(R.id.txtTop);
        // The top bar does not open a topic. It scrolls the menu back to the first tile.
        mLinearTxtTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // fullScroll(FOCUS_UP) jumps to the top of the scroll content in one step.
                mScrollView.fullScroll(View.FOCUS_UP);
            }
        });

        // Every tile below follows the same pattern: look up the id, then send a fixed key on
        // click. Each id must exist in the activity's view tree, because findViewById returns null
        // for an absent id and setOnClickListener would then throw.
        LinearLayout mLinearScience=(LinearLayout)getActivity().findViewById(R.id.linearScience);
        mLinearScience.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The key need not match the view id: this tile is linearScience but sends
                // "waterscience".
                mCommunicationListener.SendFragmentDesc("waterscience");
            }
        });
        LinearLayout mLinearFacts=(LinearLayout)getActivity().findViewById(R.id.linearFacts);
        mLinearFacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCommunicationListener.SendFragmentDesc("facts");
            }
        });

        LinearLayout mLinearQuality=(LinearLayout)getActivity().findViewById(R.id.linearQuality);
        mLinearQuality.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCommunicationListener.SendFragmentDesc("quality");
            }
        });

        LinearLayout mLinearVirtualWater=(LinearLayout)getActivity().findViewById(R.id.linearVirtualWater);
        mLinearVirtualWater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCommunicationListener.SendFragmentDesc("virtualwater");
            }
        });

        LinearLayout mLinearGlass=(LinearLayout)getActivity().findViewById(R.id.linearGlass);
        mLinearGlass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCommunicationListener.SendFragmentDesc("glass");
            }
        });

        LinearLayout mLinearIrrigation=(LinearLayout)getActivity().findViewById(R.id.linearIrrigation);
        mLinearIrrigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCommunicationListener.SendFragmentDesc("irrigation");
            }
        });

        LinearLayout mLinearCWR=(LinearLayout)getActivity().findViewById(R.id.linearCWR);
        mLinearCWR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCommunicationListener.SendFragmentDesc("cwr");
            }
        });

        LinearLayout mLinearAvailability=(LinearLayout)getActivity().findViewById(R.id.linearAvailability);
        mLinearAvailability.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCommunicationListener.SendFragmentDesc("availability");
            }
        });

        LinearLayout mLinearAssets=(LinearLayout)getActivity().findViewById(R.id.linearAssets);
        mLinearAssets.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCommunicationListener.SendFragmentDesc("assets");
            }
        });

        LinearLayout mLinearFlood=(LinearLayout)getActivity().findViewById(R.id.linearFlood);
        mLinearFlood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCommunicationListener.SendFragmentDesc("flood");
            }
        });

        LinearLayout mLinearDrought=(LinearLayout)getActivity().findViewById(R.id.linearDrought);
        mLinearDrought.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCommunicationListener.SendFragmentDesc("drought");
            }
        });

        LinearLayout mLinearCC=(LinearLayout)getActivity().findViewById(R.id.linearCC);
        mLinearCC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCommunicationListener.SendFragmentDesc("cc");
            }
        });

        LinearLayout mLinearDIY=(LinearLayout)getActivity().findViewById(R.id.linearDIY);
        mLinearDIY.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCommunicationListener.SendFragmentDesc("diy");
            }
        });

        LinearLayout mLinearRWH=(LinearLayout)getActivity().findViewById(R.id.linearRWH);
        mLinearRWH.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCommunicationListener.SendFragmentDesc("rwh");
            }
        });

        LinearLayout mLinearFAQ=(LinearLayout)getActivity().findViewById(R.id.linearFAQ);
        mLinearFAQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCommunicationListener.SendFragmentDesc("faq");
            }
        });

        LinearLayout mLinearQuiz=(LinearLayout)getActivity().findViewById(R.id.linearQuiz);
        mLinearQuiz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCommunicationListener.SendFragmentDesc("quiz");
            }
        });

        LinearLayout mLinearGovernance=(LinearLayout)getActivity().findViewById(R.id.linearGovernance);
        mLinearGovernance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCommunicationListener.SendFragmentDesc("governance");
            }
        });

        LinearLayout mLinearIWRM=(LinearLayout)getActivity().findViewById(R.id.linearIWRM);
        mLinearIWRM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCommunicationListener.SendFragmentDesc("iwrm");
            }
        });

        LinearLayout mLinearPricing=(LinearLayout)getActivity().findViewById(R.id.linearPricing);
        mLinearPricing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCommunicationListener.SendFragmentDesc("pricing");
            }
        });

        LinearLayout mLinearEnvironment=(LinearLayout)getActivity().findViewById(R.id.linearEnvironment);
        mLinearEnvironment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCommunicationListener.SendFragmentDesc("environment");
            }
        });

        LinearLayout mLinearNexus=(LinearLayout)getActivity().findViewById(R.id.linearNexus);
        mLinearNexus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCommunicationListener.SendFragmentDesc("nexus");
            }
        });

        LinearLayout mLinearContribute=(LinearLayout)getActivity().findViewById(R.id.linearContribute);
        mLinearContribute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCommunicationListener.SendFragmentDesc("contribute");
            }
        });

        LinearLayout mLinearIndiaWRIS=(LinearLayout)getActivity().findViewById(R.id.linearIndiaWRIS);
        mLinearIndiaWRIS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The host receives "wris" for the linearIndiaWRIS tile, so it is this key, not
                // the id, that the host has to recognise.
                mCommunicationListener.SendFragmentDesc("wris");
            }
        });

        LinearLayout mLinearPublications=(LinearLayout)getActivity().findViewById(R.id.linearPublications);
        mLinearPublications.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCommunicationListener.SendFragmentDesc("publications");
            }
        });

        LinearLayout mLinearAboutCWC=(LinearLayout)getActivity().findViewById(R.id.linearAboutCWC);
        mLinearAboutCWC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCommunicationListener.SendFragmentDesc("aboutcwc");
            }
        });

        LinearLayout mLinearAboutUs=(LinearLayout)getActivity().findViewById(R.id.linearAboutUs);
        mLinearAboutUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCommunicationListener.SendFragmentDesc("aboutus");
            }
        });

        LinearLayout mLinearWhatsnew=(LinearLayout)getActivity().findViewById(R.id.linearWhatsnew);
        mLinearWhatsnew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCommunicationListener.SendFragmentDesc("whatsnew");
            }
        });

        // This is the last tile to be wired; tiles added to the layout later need their own lookup
        // and key here, and a label in both language branches below.
        LinearLayout mLinearCasestudy=(LinearLayout)getActivity().findViewById(R.id.linearCasestudy);
        mLinearCasestudy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCommunicationListener.SendFragmentDesc("casestudy");
            }
        });

        //Languages

        if (lang.equals("_hindi")) {
            ((TextView)getActivity().findViewById(R.id.txtScience)).setText("" + getResources().getString(R.string.mainmenu_hi_science));
            ((TextView)getActivity().findViewById(R.id.txtFacts)).setText("" + getResources().getString(R.string.mainmenu_hi_facts));
            ((TextView)getActivity().findViewById(R.id.txtQuality)).setText("" + getResources().getString(R.string.mainmenu_hi_quality));
            ((TextView)getActivity().findViewById(R.id.txtVirtualWater)).setText("" + getResources().getString(R.string.mainmenu_hi_virtualwater));
            ((TextView)getActivity().findViewById(R.id.txtGlass)).setText("" + getResources().getString(R.string.mainmenu_hi_glass));
            ((TextView)getActivity().findViewById(R.id.txtIrrigation)).setText("" + getResources().getString(R.string.mainmenu_hi_irrigation));
            ((TextView)getActivity().findViewById(R.id.txtCWR)).setText("" + getResources().getString(R.string.mainmenu_hi_cwr));
            ((TextView)getActivity().findViewById(R.id.txtAvailability)).setText("" + getResources().getString(R.string.mainmenu_hi_availability));
            ((TextView)getActivity().findViewById(R.id.txtAssets)).setText("" + getResources().getString(R.string.mainmenu_hi_assets));
            ((TextView)getActivity().findViewById(R.id.txtFlood)).setText("" + getResources().getString(R.string.mainmenu_hi_flood));
            ((TextView)getActivity().findViewById(R.id.txtDrought)).setText("" + getResources().getString(R.string.mainmenu_hi_drought));
            ((TextView)getActivity().findViewById(R.id.txtCC)).setText("" + getResources().getString(R.string.mainmenu_hi_cc));
            ((TextView)getActivity().findViewById(R.id.txtDIY)).setText("" + getResources().getString(R.string.mainmenu_hi_diy));
            ((TextView)getActivity().findViewById(R.id.txtRWH)).setText("" + getResources().getString(R.string.mainmenu_hi_rwh));
            ((TextView)getActivity().findViewById(R.id.txtFAQ)).setText("" + getResources().getString(R.string.mainmenu_hi_faq));
            ((TextView)getActivity().findViewById(R.id.txtQuiz)).setText("" + getResources().getString(R.string.mainmenu_hi_quiz));
            ((TextView)getActivity().findViewById(R.id.txtGovernance)).setText("" + getResources().getString(R.string.mainmenu_hi_governance));
            ((TextView)getActivity().findViewById(R.id.txtIWRM)).setText("" + getResources().getString(R.string.mainmenu_hi_iwrm));
            ((TextView)getActivity().findViewById(R.id.txtPricing)).setText("" + getResources().getString(R.string.mainmenu_hi_pricing));
            ((TextView)getActivity().findViewById(R.id.txtEnvironment)).setText("" + getResources().getString(R.string.mainmenu_hi_environment));
            ((TextView)getActivity().findViewById(R.id.txtNexus)).setText("" +getResources().getString(R.string.mainmenu_hi_nexus));
            ((TextView)getActivity().findViewById(R.id.txtContribute)).setText("" + getResources().getString(R.string.mainmenu_hi_contribute));
            ((TextView)getActivity().findViewById(R.id.txtIndiaWRIS)).setText("" + getResources().getString(R.string.mainmenu_hi_indiawris));
            ((TextView)getActivity().findViewById(R.id.txtPublications)).setText("" + getResources().getString(R.string.mainmenu_hi_publications));
            ((TextView)getActivity().findViewById(R.id.txtAboutCWC)).setText("" + getResources().getString(R.string.mainmenu_hi_aboutcwc));
            ((TextView)getActivity().findViewById(R.id.txtAboutUs)).setText("" +getResources().getString(R.string.mainmenu_hi_aboutus));
            ((TextView)getActivity().findViewById(R.id.txtWhatsnew)).setText("" + getResources().getString(R.string.mainmenu_hi_whatsnew));
            ((TextView)getActivity().findViewById(R.id.txtCasestudy)).setText("" + getResources().getString(R.string.mainmenu_hi_casestudy));
            ((TextView)getActivity().findViewById(R.id.txtDIY)).setText("" + getResources().getString(R.string.mainmenu_hi_diy));
        } else {
            ((TextView)getActivity().findViewById(R.id.txtScience)).setText("" +getResources().getString(R.string.mainmenu_science));
            ((TextView)getActivity().findViewById(R.id.txtFacts)).setText("" + getResources().getString(R.string.mainmenu_facts));
            ((TextView)getActivity().findViewById(R.id.txtQuality)).setText("" + getResources().getString(R.string.mainmenu_quality));
            ((TextView)getActivity().findViewById(R.id.txtVirtualWater)).setText("" + getResources().getString(R.string.mainmenu_virtualwater));
            ((TextView)getActivity().findViewById(R.id.txtGlass)).setText("" +getResources().getString(R.string.mainmenu_glass));
            ((TextView)getActivity().findViewById(R.id.txtIrrigation)).setText("" + getResources().getString(R.string.mainmenu_irrigation));
            ((TextView)getActivity().findViewById(R.id.txtCWR)).setText("" + getResources().getString(R.string.mainmenu_cwr));
            ((TextView)getActivity().findViewById(R.id.txtAvailability)).setText("" + getResources().getString(R.string.mainmenu_availability));
            ((TextView)getActivity().findViewById(R.id.txtAssets)).setText("" + getResources().getString(R.string.mainmenu_assets));
            ((TextView)getActivity().findViewById(R.id.txtFlood)).setText("" + getResources().getString(R.string.mainmenu_flood));
            ((TextView)getActivity().findViewById(R.id.txtDrought)).setText("" + getResources().getString(R.string.mainmenu_drought));
            ((TextView)getActivity().findViewById(R.id.txtCC)).setText("" + getResources().getString(R.string.mainmenu_cc));
            ((TextView)getActivity().findViewById(R.id.txtDIY)).setText("" + getResources().getString(R.string.mainmenu_diy));
            ((TextView)getActivity().findViewById(R.id.txtRWH)).setText("" +getResources().getString(R.string.mainmenu_rwh));
            ((TextView)getActivity().findViewById(R.id.txtFAQ)).setText("" + getResources().getString(R.string.mainmenu_faq));
            ((TextView)getActivity().findViewById(R.id.txtQuiz)).setText("" + getResources().getString(R.string.mainmenu_quiz));
            ((TextView)getActivity().findViewById(R.id.txtGovernance)).setText("" + getResources().getString(R.string.mainmenu_governance));
            ((TextView)getActivity().findViewById(R.id.txtIWRM)).setText("" + getResources().getString(R.string.mainmenu_iwrm));
            ((TextView)getActivity().findViewById(R.id.txtPricing)).setText("" + getResources().getString(R.string.mainmenu_pricing));
            ((TextView)getActivity().findViewById(R.id.txtEnvironment)).setText("" + getResources().getString(R.string.mainmenu_environment));
            ((TextView)getActivity().findViewById(R.id.txtNexus)).setText("" +getResources().getString(R.string.mainmenu_nexus));
            ((TextView)getActivity().findViewById(R.id.txtContribute)).setText("" +getResources().getString(R.string.mainmenu_contribute));
            ((TextView)getActivity().findViewById(R.id.txtIndiaWRIS)).setText("" +getResources().getString(R.string.mainmenu_indiawris));
            ((TextView)getActivity().findViewById(R.id.txtPublications)).setText("" +getResources().getString(R.string.mainmenu_publications));
            ((TextView)getActivity().findViewById(R.id.txtAboutCWC)).setText("" +getResources().getString(R.string.mainmenu_aboutcwc));
            ((TextView)getActivity().findViewById(R.id.txtAboutUs)).setText("" +getResources().getString(R.string.mainmenu_aboutus));
            ((TextView)getActivity().findViewById(R.id.txtWhatsnew)).setText("" + getResources().getString(R.string.mainmenu_whatsnew));
            ((TextView)getActivity().findViewById(R.id.txtCasestudy)).setText("" + getResources().getString(R.string.mainmenu_casestudy));
            ((TextView)getActivity().findViewById(R.id.txtDIY)).setText("" + getResources().getString(R.string.mainmenu_diy));

        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Checks the host's type here, so a host that does not implement CommunicateToMainActivity
        // fails at once with ClassCastException instead of on the first tile tap.
        if (activity instanceof CommunicateToMainActivity)
            mCommunicationListener=(CommunicateToMainActivity)activity;
        else
            throw new ClassCastException();
    }

    /**
     * Fits as many 170 dp columns as the screen width allows, with a minimum of one. The grid is
     * rebuilt only when that number differs from its current column count.
     */
    private void changeColumnCount()
    {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Width in dp is pixels divided by density. For example, 1080 px at density 3.0 gives 360
        // dp. This uses the whole display width, not the grid's own width, so padding around the
        // grid is not subtracted.
        float dpWidth = displayMetrics.widthPixels / displayMetrics.density;
        float cardWidth = 170; //dp
        // The cast truncates, so a partial column is dropped: 509 dp gives 509 / 170 = 2.99, which
        // becomes 2 columns, while 510 dp gives exactly 3.
        int numCols = (int) (dpWidth / cardWidth);
        // A screen narrower than 170 dp gives 0, so one column is forced and the tiles still show,
        // stacked in a single column.
        if (numCols==0)numCols=1;

        // The lookup goes through the activity, so this method needs the fragment's view attached.
        // Both of its callers run after that point.
        gridLayoutMain=(GridLayout)getActivity().findViewById(R.id.gridLayoutMain);
        // Logs the measured width and the chosen count on every call, including calls that leave
        // the grid unchanged.
        Log.e("Log","dpwidth:"+dpWidth+" numcols:"+numCols);
        // When the count is unchanged, for example after a change that keeps the width in the same
        // 170 dp step, the loop and the grid reset are skipped.
        if (gridLayoutMain.getColumnCount()!=numCols)
        {
            // Gives each child fresh GridLayout.LayoutParams with no row or column spec. This
            // drops the cell positions held for the old column count, so GridLayout places the
            // children again in order under the new one. The new params carry the default
            // wrap-content size and no margins, replacing what the children had before.
            int numbers = gridLayoutMain.getChildCount();
            for(int j=0;j<numbers;j++) {

                    View view = gridLayoutMain.getChildAt(j);
                    GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
                    view.setLayoutParams(lp);
            }

            // Set after every child's position has been cleared, so the next layout places all
            // tiles by the new count alone.
            gridLayoutMain.setColumnCount(numCols);
        }
    }
    /**
     * Callback that the host activity implements. SendFragmentDesc receives one of the fixed tile
     * keys, for example "flood" when the flood tile is tapped.
     */
    interface CommunicateToMainActivity
    {
        void SendFragmentDesc(String layout);
    }
}
