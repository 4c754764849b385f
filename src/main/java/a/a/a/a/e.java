package a.a.a.a;

/**
 * A state of a flow; the SDK's state enums implement it.
 */
public interface e {
}
