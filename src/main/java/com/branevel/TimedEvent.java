/*
 * Records one named event with a start time and a single end time, and exposes it as a map of
 * three entries whose keys come from decodeString. recordEndTime must be called after construction
 * to set the end, and toMap reports an end of 0 until then. Instances use default Java
 * serialization, and equals and hashCode both compare name, startTime and endTime.
 */
package com.branevel;

import com.branevel.core.log.Logger;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Event that contains timepoints of the event.
 */
final class TimedEvent implements MapConvertible<String, Object>, Serializable {

	private static int flowState = 1;
	private static int flowIndex;
	private static byte[] encodedBytes = {};
	/**
	 * These feed decodeString: decodeShift is added to the requested length, decodeOffset moves
	 * table indexes, and decodeKey is added to the seed to give the first character.
	 */
	private static int decodeOffset = -1069589363;
	private static int decodeShift = 20;
	private static int decodeKey = -1178464925;
	/**
     * Event name.
     */
	final String name;
	/**
	 * Time when the event was started.
	 */
	long startTime;
	/**
	 * Time when the event was ended.
	 */
	long endTime;

	static {
		new Logger();
		flowIndex = (flowState + 71) % 128;
	}

	/**
	 * endTime stays 0 here, which recordEndTime treats as "not yet ended".
	 */
	TimedEvent(final String name, final long startTime) {
		this.name = name;
		this.startTime = startTime;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final Map<String, Object> toMap() {
		Map<String, Object> map = new HashMap<>();
		map.put(decodeString(1178465035, 1069589363, -16).intern(), this.name);
		map.put(decodeString(1178465040, 1069589366, -19).intern(), this.startTime);
		map.put(decodeString(1178465026, 1069589366, -19).intern(), this.endTime);
		// The string computed when the end precedes the start is discarded, so the returned map is
		// the same either way.
		if (!(this.endTime >= this.startTime)) {
			flowState = (flowIndex + 107) % 128;
			decodeString(1178465024, 1069589366, 32).intern();
		}
		flowIndex = (flowState + 125) % 128;
		return map;
	}

	/**
	 * Only the first call with a nonzero time sets endTime. For example, with start 100,
	 * recordEndTime(150) then recordEndTime(200) leaves endTime at 150, while recordEndTime(0)
	 * leaves it 0 so a later call can still set it.
	 */
	final void recordEndTime(final long now) {
		flowIndex = (flowState + 73) % 128;
		if (now < this.startTime) {
			flowState = (flowIndex + 31) % 128;
			decodeString(1178465024, 1069589366, 32).intern();
			flowIndex = (flowState + 83) % 128;
		}
		// Only the first recorded end time is kept
		if (this.endTime == 0) {
			flowIndex = (flowState + 5) % 128;
			this.endTime = now;
		}
		if (this.endTime < this.startTime) {
			decodeString(1178465024, 1069589366, 32).intern();
		}
	}

	private void writeObject(ObjectOutputStream oos) throws IOException {
		flowIndex = (flowState + 51) % 128;
		// Writes name, startTime and endTime. The static fields are not part of the stream.
		oos.defaultWriteObject();
		flowIndex = (flowState + 123) % 128;
	}

	private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
		flowState = (flowIndex + 5) % 128;
		ois.defaultReadObject();
		flowState = (flowIndex + 43) % 128;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final boolean equals(final Object obj) {
		if (this == obj) {
			flowIndex = (flowState + 19) % 128;
			return true;
		}
		if (obj == null) {
			return false;
		}
		flowState = (flowIndex + 53) % 128;
		if (flowState % 2 == 0) {
			Class<?> ownClass = getClass();
			Class<?> otherClass = obj.getClass();
			((TimedEvent) null).superHashCode();
			if (ownClass != otherClass) {
				return false;
			}
		} else if (getClass() != obj.getClass()) {
			return false;
		}
		TimedEvent that = (TimedEvent) obj;
		if (this.startTime != that.startTime) {
			flowState = (flowIndex + 113) % 128;
			return false;
		}
		if (this.endTime != that.endTime) {
			flowIndex = (flowState + 27) % 128;
			return false;
		}
		// Null names are compared safely, so two events with null names and equal times are equal.
		return this.name != null ? this.name.equals(that.name) : that.name == null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final int hashCode() {
		flowState = (flowIndex + 17) % 128;
        // Each long is folded by XOR of its high and low halves and combined with 31, over the
        // same fields equals uses.
        int result = (int)(this.startTime ^ (this.startTime >>> 32));
        result = 31 * result + (int)(this.endTime ^ (this.endTime >>> 32));
        int nameHash;
        if (this.name == null) {
            nameHash = 0;
            flowState = (flowIndex + 37) % 128;
        } else {
            nameHash = this.name.hashCode();
        }
        return 31 * result + nameHash;
    }

	/**
	 * Decodes an encoded string constant.
	 */
	private static String decodeString(int seed, int offset, int shift) {
		StringBuilder sb = new StringBuilder();
		// The result has a characters and is empty when a is 0 or less. A sum of -1 makes the
		// length come from encodedBytes instead.
		int a = shift + decodeShift;
		int i = 0;
		boolean external;
		if (a == -1) {
			flowState = (flowIndex + 39) % 128;
			external = true;
		} else {
			external = false;
		}
		if (external) {
			if (encodedBytes != null) {
				a = (byte) (encodedBytes[decodeOffset + offset] + decodeShift);
			} else {
				a = (short) (((short[]) null)[decodeOffset + offset] + decodeShift);
			}
		}
		if (a > 0) {
			int k;
			flowState = (flowIndex + 37) % 128;
			if (flowState % 2 == 0) {
				k = offset << a << 4 >>> decodeOffset;
				if (external) {
					i = 1;
				}
			} else {
				k = offset + a - 2 + decodeOffset;
				if (external) {
					i = 1;
				}
			}
			int j = k + i;

			char seedChar = (char) (seed + decodeKey);
			sb.append(seedChar);

			// Each further character is the previous one plus a table entry, read backward from
			// index j.
			for (int ii = 1; ii < a; ii++) {
				if (encodedBytes != null)
					seedChar += encodedBytes[j--];
				else
					seedChar += ((short[])null)[j--];
				sb.append(seedChar);
			}
		}
		return sb.toString();
	}

	private int superHashCode() {
		return super.hashCode();
	}
}
