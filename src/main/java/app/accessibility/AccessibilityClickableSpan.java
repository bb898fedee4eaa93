/*
 * Handles clicks on a span inside accessibility node text by calling performAction on the node
 * held by host, passing the stored actionId and a Bundle carrying spanId.
 */
package app.accessibility;

import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;

public final class AccessibilityClickableSpan extends ClickableSpan {
    /**
     * spanId identifies this span to the node's action handler; actionId is the action requested
     * on click.
     */
    public final int spanId;
    public final NodeInfoHolder host;
    public final int actionId;

    public AccessibilityClickableSpan(int spanId, NodeInfoHolder host, int actionId) {
        this.spanId = spanId;
        this.host = host;
        this.actionId = actionId;
    }

    // Forwards the click to the node as an accessibility action carrying this span's id.
    @Override // android.text.style.ClickableSpan
    public final void onClick(View view) {
        Bundle args = new Bundle();
        args.putInt("ACCESSIBILITY_CLICKABLE_SPAN_ID", this.spanId);
        this.host.nodeInfo.performAction(this.actionId, args);
    }
}
