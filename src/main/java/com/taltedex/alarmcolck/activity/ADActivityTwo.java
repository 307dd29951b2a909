package com.taltedex.alarmcolck.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.taltedex.alarmcolck.fragments.RecommendFragment;

/**
 * The page a link of the app center opens: the web page of the "url" extra, shown by a
 * RecommendFragment (downloads and further links as on the recommended page).
 */
public class ADActivityTwo extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecommendFragment page = new RecommendFragment();
        page.setUrl(getIntent().getStringExtra("url"));
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, page).commit();
    }
}
