package a.a.a.a;

/**
 * An event that moves a flow from one state to another; the SDK's event enums implement it.
 */
public interface b_2 {
}
