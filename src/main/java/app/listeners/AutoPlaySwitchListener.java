/*
 * Writes the auto play switch to the "video_pref" preferences, which PlayerActivity.onCompletion
 * reads when a video ends.
 */
package app.listeners;

import android.content.Context;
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
        // PlayerActivity reads this key with a default of true, so auto play stays on until the
        // switch is first turned off.
        activity.getSharedPreferences("video_pref", Context.MODE_PRIVATE).edit().putBoolean("is_auto_start", checked).apply();
    }
}
