/*
 * Stand-in for the app's minified AppCompat activity base, which no registry serves: an
 * android.app.Activity whose toolbar and action bar are the framework's.
 */
package c;

import android.app.ActionBar;
import android.app.Activity;

import androidx.appcompat.widget.Toolbar;

import appbar.AppBar;

public class f extends Activity {
    /** The activity's bar delegate: the activity itself. */
    public f o() {
        return this;
    }

    /** Sets the toolbar as the action bar. */
    public void u(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    /** The action bar, or null before a toolbar is set. */
    public AppBar p() {
        ActionBar bar = getActionBar();
        return bar == null ? null : new AppBar(bar);
    }
}
