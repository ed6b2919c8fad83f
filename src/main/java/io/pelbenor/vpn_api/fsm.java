/*
 * A small state machine: the constructor turns each transition into allowed edges from its source
 * state, and set_state or set_state_if change the current state only along those edges. An allowed
 * change runs under m_state_sync and calls exit on the old state before enter on the new one. A
 * disallowed change is logged at level 3 and leaves the state as it is. Log lines are tagged with
 * the machine's name.
 */
package io.pelbenor.vpn_api;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

class fsm {
    private final String m_name;

    /**
     * A transition with several targets adds one edge per target, and repeated edges collapse in
     * the set; the initial state is assigned directly, so its enter hook is not called.
     */
    public fsm(String name, state initial, transition... list) {
        m_name = name;
        for (transition t : list)
            for (state to : t.m_to)
                register_transition(t.m_from, to);
        m_state = initial;
    }

    public fsm(state initial, transition... list) {
        this("fsm", initial, list);
    }

    /**
     * Creates the target set the first time a source state is seen.
     */
    private void register_transition(state from, state to) {
        Set<state> set = m_transitions.get(from);
        if (set == null) {
            set = new HashSet<>();
            m_transitions.put(from, set);
        }
        set.add(to);
    }

    public final state get_state() {
        return m_state;
    }
    /**
     * Returns false either for an edge that is not allowed (logged) or when the current state is
     * not requiredFrom; for example, in state A with A->B allowed, set_state_if(B, C) returns
     * false and nothing changes.
     */
    public boolean set_state_if(state to, state requiredFrom) {
        Set<state> allowed = m_transitions.get(m_state);
        if (allowed == null || !allowed.contains(to)) {
            util.perr("fsm_if_invalid_transition", m_state.m_name + "->" + to.m_name);
            zerr_state(3, m_state, to, "invalid transition");
            return false;
        }
        synchronized (m_state_sync) {
            if (m_state != requiredFrom)
                return false;
            _set_state(to);
            return true;
        }
    }
    public void set_state(state to) {
        Set<state> allowed = m_transitions.get(m_state);
        if (allowed == null || !allowed.contains(to)) {
            util.perr("fsm_invalid_transition", m_state.m_name + "->" + to.m_name);
            zerr_state(3, m_state, to, "invalid transition");
            return;
        }
        synchronized (m_state_sync) {
            _set_state(to);
        }
    }
    protected state m_state;

    protected final Map<state, Set<state>> m_transitions = new HashMap<>();
    protected final Object m_state_sync = new Object();

    //region log
    private int zerr_state(int level, state from, state to, String reason) {
        return zerr(level, "state " + from.m_name + "->" + to.m_name + " " + reason);
    }
    private int zerr_state(int level, state from, state to) {
        return zerr_state(level, from, to, "");
    }
    //endregion

    public static class state {
        /**
         * Uses the runtime class name after the last '$', so a nested subclass outer$idle is named
         * "idle"; a name without '$' is kept whole because lastIndexOf gives -1.
         */
        protected state() {
            String n = this.getClass().getName();
            m_name = n.substring(n.lastIndexOf('$') + 1);
        }

        public state(String name) {
            m_name = name;
        }
        protected void exit(fsm fsm, state newState) {}
        protected void enter(fsm fsm, state oldState) {}
        public final String m_name;
    }
    public static final class transition {
        public transition(state from, state... to) {
            m_from = from;
            m_to = to.clone();
        }
        public final state m_from;
        public final state[] m_to;
    }

    /**
     * exit runs while m_state still holds the old state, and enter runs after the swap and
     * receives the old state; callers hold m_state_sync around this.
     */
    protected final void _set_state(state newState) {
        state oldState = m_state;
        zerr_state(5, oldState, newState);
        m_state.exit(this, newState);
        zerr(5, "state "+m_state.m_name + " exited");
        m_state = newState;
        m_state.enter(this, oldState);
        zerr(5, "state "+m_state.m_name + " entered");
    }

    protected final int zerr(int level, String msg) {
        return util._zerr("lumsdk/" + m_name, level, msg);
    }

}
