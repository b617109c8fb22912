/*
 * Stand-in for the view-binding runtime's interface (android.viewbinding, not served by any
 * registry): a generated binding exposes its root view.
 */
package android.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
