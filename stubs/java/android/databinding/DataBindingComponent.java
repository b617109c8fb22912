/*
 * Stand-in for the data-binding runtime's component interface (android.databinding, not served by
 * any registry). The data-binding compiler adds a getter per binding-adapter class; the layouts
 * here use no binding adapters, so it has no members.
 */
package android.databinding;

public interface DataBindingComponent {
}
