package a.a.a.a;

import java.util.HashMap;
import java.util.Map;

/**
 * A flow of states. Entering a state sets it on the context and then runs the action given for
 * it, on the caller's thread; an event fired from inside an action is handled at once.
 */
public class a_2<C extends f> {
	private final e start;
	private final Map<e, Map<b_2, g>> transitions = new HashMap<>();
	private final Map<e, a.a.a.a.a.a_2<C>> actions = new HashMap<>();

	a_2(e start, g[] out) {
		this.start = start;
		add(start, out);
	}

	// A state named at several places of the tree has the transitions of all of them.
	private void add(e from, g[] out) {
		Map<b_2, g> m = transitions.get(from);
		if (m == null)
			transitions.put(from, m = new HashMap<>());
		for (g t : out) {
			if (!m.containsKey(t.event))
				m.put(t.event, t);
			if (t.next != null)
				add(t.to, t.next);
		}
	}

	public a_2<C> a(e state, a.a.a.a.a.a_2<C> action) {
		actions.put(state, action);
		return this;
	}

	public void a(C context) {
		a(false, context);
	}

	public void a(boolean enqueue, C context) {
		context.flow = this;
		enter(context, start, false);
	}

	boolean fire(f context, b_2 event) {
		Map<b_2, g> m = transitions.get(context.state);
		g t = m == null ? null : m.get(event);
		if (context.ended || t == null)
			return false;
		return enter((C) context, t.to, t.fin);
	}

	// An action that throws is printed and the event reports failure (a(event) false, b(event) throws).
	private boolean enter(C context, e state, boolean fin) {
		context.state = state;
		context.ended = fin;
		a.a.a.a.a.a_2<C> action = actions.get(state);
		try {
			if (action != null)
				action.a(context);
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
		return true;
	}
}
