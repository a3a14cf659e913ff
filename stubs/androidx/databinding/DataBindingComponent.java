// The interface that Android's data binding build generates for an app. None of the binding
// adapters in use needs an instance, so it has no members.
package androidx.databinding;

public interface DataBindingComponent {
}
