/*
 * Mirrors the resume switch into the SetActivity's resumeEnabled field and into the "video_pref"
 * preferences that PlayerActivity.play reads.
 */
package app.listeners;

import android.content.Context;
import android.widget.CompoundButton;

import com.dalsanix.hd.mx.videoplayer.Activities.SetActivity;

/**
 * Stores the resume switch as "video_resume_mode": 2 when on, 0 when off.
 */
public final class ResumeSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final SetActivity activity;

    public ResumeSwitchListener(SetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        activity.resumeEnabled = checked;
        // PlayerActivity.play seeks only when the mode equals 2, so both 0 and an unset key (read
        // as -1) start from the beginning.
        activity.getSharedPreferences("video_pref", Context.MODE_PRIVATE).edit().putInt("video_resume_mode", checked ? 2 : 0).apply();
    }
}
