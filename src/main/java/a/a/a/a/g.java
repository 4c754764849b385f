package a.a.a.a;

/**
 * One transition: on an event, to a state (a), or to a final state (b); a(g...) gives the
 * transitions out of that state.
 */
public class g {
	final b_2 event;
	e to;
	boolean fin;
	g[] next;

	g(b_2 event) {
		this.event = event;
	}

	public g a(e state) {
		to = state;
		return this;
	}

	public g b(e state) {
		to = state;
		fin = true;
		return this;
	}

	public g a(g... next) {
		this.next = next;
		return this;
	}
}
