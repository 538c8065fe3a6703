/*
 * Base activity that adds itself to the NScreenApplication activity list on create and removes
 * itself on destroy, so that finishAllActivities can reach it.
 */
package com.ralsadex.tcast;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class TraceableActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((NScreenApplication) getApplication()).addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((NScreenApplication) getApplication()).removeActivity(this);
    }

}
