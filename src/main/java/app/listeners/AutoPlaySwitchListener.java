package app.listeners;

import android.widget.CompoundButton;

import com.dalsanix.hd.mx.videoplayer.Activities.SetActivity;

/**
 * Stores the auto play switch as "is_auto_start".
 */
public final class AutoPlaySwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final SetActivity activity;

    public AutoPlaySwitchListener(SetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        activity.getSharedPreferences("video_pref", 0).edit().putBoolean("is_auto_start", checked).apply();
    }
}
