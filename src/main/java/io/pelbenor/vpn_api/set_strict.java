package io.pelbenor.vpn_api;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings store on a private preferences file, read and written through typed keys. A slot name
 * (as it arrives in a broadcast) is turned into a key by resolve_key.
 */
abstract class set_strict<K>
{
    private final SharedPreferences m_sp;

    public
    set_strict(Context c, String name)
    {
        m_sp = c.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    protected abstract K resolve_key(String slot);

    public void clear()
        { m_sp.edit().clear().commit(); }

    public void set(K key, String value)
        { m_sp.edit().putString(key.toString(), value).commit(); }

    public void set(K key, boolean value)
        { m_sp.edit().putBoolean(key.toString(), value).commit(); }

    public void set(K key, int value)
        { m_sp.edit().putInt(key.toString(), value).commit(); }

    public void set(K key, long value)
        { m_sp.edit().putLong(key.toString(), value).commit(); }

    public void set(K key, float value)
        { m_sp.edit().putFloat(key.toString(), value).commit(); }

    public void set(String slot, String value)
    {
        K key = resolve_key(slot);
        if (key == null)
            { util.perr("set_strict_unknown_key", slot); return; }
        set(key, value);
    }

    public void set(String slot, boolean value)
    {
        K key = resolve_key(slot);
        if (key == null)
            { util.perr("set_strict_unknown_key", slot); return; }
        set(key, value);
    }

    public String get_str(K key)
        { return m_sp.getString(key.toString(), ""); }

    public long get_long(K key)
        { return m_sp.getLong(key.toString(), 0); }

    public boolean get_bool(K key)
        { return m_sp.getBoolean(key.toString(), false); }

    public int get_int(K key)
        { return m_sp.getInt(key.toString(), 0); }

    abstract
    public static class listener<K>
    {}
}
