package a.a.a.a.a;

/**
 * Action run when a flow enters a state, given the flow's context.
 */
public interface a_2<C> {
	void a(C context) throws Exception;
}
