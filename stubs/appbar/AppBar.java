/*
 * Stand-in for the minified AppCompat action bar that c.f.p() returns: calls the framework
 * ActionBar.
 */
package appbar;

import android.app.ActionBar;

public final class AppBar {
    public final ActionBar bar;

    public AppBar(ActionBar bar) {
        this.bar = bar;
    }

    /** Sets the title. */
    public void p(CharSequence title) {
        bar.setTitle(title);
    }

    /** Shows home as up. */
    public void m(boolean homeAsUp) {
        bar.setDisplayHomeAsUpEnabled(homeAsUp);
    }

    /** Shows home. */
    public void n() {
        bar.setDisplayShowHomeEnabled(true);
    }

    /** Shows the bar again, as after an action mode. */
    public void refresh() {
        bar.show();
    }
}
