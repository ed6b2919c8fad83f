package io.pelbenor.vpn_api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FsmTest {

    private final List<String> hooks = new ArrayList<>();

    private class hooked extends fsm.state {
        hooked(String name) { super(name); }
        @Override protected void exit(fsm fsm, fsm.state to) { hooks.add("exit " + m_name + " to " + to.m_name); }
        @Override protected void enter(fsm fsm, fsm.state from) { hooks.add("enter " + m_name + " from " + from.m_name); }
    }

    @Test
    public void checkedTransitionsRunHooksAndUnknownOnesAreRefused() {
        hooked idle = new hooked("idle"), run = new hooked("run"), stop = new hooked("stop");
        fsm machine = new fsm("test", idle, new fsm.transition(idle, run), new fsm.transition(run, stop, idle));

        machine.set_state(stop);
        assertSame(idle, machine.get_state());
        assertTrue(hooks.isEmpty());

        machine.set_state(run);
        assertSame(run, machine.get_state());
        assertEquals(Arrays.asList("exit idle to run", "enter run from idle"), hooks);

        // a listed transition from another state than the required one is refused
        assertFalse(machine.set_state_if(stop, idle));
        assertSame(run, machine.get_state());
        assertTrue(machine.set_state_if(stop, run));
        assertSame(stop, machine.get_state());
    }
}
