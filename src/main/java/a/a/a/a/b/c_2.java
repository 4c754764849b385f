package a.a.a.a.b;

/**
 * Thrown when an event is fired that the context's current state has no transition for.
 */
public class c_2 extends Exception {
	public c_2(String message) {
		super(message);
	}
}
