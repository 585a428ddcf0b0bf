/*
 * Stand-in for the data-binding compiler's DataBindingComponent, which the served
 * com.android.databinding:library 1.3.1 calls but does not hold (the compiler writes it into each
 * app). The app's layouts use no binding adapters that need an instance, so it has no members.
 */
package android.databinding;

public interface DataBindingComponent {
}
