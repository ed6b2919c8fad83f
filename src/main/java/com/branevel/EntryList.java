package com.branevel;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

final class EntryList implements ElementList, Serializable {

    // Counter state: counterHigh stays even and counterLow odd, so the null calls below are never reached.
    private static int counterLow = 1;
    private static char[] decodeTable = {0x0030, 0x0068, 0x0070, 0x0071};
    private static int counterHigh = 0;

    private ArrayList<ConfigRule> entries = new ArrayList<>();

    @Override
    public void add(int index, ConfigRule element) {
        int offset = counterHigh + 77;
        counterLow = offset % 128;
        if ((offset % 2) == 0) {
            entries.add(index, element);
            ((EntryList) null).superHashCode();
        } else {
            entries.add(index, element);
        }
        int advance = counterHigh + 43;
        counterLow = advance % 128;
        if ((advance % 2) != 0) {
        }
    }

    @Override
    public boolean add(ConfigRule jsonElements) {
        int advance = counterHigh + 25;
        counterLow = advance % 128;
        boolean result = (advance % 2) == 0
                ? ((Boolean) entries.add(jsonElements)).booleanValue()
                : ((Boolean) entries.add(jsonElements)).booleanValue();
        if ((advance & 1) == 0) {
            ((EntryList) null).superHashCode();
        }
        int carry = counterLow + 85;
        counterHigh = carry % 128;
        if ((carry % 2) != 0) {
        }
        return result;
    }

    @Override
    public ConfigRule set(int index, ConfigRule newElement) {
        int advance = counterHigh + 61;
        counterLow = advance % 128;
        int field = advance % 2;
        ConfigRule previous = entries.set(index, newElement);
        int carry = counterLow + 97;
        counterHigh = carry % 128;
        if ((carry % 2) != 0) {
        }
        return previous;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public Map<String, Map<String, Object>> toMap() {
        List list = new ArrayList<>(size());
        Iterator<ConfigRule> iter = iterator();
        int bump = counterHigh + 13;
        counterLow = bump % 128;
        if ((bump % 2) == 0) {
        }

        while (iter.hasNext()) {
            list.add(iter.next().toMap());
            int carry = counterLow + 113;
            counterHigh = carry % 128;
            int flag = carry % 2;
        }
        Map result = new HashMap<>();
        result.put(decryptString(new int[]{0, 4, 0, 0}, "\u0001\u0001\u0000\u0001").intern(), list);
        int step = counterHigh + 17;
        counterLow = step % 128;
        if ((step % 2) == 0) {
        }
        return result;
    }

    public boolean addEntry(ConfigRule entry) {
        int updated = counterLow + 63;
        counterHigh = updated % 128;
        if ((updated % 2) != 0) {
        }
        return entries.add(entry);
    }

    @Override
    public boolean addAll(int index, Collection<? extends ConfigRule> c) {
        int step = counterHigh + 105;
        counterLow = step % 128;
        if ((step % 2) == 0) {
        }
        boolean changed = entries.addAll(index, c);
        int carry = counterLow + 91;
        counterHigh = carry % 128;
        if ((carry % 2) != 0) {
        }
        return changed;
    }

    @Override
    public boolean addAll(Collection<? extends ConfigRule> c) {
        int advance = counterHigh + 73;
        counterLow = advance % 128;
        if ((advance % 2) == 0) {
            boolean bool = entries.addAll(c);
            ((EntryList) null).superHashCode();
            return bool;
        }
        return entries.addAll(c);
    }

    @Override
    public void clear() {
        int advance = counterLow + 63;
        counterHigh = advance % 128;
        if ((advance % 2) != 0) {
        }
        entries.clear();
    }

    @Override
    public boolean contains(Object o) {
        int bump = counterLow + 15;
        counterHigh = bump % 128;
        if ((bump % 2) != 0) {
        }
        return entries.contains(o);
    }

    @Override
    public boolean containsAll(Collection<?> c) {
        int carry = counterHigh + 81;
        counterLow = carry % 128;
        if ((carry % 2) == 0) {
        }
        boolean result = entries.containsAll(c);
        int advance = counterHigh + 33;
        counterLow = advance % 128;
        if ((advance % 2) == 0) {
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof EntryList)) {
            boolean equal = super.equals(o);
            int step = counterHigh + 103;
            counterLow = step % 128;
            if ((step & 1) != 0) {
            }
            return equal;
        }
        boolean equal = entries.equals(o);
        int step = counterHigh + 21;
        counterLow = step % 128;
        if ((step % 2) == 0) {
            ((EntryList) null).superHashCode();
        }
        return equal;
    }

