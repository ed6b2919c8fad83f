package com.branevel;

import com.cipher.block.BlockCipher;
import com.branevel.core.log.Logger;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A model class that represents a trace entry
 *
 * A trace entry is composed of a start time, an end time and a list of TimedEvents
 */
final class TraceEntry implements MapConvertible<String, Object>, Serializable
{
    private static int flowState = 0;
    private static int flowCounter = 1;
    /**
     * Key material for stringify. Each call works on a clone, so the shared array itself is never
     * handed to BlockCipher.
     */
    private static int[] cipherTable = new int[]{-659930743, -1008999976, 344997854, 1777295204, -1912733206, 1710577444, -954188152, 2143678672, 1381237044, 475276488, 2085886261, 67979672, -1738300352, 418882713, 1310196993, 1404016649, 180063166, -485381333};

    /**
     * a list of TimedEvents
     */
    private List<TimedEvent> entries;
    /**
     * the start time of the trace entry
     */
    long startTime;
    /**
     * the end time of the trace entry
     */
    long endTime;

    static {
        new Logger();
        int step = flowCounter + 31;
        // flowCounter starts at 1, so this sets flowState to 32.
        flowState = step % 128;
    }

    /**
     * class constructor
     * @param startTime the start time of the trace entry
     */
    TraceEntry(long startTime)
    {
        this.startTime = startTime;
    }

    /**
     * class constructor
     * @param name the name of the event
     * @param startTime the start time of the trace entry / event
     */
    TraceEntry(String name, long startTime)
    {
        this.startTime = startTime;
        // The first event starts at the same instant as the trace entry itself.
        addEntry(name, startTime);
    }

    /**
     * adds a new {@link TimedEvent} to the list. If the previous one is still open, its end time
     * is marked first. In case that open event has the requested name, nothing is changed
     * and no new event will be added.
     * @param name the name of the event
     * @param time the start time of the event
     */
    final void addEntry(String name, long time)
    {
        // The list is created lazily. An entry built from a start time alone keeps entries null,
        // and every reader checks for null.
        if(this.entries == null)
        {
            this.entries = new ArrayList<>();
        }

        if(this.entries.size() > 0)
        {
            TimedEvent lastEvent = this.entries.get(this.entries.size() - 1);
            // An event counts as open when either timestamp is still zero, so a real time of 0
            // cannot be told apart from an unset one.
            boolean flag = lastEvent.startTime == 0 || lastEvent.endTime == 0;
            if(!flag)
            {
                int step = flowState + 1;
                flowCounter = step % 128;
            }

            if(flag)
            {
                // Adding the name of the still-open event changes nothing: that event keeps its
                // start time and no duplicate is added. name must be non-null here, since equals
                // is called on it.
                if(name.equals(lastEvent.name))
                {
                    int step = flowCounter + 111;
                    flowState = step % 128;
                    return;
                }
                // The open event is closed at the new event's start time, so consecutive events
                // share a boundary.
                lastEvent.recordEndTime(time);
            }
        }

        // Reached when the list is empty, the last event was already closed, or the open one was
        // just closed.
        this.entries.add(new TimedEvent(name, time));
    }

    /**
     * Closes the trace entry: records its end time, unless one was already set,
     * and marks the end time of the last {@link TimedEvent}.
     * @param endTime the end time of this trace entry.
     */
    final void close(long endTime)
    {
        if (endTime < startTime)
        {
            int step = flowCounter + 89;
            flowState = step % 128;
            stringify(new int[]{-475668507, 1463953368, 491526922, 1141200332, -42534431, 14072266, 684781497, 448987114, 2094712155, -464772702, 97664590, -671203388, 1519683239, -162650722, -1577334740, -1600763816, 1714169086, 1118729798, -1810937275, -1279520020, -443665485, 611164661, 1514967345, 1119162893, -1810937275, -1279520020}, 52).intern();
        }

        // Zero means unset. Only the first close with a non-zero time fixes endTime; later calls
        // keep it.
        boolean hasEndTime = this.endTime != 0;
        if(hasEndTime)
        {
            stringify(new int[]{-475668507, 1463953368, 491526922, 1141200332, -42534431, 14072266, -1878352492, 1560322137, -1007192609, -1484720870, -656208195, 1588648873, -2100586096, -1217403873, 495346459, -342421856}, 30).intern();
            Object[] target = new Object[]{this.endTime};
        }
        else
        {
            int step = flowCounter + 7;
            flowState = step % 128;
            this.endTime = endTime;
        }

        if (entries != null && entries.size() > 0)
        {
            int step = flowState + 31;
            flowCounter = step % 128;
            TimedEvent lastEvent = entries.get(entries.size() - 1);
            // The last event is closed with the stored end time, not the argument, so a repeated
            // close reuses the first value.
            lastEvent.recordEndTime(this.endTime);
            boolean check = this.endTime < this.startTime;
            if(check)
            {
                stringify(new int[]{-475668507, 1463953368, 491526922, 1141200332, -42534431, 14072266, 684781497, 448987114, 2094712155, -464772702, 97664590, -671203388, 1519683239, -162650722, -1577334740, -1600763816, 1714169086, 1118729798, -1810937275, -1279520020, -443665485, 611164661, 1514967345, 1119162893, -1810937275, -1279520020, -885107485, -1111184653, 1494026588, -704994126, 1842552131, 161466115, 523370347, -1959355367}, 66).intern();
                Object[] stash = new Object[]{lastEvent.name};
            }
        }

        if(this.endTime < this.startTime)
        {
            int step = flowState + 75;
            flowCounter = step % 128;
            stringify(new int[]{-475668507, 1463953368, 491526922, 1141200332, -42534431, 14072266, 684781497, 448987114, 2094712155, -464772702, 97664590, -671203388, 1519683239, -162650722, -1577334740, -1600763816, 1714169086, 1118729798, -1810937275, -1279520020, -443665485, 611164661, 1514967345, 1119162893, -1810937275, -1279520020}, 52).intern();
        }
    }

