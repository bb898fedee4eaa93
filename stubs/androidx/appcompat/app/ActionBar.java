/*
 * Stand-in for AppCompat's action bar, which AppCompatActivity.getSupportActionBar() returns: calls
 * the framework ActionBar.
 */
package androidx.appcompat.app;

public final class ActionBar {
    public final android.app.ActionBar bar;

    public ActionBar(android.app.ActionBar bar) {
        this.bar = bar;
    }

    public void setTitle(CharSequence title) {
        bar.setTitle(title);
    }

    public void setDisplayHomeAsUpEnabled(boolean homeAsUp) {
        bar.setDisplayHomeAsUpEnabled(homeAsUp);
    }

    public void setDisplayShowHomeEnabled(boolean showHome) {
        bar.setDisplayShowHomeEnabled(showHome);
    }

    /** Shows the bar again, as after an action mode. */
    public void show() {
        bar.show();
    }
}
