/*
 * Shows the list of tazkirah entries kept in the local database, fetching today's entries through
 * CommunicationUtil when the table is empty or has nothing for today. A fetch shows a horizontal
 * progress bar added to the window's decor view. The list is reloaded from the database whenever a
 * TAZKIRAH_UI broadcast arrives, and the receiver is registered only between onResume and onPause.
 * Pull-to-refresh starts the same fetch, and it is enabled only while the collapsing app bar is
 * fully expanded. Tapping an entry opens TazkirahDetailActivity with that entry's database id.
 */
package com.pelrivex.waktusolatbrunei;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import java.util.ArrayList;

import jp.wasabeef.recyclerview.adapters.SlideInBottomAnimationAdapter;

public class TazkirahActivity extends BaseCompatActivity {
    private CustomRecyclerView recyclerView;
    private TazkirahAdapter tazkirahAdapter = null;
    private ProgressBar progressBar;
    private RelativeLayout layout_network, layout_data;
    private boolean isRunning = false;
    private Button btnKahfi, btnYaasin, btnBack;
    private SwipeRefreshLayout swipeRefreshLayout;
    private SharedPreferences settings;
    private Toolbar mToolbar;
    private TextView textLogo;
    private String sourceActivity;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    /**
     * Application context, assigned in onCreate and again in initialize, and used for database
     * reads and fetch requests.
     */
    Context ctx = null;

    /**
     * Pixel height resolved from the theme's actionBarSize in initialize; used to offset both the
     * refresh spinner and the progress bar.
     */
    int actionBarHeight = 0;
    /**
     * Set to 0 or 180 in the layout listener depending on toolbarCollapsed, and added to the
     * progress bar's Y position.
     */
    int expandedHeight = 0;

    private BroadcastReceiver localReceiver = null;
    /**
     * Written by the app bar offset listener and read by the progress bar's layout listener.
     */
    private Boolean toolbarCollapsed = false;

    /**
     * Only starts a new fetch and shows progress; the refresh indicator is stopped later in
     * populateListView when data arrives.
     */
    SwipeRefreshLayout.OnRefreshListener swipeRefreshListner = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            Context ctx = getApplicationContext();

