package a.a.a.a;

/**
 * The context a flow runs on: it holds the current state. a(event) fires an event and returns
 * false when the state has no transition for it (or the flow has ended); b(event) throws then.
 */
public class f {
	private final String id;
	a_2 flow;
	e state;
	boolean ended;

	public f() {
		this(null);
	}

	public f(String id) {
		this.id = id;
	}

	public e b() {
		return state;
	}

	public boolean a(b_2 event) {
		return flow != null && flow.fire(this, event);
	}

	public void b(b_2 event) throws a.a.a.a.b.c_2 {
		if (!a(event))
			throw new a.a.a.a.b.c_2(id + ": no transition on " + event + " from " + state);
	}
}
