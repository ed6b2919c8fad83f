/*
 * A named key store built on set_strict under the name "ram". Each key registers itself by name,
 * so a slot string can be resolved back to its key object. The first instance created in a process
 * clears all stored values. svc_state holds string names for service states.
 */
package io.pelbenor.vpn_api;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * implements ram (data lost on app kill)
 */
class ram extends set_strict<ram.key>
{
    public
    ram(Context c)
    {
        super(c, "ram");
        // clear stale values only on the first instance in this process
        synchronized (ram.class)
        {
            // The flag is only read and set under the ram.class lock, so concurrent constructors
            // clear at most once.
            if (s_inited)
                return;
            clear();
            s_inited = true;
        }
    }

    /**
     * Returns null for a slot name that no key registered.
     */
    @Override
    protected key resolve_key(String slot)
    {
        return key.s_register.get(slot);
    }

    private static boolean s_inited;

    public interface svc_state
    {
        String IDLE = "idle";
        String IDLE_ERR = "idle_err";
        String STARTING = "starting";
        String STARTED = "started";
        String STOPPING = "stopping";
        String STOPPED = "stopped";
        String HALTED = "halted";
        String RESTARTING = "restarting";
    }

    public static class key {
        /**
         * Each key adds itself to s_register as it is built; a repeated name would replace the
         * earlier entry.
         */
        private key(String name) {
            m_name = name;
            s_register.put(name, this);
        }
        @Override
        public String toString() {
            return m_name;
        }
        private final String m_name;
        private static final Map<String, key> s_register = new HashMap<>();
    }
    /**
     * These constants register during ram's class initialisation, which makes them resolvable
     * through resolve_key.
     */
    public static final key SVC_UP = new key("svc_up");

    public static final key SVC_STATE = new key("svc_state");

    public final static key SESSION_KEY = new key("session_key");

    public final static key SVC_CONNECTED = new key("svc_connected");

    public final static key SVC_ROUTING = new key("svc_routing");

    public final static key EXE_READY = new key("exe_ready");

    public static final key USING_OLD_VERSION = new key("using_old_version");

    public static final key IS_ACTIVE_PEER = new key("is_active_peer");

    abstract
    public static class listener extends set_strict.listener<key>
    {}
}
