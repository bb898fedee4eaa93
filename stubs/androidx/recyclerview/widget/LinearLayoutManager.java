/* Stand-in for AndroidX's LinearLayoutManager: the orientation of a RecyclerView's rows. */
package androidx.recyclerview.widget;

import android.widget.LinearLayout;

public class LinearLayoutManager {
    public static final int VERTICAL = LinearLayout.VERTICAL;
    int orientation;

    public LinearLayoutManager(int orientation) {
        this.orientation = orientation;
    }

    /** Sets the orientation. */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }
}
