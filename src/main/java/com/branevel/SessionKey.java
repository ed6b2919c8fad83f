package com.branevel;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Map;

/**
 * Serializable entry identified by its name and uid; equality and hashing use
 * only those two fields.
 */
final class SessionKey implements MapConvertible<String, Object>, Serializable {


    public final String getSessionName() {
        int i = sequenceNext + 91;
        sequenceLast = i % 128;
        int x = i % 2;
        String str = this.sessionName;
        int i2 = sequenceLast + 55;
        sequenceNext = i2 % 128;
        if ((i2 % 2 != 0 ? 'R' : '\'') != 'R') {
        }

        return str;
    }

    public final int getUid() {
        int uid1 = sequenceNext + 25;
        sequenceLast = uid1 % 128;
        int i = uid1 % 2;

        int uid = this.uid;
        int x = sequenceLast + 1;
        sequenceNext = x % 128;
        if ((x % 2 == 0 ? 28 : 30) != 28) {
        }

        return uid;
    }

    private String sessionName;
    private int uid;
    private int pid;
    private long expiresAt;
    protected long offset;

    SessionKey(String sessionName, int uid, int pid, long expiresAt) {
        this.sessionName = sessionName;
        this.uid = uid;
        this.pid = pid;
        this.expiresAt = expiresAt;
    }
    @Override
    public final Map<String, Object> toMap() {
        AbstractMap<String, Object> hashMap = new HashMap<>();

        hashMap.put(decodeText('\u42d6',4,0).intern(), sessionName);
        hashMap.put(decodeText('\0',3,4).intern(), Integer.valueOf(pid));
        hashMap.put(decodeText('\u8554',2,7).intern(), Long.valueOf(expiresAt));
        hashMap.put(decodeText('\0',2,9).intern(), Long.valueOf(offset));
        int i = sequenceNext + 113;
        sequenceLast = i % 128;
        if (i % 2 != 0) {
        }

        return hashMap;
    }

    private void writeObject(ObjectOutputStream objectOutputStream) throws IOException {
        int i = sequenceNext + 73;
        sequenceLast = i % 128;
        if ((i % 2 != 0 ? '9' : 'D') != 'D') {

            objectOutputStream.defaultWriteObject();
        } else {
            objectOutputStream.defaultWriteObject();
        }

    }

    private void readObject(ObjectInputStream objectInputStream) throws IOException, ClassNotFoundException {
        int i2 = sequenceLast + 117;
        sequenceNext = i2 % 128;
        int i3 = i2 % 2;
        if ((i2 % 2 == 0 ? 'O' : 'H') == 'O') {
            objectInputStream.defaultReadObject();
            ((SessionKey) null).superHashCode();
        } else {
            objectInputStream.defaultReadObject();
        }
        int i4 = sequenceNext + 111;
        sequenceLast = i4 % 128;
        if ((i4 % 2 == 0 ? '_' : 'E') != '_') {
        }
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            int i = sequenceLast + 39;
            sequenceNext = i % 128;
            if (i % 2 == 0 ) {
                return true;
            }
            return true;
        } else if ((o != null ? '1' : 'R') != '1' || getClass() != o.getClass()) {

            return false;
        } else {
            SessionKey other = (SessionKey) o;
            if (uid == other.uid) {
                int i2 = sequenceLast + 29;
                sequenceNext = i2 % 128;
                if (i2 % 2 == 0 ? (sessionName.equals(other.sessionName) ? 10 : 29) != 29 : sessionName.equals(other.sessionName)) {
                    int x = sequenceNext + 123;
                    sequenceLast = x % 128;
                    if (x % 2 != 0) {
                        ((SessionKey) null).superHashCode();
                    }
                    return true;
                }
            }
            int i4 = sequenceLast + 29;
            sequenceNext = i4 % 128;
            if ((i4 % 2 == 0 ? '1' : 16) != 16) {
            }

            return false;
        }

    }

    @Override
    public final int hashCode() {
        int i = sequenceLast + 115;
        sequenceNext = i % 128;
        int i2 = i % 2;
        int result = (sessionName.hashCode() * 31) + uid;

        int x2 = sequenceNext + 51;
        sequenceLast = x2 % 128;
        if ((x2 % 2 != 0 ? '\n' : 27) == 27) {
        }

        return result;
    }

    private static String decodeText(char c, int length,int offset) {
        int step = sequenceLast + 51;
        sequenceNext = step % 128;
        int parity = step % 2;

        char[] chars = new char[length];
        int index = 0;
        while (true) {
            if ((index < length ? '^' : '`') == '^') {
                int loopStep = sequenceLast + 125;
                sequenceNext = loopStep % 128;
                int loopParity = loopStep % 2;
                chars[index] = (char) (encodedChars[offset + index] ^ ((char) (index * xorKey)) ^ c);
                index++;
            } else {
                return new String(chars);
            }
        }
    }

    private int superHashCode() {
        return super.hashCode();
    }


    private static int sequenceLast;
    private static int sequenceNext = 1;

    private static char[] encodedChars = {};
    private static long xorKey = -189841419557094868L ^ 0;
}
