/* Stand-in for the data binding runtime (androidx.databinding:databinding-runtime), which no registry serves:
   only the members this app calls. */
package androidx.databinding;

/**
 * Holds instance binding adapters. This app's layouts use static adapters only, so the component
 * has no getters; it is passed through the generated constructors unchanged.
 */
public interface DataBindingComponent {
}