    @Override
    public int hashCode() {
        int step = counterHigh + 21;
        counterLow = step % 128;
        int field = step % 2;
        int offset = counterLow + 83;
        counterHigh = offset % 128;
        if ((offset % 2) != 0) {
            ((EntryList) null).superHashCode();
            return 0;
        }
        return 0;
    }

    @Override
    public int indexOf(Object o) {
        int advance = counterLow + 63;
        counterHigh = advance % 128;
        int field = advance % 2;
        int position = entries.indexOf(o);
        int bump = counterLow + 97;
        counterHigh = bump % 128;
        if ((bump % 2) != 0) {
        }
        return position;
    }

    @Override
    public boolean isEmpty() {
        int step = counterLow + 111;
        counterHigh = step % 128;
        if ((step % 2) == 0) {
            return entries.isEmpty();
        }
        boolean empty = entries.isEmpty();
        ((EntryList) null).superHashCode();
        return empty;
    }

    @Override
    public Iterator<ConfigRule> iterator() {
        int advance = counterHigh + 23;
        counterLow = advance % 128;
        if ((advance % 2) == 0) {
        }
        Iterator<ConfigRule> result = entries.iterator();
        int step = counterLow + 111;
        counterHigh = step % 128;
        if ((step % 2) != 0) {
        }
        return result;
    }

    @Override
    public int lastIndexOf(Object o) {
        int step = counterHigh + 9;
        counterLow = step % 128;
        int field = step % 2;
        int index = entries.lastIndexOf(o);
        int offset = counterLow + 91;
        counterHigh = offset % 128;
        if ((offset % 2) != 0) {
            ((EntryList) null).superHashCode();
        }
        return index;
    }

    @Override
    public ListIterator<ConfigRule> listIterator() {
        int step = counterLow + 57;
        counterHigh = step % 128;
        if ((step % 2) != 0) {
        }
        ListIterator<ConfigRule> result = entries.listIterator();
        int advance = counterLow + 85;
        counterHigh = advance % 128;
        if ((advance % 2) != 0) {
        }
        return result;
    }

    @Override
    public ListIterator<ConfigRule> listIterator(int index) {
        int advance = counterLow + 31;
        counterHigh = advance % 128;
        int field = advance % 2;
        ListIterator<ConfigRule> result = entries.listIterator(index);
        int carry = counterLow + 93;
        counterHigh = carry % 128;
        if ((carry % 2) != 0) {
            ((EntryList) null).superHashCode();
        }
        return result;
    }

    @Override
    public ConfigRule remove(int index) {
        int step = counterLow + 107;
        counterHigh = step % 128;
        int field = step % 2;
        ConfigRule removed = entries.remove(index);
        int advance = counterHigh + 63;
        counterLow = advance % 128;
        if ((advance % 2) == 0) {
        }
        return removed;
    }

    @Override
    public boolean remove(Object o) {
        int advance = counterLow + 103;
        counterHigh = advance % 128;
        int field = advance % 2;
        boolean removed = entries.remove(o);
        int carry = counterLow + 57;
        counterHigh = carry % 128;
        if ((carry % 2) != 0) {
        }
        return removed;
    }

    @Override
    public boolean removeAll(Collection<?> c) {
        int step = counterHigh + 45;
        counterLow = step % 128;
        int field = step % 2;
        boolean changed = entries.removeAll(c);
        int offset = counterLow + 113;
        counterHigh = offset % 128;
        if ((offset % 2) == 0) {
        }
        return changed;
    }

    @Override
    public boolean retainAll(Collection<?> c) {
        int advance = counterLow + 51;
        counterHigh = advance % 128;
        if ((advance % 2) != 0) {
        }
        return entries.retainAll(c);
    }

    @Override
    public int size() {
        int step = counterLow + 105;
        counterHigh = step % 128;
        if ((step % 2) != 0) {
        }
        return entries.size();
    }

