package androidx.databinding;

/**
 * Stand-in for generated code: the data-binding compiler (not served) writes this interface into every app that uses
 * data binding (one getter per binding-adapter class with instance methods; the app has none).
 * The runtime library refers to it but does not ship it.
 */
public interface DataBindingComponent {
}