            progressBar.setVisibility(View.VISIBLE);
            CommunicationUtil.getTazkirahToday(ctx);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tazkirah);
        mToolbar =  findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        Bundle bundle = null;
        // sourceActivity comes from the launching intent's extras and defaults to "waktusolat"
        // when there are none.
        if ((bundle = getIntent().getExtras()) != null) {
            sourceActivity = (String) getIntent().getExtras().get("sourceActivity");
        } else {
            sourceActivity = "waktusolat";
        }

        //set data & variable
        ctx = getApplicationContext();
        settings = PreferenceManager.getDefaultSharedPreferences(ctx);
        // Initialize views
        initialize();

        // initialize receiver
        localReceiver = new myTazkirahReceiver(this);

        // set data
        if (DBUtil.isTableTazkirahNothing(ctx)) {
            progressBar.setVisibility(View.VISIBLE);
            CommunicationUtil.getTazkirahToday(ctx);
        } else {
            if (!DBUtil.gotTazkirahToday(ctx)) {
                progressBar.setVisibility(View.VISIBLE);
                CommunicationUtil.getTazkirahToday(ctx);
            } else {
                ArrayList<TazkirahModel> tazkirahList = DBUtil.getTazkirah(ctx);
                populateListView(ctx, tazkirahList);
            }
        }
    }

    private void initialize() {
        ctx = getApplicationContext();
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/thruster.ttf");
        collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        collapsingToolbarLayout.setTitle(this.getString(R.string.title_activity_tazkirah));
        collapsingToolbarLayout.setExpandedTitleTypeface(typeface);
        collapsingToolbarLayout.setOnClickListener(null);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        layout_network = (RelativeLayout) findViewById(R.id.layout_network);
        layout_data = (RelativeLayout) findViewById(R.id.layout_no_data);

        recyclerView = (CustomRecyclerView) findViewById(R.id.recycler_view_type);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);

        recyclerView.getLayoutManager().setAutoMeasureEnabled(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Scrolling the list slides the toolbar out of view and back through hideViews and
        // showViews.
        recyclerView.setOnScrollListener(new HidingScrollListener() {
            @Override
            public void onShow() {
                showViews();
            }

            @Override
            public void onHide() {
                hideViews();
            }
        });

        TypedValue tv = new TypedValue();
        // The attribute resolves to a dimension resource id, which getDimensionPixelSize turns
        // into pixels.
        getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true);
        actionBarHeight = getResources().getDimensionPixelSize(tv.resourceId);

        //set swipe
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(swipeRefreshListner);
        // The refresh spinner ends 50px below the action bar so it is not drawn under the toolbar.
        swipeRefreshLayout.setProgressViewOffset(false, 0, actionBarHeight + 50);

        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 when fully expanded and minus the total scroll range when
                // fully collapsed; with a range of 300, an offset of -300 counts as collapsed and
                // -120 as in between. In both of those cases refresh is disabled, so only the
                // fully expanded state allows pull-to-refresh.
                if (Math.abs(verticalOffset) == appBarLayout.getTotalScrollRange()) {
                    toolbarCollapsed = true;

                    // Collapsed
                    swipeRefreshLayout.setEnabled(false);
                } else if (verticalOffset == 0) {
                    // Expanded
                    toolbarCollapsed = false;
                    swipeRefreshLayout.setEnabled(true);
                } else {
                    toolbarCollapsed = true;
                    // Somewhere in between
                    swipeRefreshLayout.setEnabled(false);
                }
            }
        });

        // Initialize the progress bar
        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 64));
        progressBar.setIndeterminate(true);
        progressBar.setVisibility(View.GONE);

        final FrameLayout decorView = (FrameLayout) getWindow().getDecorView();
        decorView.addView(progressBar);
        // Runs once: the listener removes itself after the first layout. It places the bar under
        // the status bar, the action bar and, if expanded, 180px more; for example, 24 + 56 + 180
        // puts it at Y = 260.
        progressBar.getViewTreeObserver().addOnGlobalLayoutListener
                (new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        //This layout comes when status bar hides/unhides and keyboard hides/unhides.
                        Rect r = new Rect();
                        decorView.getWindowVisibleDisplayFrame(r);
                        int statusBarHeight = r.top; //height of status bar
                        if (toolbarCollapsed) {
                            expandedHeight = 0;
                        } else {
                            expandedHeight = 180;
                        }
                        decorView.findViewById(android.R.id.content);
                        progressBar.setY(statusBarHeight + actionBarHeight + expandedHeight);
                        progressBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                });
    }

    private void hideViews() {
        // Moves the toolbar up by its own height so it leaves the screen entirely.
        mToolbar.animate().translationY(-mToolbar.getHeight()).setInterpolator(new AccelerateInterpolator(2));
    }

    private void showViews() {
        mToolbar.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2));
    }

    public void onBackClick(View view) {
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Registered only while resumed, so a TAZKIRAH_UI broadcast sent while this screen is
            // paused is not received here.
            registerReceiver(localReceiver, new IntentFilter("TAZKIRAH_UI")); //Initialise receiver to update UI when got response
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any exception from unregistering, such as when registration had failed in onResume, is
        // swallowed.
        try {
            if (localReceiver != null) {
                unregisterReceiver(localReceiver);
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void updateAds(boolean refresh) {
        // Ads are shown only when a refresh is requested; otherwise nothing happens.
        if (refresh) showAds();
    }

    /**
     * Called by the receiver after a broadcast: hides the progress bar and rebuilds the list from
     * the database.
     */
    public void populateData() {
        // Incoming call to fill data
        progressBar.setVisibility(View.GONE);
        ArrayList<TazkirahModel> tazkirahList = DBUtil.getTazkirah(ctx);
        populateListView(ctx, tazkirahList);
    }

    /**
     * Drops the old adapter before attaching a new one wrapped in SlideInBottomAnimationAdapter,
     * so each call rebuilds the list instead of appending to it.
     */
    private void populateListView(Context ctx, ArrayList<TazkirahModel> tazkirahList) {

        recyclerView.removeAllViews();
        recyclerView.setAdapter(null);
        tazkirahAdapter = null;

        tazkirahAdapter = new TazkirahAdapter(tazkirahList, ctx);
        tazkirahAdapter.setOnItemClickListener(new TazkirahAdapter.ClickListener() {

            @Override
            public void onItemClick(int position, View v) {
                Log.d("main", "onItemClick position: " + position);
                // The clicked entry is taken from the adapter's getSelectedItem, not looked up by
                // position.
                TazkirahModel tazkirah = tazkirahAdapter.getSelectedItem();

                try {
                    Intent intent = new Intent(TazkirahActivity.this, TazkirahDetailActivity.class);
                    // The detail screen gets the database id, a source of "main" and an empty
                    // flag.
                    intent.putExtra("id", tazkirah.getId()); //= database id
                    intent.putExtra("source", "main"); //source = source intent
                    intent.putExtra("flag", "");
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                }
            }

            @Override
            public void onItemLongClick(int position, View v) {
                Log.d("main", "onItemLongClick pos = " + position);
            }
        });
        recyclerView.setAdapter(new SlideInBottomAnimationAdapter(tazkirahAdapter));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);

        // An empty list shows the no-data layout and turns refresh back on, so the user can pull
        // to try again.
        if (tazkirahList.size() == 0) {
            layout_data.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setEnabled(true);
        } else {
            layout_data.setVisibility(View.GONE);
        }

        //stop the refresh indicator
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Holds the activity it reloads; any non-null intent triggers populateData, and the key extra
     * does not change what happens.
     */
    class myTazkirahReceiver extends BroadcastReceiver {
        TazkirahActivity main = null;

        myTazkirahReceiver(TazkirahActivity main) {
            this.main = main;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String key = intent.getStringExtra("key");
                main.populateData();
            }
        }
    }
}
