/*
 * Record of one humidity reading with two fields, the reading and its accuracy, both described by
 * HumidityKey. The static helpers pass those descriptors to RecordWriter to build table statements
 * and column names.
 */
package com.raltatia.datacollection.measurements.device;

import com.raltatia.datacollection.utils.FieldDescriptor;
import com.raltatia.datacollection.utils.RecordWriter;

import java.util.List;

public final class HumidityMeasurementKeys extends SensorData {

	/**
	 * Table statements come from RecordWriter using the two HumidityKey descriptors. start, end,
	 * delimiter and currentVersion are passed through unchanged.
	 */
	public static List<String> buildValueList(int start, int end, String delimiter, int currentVersion) {
		return RecordWriter.createTableStatements(start, end, delimiter, HumidityKey.values(), currentVersion);
	}

	public static String nameForIndex(int index) {
		return RecordWriter.getColumns(HumidityKey.values(), index);
	}


    @Override
    final FieldDescriptor[] getFields() {
        return HumidityKey.values();
    }

    @Override
    final Object getValue(FieldDescriptor key) {
        // value and accuracy are inherited from SensorData. A descriptor that is not a HumidityKey
        // makes this cast throw ClassCastException.
        switch ((HumidityKey) key) {
            case HUMIDITY:
                return value;
            case HUMIDITY_ACC:
                return accuracy;
        }
        return null;
    }

    /**
     * getName is the constant name, so renaming or reordering constants changes the stored field
     * names and indexes.
     */
    public enum HumidityKey implements FieldDescriptor {
        HUMIDITY(Float.class),
        HUMIDITY_ACC(Integer.class);

        private Class valueClass;
		private int minVersion;

		HumidityKey(Class valueClass) {
            this.valueClass = valueClass;
			this.minVersion = 3_000_000;
        }

        @Override
        public final String getName() {
            return name();
        }

        @Override
        public final Class getValueType() {
            return valueClass;
        }

		@Override
		public final int getVersion() {
			// Both keys report 3_000_000, so they appear from that record version on.
			return 3_000_000;
		}

    }
}
