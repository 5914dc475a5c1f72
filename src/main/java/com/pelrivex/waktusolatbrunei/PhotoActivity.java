/*
 * Builds the screen, then hands getItems a listener whose callback either fills the grid or shows
 * a status line in place of the spinner. The two protected hooks carry what differs: getItems
 * chooses the server list to fetch, and open chooses what a tap does, so a subclass such as
 * PluginActivity overrides only these and its title.
 */
package com.pelrivex.waktusolatbrunei;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Salam Kad: the server's greeting cards in a grid (GridViewKadAdapter); a tap shares the card.
 * PluginActivity shows the plugins the same way.
 */
public class PhotoActivity extends MenuScreenActivity {

    /**
     * A string resource id, turned into text in onCreate.
     */
    private final int title;
    private GridView gridView;
    private ProgressBar progressBar;
    private TextView textStatus;

    public PhotoActivity() {
        this(R.string.title_activity_photo);
    }

    /**
     * For subclasses, which pass their own title resource.
     */
    protected PhotoActivity(int title) {
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo, getString(title));

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        textStatus = (TextView) findViewById(R.id.text_status);
        gridView = (GridView) findViewById(R.id.grid_view_photo);

        // The views are looked up first because both callbacks use them.
        getItems(new CommunicationUtil.ListListener<PhotoItem>() {
            @Override
            public void onListFetched(final ArrayList<PhotoItem> list) {
                progressBar.setVisibility(View.GONE);
                // An empty list shows the no-data message but still gets an (empty) adapter, so
                // the message and the empty grid show together.
                if (list.isEmpty()) {
                    showStatus(R.string.screens_no_data);
                }
                gridView.setAdapter(new GridViewKadAdapter(PhotoActivity.this, R.layout.row_grid, list));
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The captured list is the one the adapter shows, so the tapped position
                        // indexes the same item.
                        open(list.get(position));
                    }
                });
            }

            @Override
            public void onError() {
                // On error no adapter is set, so the grid stays empty under the no-network
                // message.
                showStatus(R.string.screens_no_network);
            }
        });
    }

    private void showStatus(int message) {
        progressBar.setVisibility(View.GONE);
        textStatus.setText(message);
        textStatus.setVisibility(View.VISIBLE);
    }

    protected void getItems(CommunicationUtil.ListListener<PhotoItem> listener) {
        CommunicationUtil.getKad(this, listener);
    }

    /**
     * Shares the card: its title and its link (the card's image).
     */
    protected void open(PhotoItem item) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, item.getTitle());
        share.putExtra(Intent.EXTRA_TEXT, item.getTitle() + "\n" + item.getLink());
        // The chooser lets the user pick the app; the text puts the title and the link on two
        // lines.
        startActivity(Intent.createChooser(share, "Share via"));
    }
}
