/*
 * Stand-in for the data-binding runtime (androidx/android.databinding), which no registry serves.
 * The bindings only pass a component around; none of its members is called.
 */
package android.databinding;

public interface DataBindingComponent {
}
