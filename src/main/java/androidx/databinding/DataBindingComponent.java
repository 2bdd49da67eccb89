// Stand-in for the interface the data-binding compiler generates into every app build.
// It is empty because the app declares no instance @BindingAdapter methods.
package androidx.databinding;

public interface DataBindingComponent {
}
