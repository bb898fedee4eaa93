/*
 * Stand-in for the app's minified AppCompat SearchView: the framework SearchView, with the
 * minified query listener l (a on each text change, b on submit).
 */
package androidx.appcompat.widget;

import android.content.Context;

public class SearchView extends android.widget.SearchView {
    public interface l {
        void a(String text);

        void b();
    }

    public SearchView(Context context) {
        super(context);
    }

    public void setOnQueryTextListener(final l listener) {
        setOnQueryTextListener(new OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String text) {
                listener.a(text);
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String text) {
                listener.b();
                return true;
            }
        });
    }
}
