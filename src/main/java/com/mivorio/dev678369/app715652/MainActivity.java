/*
 * Builds a plain ListView of gallery titles in code, with no layout file, and opens the gallery
 * class at the tapped position through ActivityLauncher, so each open goes through the
 * interstitial helper.
 */
package com.mivorio.dev678369.app715652;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The launcher: lists the galleries by title and opens the tapped one.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Paired by index with TITLES: the title at position i opens the class at position i, so both
     * arrays must keep the same order and length.
     */
    private static final Class<?>[] GALLERIES = {
            Gallery117389.class, Gallery117390.class, Gallery117391.class, Gallery117392.class, Gallery117394.class
    };
    private static final int[] TITLES = {
            R.string.Gallery117389_activity_title, R.string.Gallery117390_activity_title,
            R.string.Gallery117391_activity_title, R.string.Gallery117392_activity_title,
            R.string.Gallery117394_activity_title
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Titles are resolved from resources once, when the screen is created.
        String[] titles = new String[TITLES.length];
        for (int i = 0; i < TITLES.length; i++) {
            titles[i] = getString(TITLES[i]);
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position indexes GALLERIES directly, which holds because the adapter
                // shows exactly the TITLES entries, in order.
                ActivityLauncher.launch(MainActivity.this, new Intent(MainActivity.this, GALLERIES[position]));
            }
        });
        setContentView(list);
    }
}