    @Override
    public List<ConfigRule> subList(int fromIndex, int toIndex) {
        int bump = counterLow + 75;
        counterHigh = bump % 128;
        int field = bump % 2;
        List<ConfigRule> result = entries.subList(fromIndex, toIndex);
        int carry = counterLow + 115;
        counterHigh = carry % 128;
        if ((carry % 2) != 0) {
            ((EntryList) null).superHashCode();
        }
        return result;
    }

    @Override
    public Object[] toArray() {
        int step = counterHigh + 73;
        counterLow = step % 128;
        Object[] result = (step % 2) != 0
                ? entries.toArray()
                : entries.toArray();
        if ((step & 1) == 0) {
            ((EntryList) null).superHashCode();
        }
        int bump = counterHigh + 109;
        counterLow = bump % 128;
        if ((bump % 2) == 0) {
        }
        return result;
    }

    @SuppressWarnings({"NullableProblems", "SuspiciousToArrayCall"})
    @Override
    public <T> T[] toArray(T[] a) {
        int advance = counterLow + 41;
        counterHigh = advance % 128;
        int field = advance % 2;
        T[] result = (T[]) entries.toArray(a);
        int carry = counterLow + 25;
        counterHigh = carry % 128;
        if ((carry % 2) != 0) {
        }
        return result;
    }

    private void writeObject(ObjectOutputStream oos) throws IOException {
        int step = counterHigh + 105;
        counterLow = step % 128;
        if ((step % 2) != 0) {
        }
        oos.writeObject(entries);
        int advance = counterHigh + 37;
        counterLow = advance % 128;
        if ((advance % 2) == 0) {
        }
    }

    @SuppressWarnings("unchecked")
    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        int step = counterLow + 105;
        counterHigh = step % 128;
        int field = step % 2;
        entries = (ArrayList<ConfigRule>) ois.readObject();
        int bump = counterLow + 71;
        counterHigh = bump % 128;
        if ((bump % 2) != 0) {
        }
    }

    @Override
    public ConfigRule get(int index) {
        int step = counterLow + 33;
        counterHigh = step % 128;
        int field = step % 2;
        ConfigRule result = entries.get(index);
        int advance = counterHigh + 31;
        counterLow = advance % 128;
        if ((advance % 2) != 0) {
        }
        return result;
    }

    // Decodes an obfuscated string constant from the decode table.
    private static String decryptString(int[] offsets, String key) {
        String result;
        byte[] keyBytes = key.getBytes(StandardCharsets.ISO_8859_1);
        int offset = offsets[0];
        int length = offsets[1];
        int shift = offsets[2];
        int pivot = offsets[3];
        char[] segment = new char[length];
        System.arraycopy(decodeTable, offset, segment, 0, length);

        char[] adjusted;
        if (keyBytes != null) {
            adjusted = new char[length];
            char previous = 0;
            for (int i = 0; i < length; i++) {
                if (keyBytes[i] == 1) {
                    int step = counterLow + 3;
                    counterHigh = step % 128;
                    if ((step % 2) != 0) {
                        adjusted[i] = (char) ((segment[i] >>> 1) % previous);
                    } else {
                        adjusted[i] = (char) ((segment[i] << 1) + 1 - previous);
                    }
                } else {
                    adjusted[i] = (char) ((segment[i] << 1) - previous);
                }
                previous = adjusted[i];
            }
        } else {
            adjusted = segment;
        }

        if (pivot > 0) {
            int countdown = counterHigh + 103;
            counterLow = countdown % 128;
            int flag = countdown % 2;
            int prefixLength = length - pivot;
            char[] temp = new char[length];
            System.arraycopy(adjusted, 0, temp, 0, length);
            System.arraycopy(temp, 0, adjusted, prefixLength, pivot);
            System.arraycopy(temp, pivot, adjusted, 0, prefixLength);
        }

        if (shift > 0) {
            int index = counterLow + 43;
            counterHigh = index % 128;
            int cursor = 0;
            if ((index % 2) != 0) {
                cursor = 1;
            }
            while (cursor < length) {
                adjusted[cursor] -= (char) offsets[2];
                int stepCounter = counterLow + 15;
                counterHigh = stepCounter % 128;
                int mod = stepCounter % 2;
                cursor++;
            }
        }

        result = new String(adjusted);
        return result;
    }

    // Called on a null reference in branches the counters never select.
    private int superHashCode() {
        return super.hashCode();
    }
}
