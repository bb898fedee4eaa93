package app.accessibility;

import android.view.accessibility.AccessibilityNodeInfo;

/**
 * Holds the node that AccessibilityClickableSpan performs its action on.
 */
public class NodeInfoHolder {
    public final AccessibilityNodeInfo nodeInfo;

    public NodeInfoHolder(AccessibilityNodeInfo nodeInfo) {
        this.nodeInfo = nodeInfo;
    }
}