    /**
     * @return a String that holds the name of the last {@link TimedEvent} in the trace entry.
     */
    final String currentName()
    {
        int step = flowCounter + 75;
        flowState = step % 128;
        // Returns null both when no list exists and when it is empty.
        if (entries != null)
        {
            step = flowCounter + 87;
            flowState = step % 128;
            if (entries.size() != 0)
            {
                return entries.get(entries.size() - 1).name;
            }
        }

        step = flowState + 11;
        flowCounter = step % 128;
        return null;
    }

    /**
     * convert this trace entry to a Map to be later converted to JSON or Bundle
     * @return the map that represents the TraceEntry
     */
    @Override
    public final Map<String, Object> toMap()
    {
        Map<String, Object> json = new HashMap<>();
        // Start and end times are stored as boxed longs.
        json.put(stringify(new int[]{-691846327, 16093341}, 1).intern(), startTime);
        json.put(stringify(new int[]{-1024040602, -1103929441}, 1).intern(), endTime);
        // The events key is present only once the list exists; an empty list still yields an empty
        // events array.
        if (entries != null)
        {
            ArrayList<Map<String, Object>> events = new ArrayList<>();
            int step = flowCounter + 25;
            flowState = step % 128;
            for (TimedEvent entry : entries)
            {
                step = flowCounter + 55;
                flowState = step % 128;
                events.add(entry.toMap());
            }

            json.put(stringify(new int[]{-1287829210, -1924946911, -72281230, -300469893, 192383153, -848281269}, 10).intern(), events);
            step = flowState + 87;
            flowCounter = step % 128;
        }

        if(endTime < startTime)
        {
            stringify(new int[]{-475668507, 1463953368, 491526922, 1141200332, -42534431, 14072266, 684781497, 448987114, 2094712155, -464772702, 97664590, -671203388, 1519683239, -162650722, -1577334740, -1600763816, 1714169086, 1118729798, -1810937275, -1279520020, -443665485, 611164661, 1514967345, 1119162893, -1810937275, -1279520020}, 52).intern();
            int step = flowCounter + 43;
            flowState = step % 128;
        }

        return json;
    }

    private void writeObject(ObjectOutputStream stream) throws IOException
    {
        int step = flowState + 107;
        flowCounter = step % 128;
        // Default serialization writes startTime, endTime and entries; the static counters are not
        // part of the stream.
        stream.defaultWriteObject();
    }

    private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException
    {
        int step = flowState + 107;
        flowCounter = step % 128;
        stream.defaultReadObject();
        step = flowState + 109;
        flowCounter = step % 128;
    }

    @Override
    public final boolean equals(Object o)
    {
        if (this == o) {
            int step = flowState + 55;
            flowCounter = step % 128;
            return true;
        }

        // Requires an exact class match, so subclass instances never compare equal.
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        TraceEntry that = (TraceEntry) o;

        if (startTime != that.startTime)
        {
            return false;
        }

        if (endTime != that.endTime)
        {
            int step = flowState + 43;
            flowCounter = step % 128;
            return false;
        }

        // Event lists are compared with List.equals, so order and each TimedEvent's equals both
        // matter.
        if(entries == null)
        {
            return that.entries == null;
        }

        return entries.equals(that.entries);
    }

    @Override
    public final int hashCode()
    {
        int step = flowCounter + 25;
        flowState = step % 128;
        int result = 0;
        // Folds the 64-bit time into 32 bits by xoring its high and low halves.
        final int first = (int) (startTime ^ (startTime >>> 32));
        final int second = first * 31 + (int) (endTime ^ (endTime >>> 32));

        if(entries != null)
        {
            step = flowCounter + 95;
            flowState = step % 128;
            result = entries.hashCode();
        }

        // Example: startTime 5, endTime 7 and no entries give first 5, second 5*31+7=162, and a
        // result of 162*31=5022. The same three fields feed equals, so equal objects hash equally.
        return (second * 31 + result);
    }

    /**
     * Decodes an obfuscated string constant.
     */
    private static String stringify(int[] x, int y)
    {
        int step = flowState + 87;
        flowCounter = step % 128;
        char[] e = new char[4];
        // Each input int yields two chars, high 16 bits first, so the buffer is twice x.length.
        char[] m = new char[x.length<<1];
        int[] v = cipherTable.clone();
        int t = 0;

        // Ints are consumed in pairs, so x.length must be even or x[1+t] runs past the end.
        while(t < x.length) {
            step = flowState + 113;
            flowCounter = step % 128;
            e[0] = (char) (x[t] >> 16);
            e[1] = (char) x[t];
            e[2] = (char) (x[1+t] >> 16);
            e[3] = (char) x[1+t];
            BlockCipher.encryptBlock(e, v);
            m[t<<1] = e[0];
            m[1+(t<<1)] = e[1];
            m[(t<<1)+2] = e[2];
            m[3+(t<<1)] = e[3];t+=2;
            step = flowCounter + 117;
            flowState = step % 128;
        }

        // y is the result length and must not exceed 2 * x.length. For example, two ints give four
        // chars, and y = 1 keeps only the first.
        return (new String(m, 0, y));
    }
}
