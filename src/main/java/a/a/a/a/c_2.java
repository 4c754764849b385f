package a.a.a.a;

/**
 * Builds a flow: a(start state).a(transitions out of it), where each transition is
 * a(event).a(state) or a(event).b(final state).
 */
public class c_2 {
	private final e start;

	private c_2(e start) {
		this.start = start;
	}

	public static c_2 a(e start) {
		return new c_2(start);
	}

	public static g a(b_2 event) {
		return new g(event);
	}

	public <C extends f> a_2<C> a(g... transitions) {
		return new a_2<C>(start, transitions);
	}
}
