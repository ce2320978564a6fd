/*
 * Shows one of three lists held in AppData, picked by the "position" intent extra: background
 * apps, CPU cooler entries or browser history. A header label and a count are set for the chosen
 * list, and the list is passed to SaveBatteryAdapter. The cooler list shows a memory size in MB
 * from the "size" extra instead of an item count.
 */
package com.evmero.redgreen.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.widget.TextView;

import com.evmero.redgreen.R;
import com.evmero.redgreen.adapter.SaveBatteryAdapter;
import com.evmero.redgreen.global.AppData;
import com.evmero.redgreen.model.SaveBatteryModel;

import java.util.List;


public class SpeedBoosterListView extends AppCompatActivity {

    /**
     * Stays -1 when there are no extras, so no list is chosen and no adapter is set; a bundle
     * without the key gives 0 from getInt, which selects background apps.
     */
    private int position = -1;
    private RecyclerView recyclerList;

    private List<SaveBatteryModel> items;
    private TextView headerFooterText;
    private TextView innerListSize;
    /**
     * Left at 0 except for the cooler list, which passes 1003 to the adapter.
     */
    private int adapterMode;
    private long memorySize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speed_booster_list_view);

        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getResources().
                getString(R.string.speed_booster));
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {

            position = bundle.getInt("position");
        }

        recyclerList = (RecyclerView) findViewById(R.id.speed_booster_recycler_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerList.setLayoutManager(layoutManager);

        innerListSize = (TextView) findViewById(R.id.speed_booster_inner_list_size);

        headerFooterText = (TextView) findViewById(R.id.speed_booster_header_footer_text);

        // The branches are mutually exclusive; any other value leaves items null.
        if (position == 0) {

            items = AppData.getInstance().getSaveBatteryBackgroundApps();

            innerListSize.setText("" + AppData.getInstance().
                    getSaveBatteryBackgroundApps().size());

            headerFooterText.setText(R.string.background_apps);

        } else if (position == 1) {

            items = AppData.getInstance().getSaveBatteryCPUCooler();

            innerListSize.setText("" + AppData.getInstance().
                    getSaveBatteryCPUCooler().size());
            // position is 1 only when a bundle was read, so bundle is non-null here.
            memorySize = bundle.getLong("size");

            Spannable suffixSpan = new SpannableString(" MB");
            suffixSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)),
                    0, suffixSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Replaces the item count set just above; e.g. a size of 512 shows "512" followed by "
            // MB" in white.
            innerListSize.setText("" + (memorySize));
            innerListSize.append(suffixSpan);

            adapterMode = 1003;

            headerFooterText.setText(R.string.memory_boost);


        } else if (position == 2) {

            items = AppData.getInstance().getBrowserHistory();

            innerListSize.setText("" + AppData.getInstance().
                    getBrowserHistory().size());

            headerFooterText.setText(R.string.clear_browsing_history);

        }


        // A null or empty list leaves the RecyclerView without an adapter, so it shows nothing
        // while the count reads 0.
        if (items != null && !items.isEmpty()) {
            SaveBatteryAdapter saveRecyclerAdapter =
                    new SaveBatteryAdapter(getApplicationContext(), items, adapterMode);
            recyclerList.setAdapter(saveRecyclerAdapter);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // Up navigation goes through the same path as the back key.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
