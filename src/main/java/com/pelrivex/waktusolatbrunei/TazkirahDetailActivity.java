package com.pelrivex.waktusolatbrunei;

import android.os.Bundle;
import android.widget.TextView;

/**
 * One tazkirah in full: the entry that DBUtil.getTazkirahDetail gives for the extra "id" (the
 * database id TazkirahActivity passes, with "source" and "flag", which change nothing here).
 */
public class TazkirahDetailActivity extends MenuScreenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tazkirah_detail, getString(R.string.title_activity_tazkirah));

        // Without the extra, id 0 is looked up.
        TazkirahModel model = DBUtil.getTazkirahDetail(getIntent().getIntExtra("id", 0), this);
        // An entry gone from the database leaves the page empty.
        if (model != null) {
            ((TextView) findViewById(R.id.tazkirah_title)).setText(model.getTitle());
            ((TextView) findViewById(R.id.tazkirah_date)).setText(model.getTarikh());
            ((TextView) findViewById(R.id.tazkirah_desc)).setText(model.getDesc());
        }
    }
}
