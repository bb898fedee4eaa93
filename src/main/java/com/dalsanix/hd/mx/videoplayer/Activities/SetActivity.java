/*
 * Shows the settings screen and sets its two switches from the video_pref preferences: auto-play
 * from is_auto_start, true when unset, and resume from video_resume_mode. Changes are handed to
 * AutoPlaySwitchListener and ResumeSwitchListener, and the toolbar's up button or back just
 * finishes.
 */
package com.dalsanix.hd.mx.videoplayer.Activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import app.listeners.AutoPlaySwitchListener;
import app.listeners.ResumeSwitchListener;
import app.settings.SettingsUtil;

import com.dalsanix.hd.mx.videoplayer.R;

public class SetActivity extends AppCompatActivity {

    public boolean resumeEnabled;
    public SwitchCompat resumeSwitch;
    public SwitchCompat autoPlaySwitch;
    public Toolbar toolbar;

    public SetActivity activity;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        activity=this;
        SettingsUtil.applyTheme(activity);
        // The result stays RESULT_CANCELED unless other code sets a different one before finish.
        setResult(Activity.RESULT_CANCELED);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(null);
        resumeSwitch = findViewById(R.id.resume_switch);
        autoPlaySwitch = findViewById(R.id.auto_play_switch);
        boolean autoPlay= activity.getSharedPreferences("video_pref", Context.MODE_PRIVATE).getBoolean("is_auto_start", true);
        autoPlaySwitch.setChecked(autoPlay);
        int videoResumePosition= activity.getSharedPreferences("video_pref", Context.MODE_PRIVATE).getInt("video_resume_mode", -1);
        // Only the stored value 2 turns resume on; the default -1 for a missing key, or any other
        // value, leaves it off.
        if (videoResumePosition==2) resumeEnabled=true; else resumeEnabled=false;
        resumeSwitch.setChecked(resumeEnabled);
        // Listeners are attached after setChecked, so setting the initial states does not call
        // them.
        autoPlaySwitch.setOnCheckedChangeListener(new AutoPlaySwitchListener(this));
        resumeSwitch.setOnCheckedChangeListener(new ResumeSwitchListener(this));

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.action_settings));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }
    @Override
    public final void onBackPressed() {
        finish();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            finish();
        }
        // Home finishes the activity, but the item is still passed to super, whose result is
        // returned.
        return super.onOptionsItemSelected(item);
    }
}
