/*
 * Column set for signal records. Each enum constant pairs a version number with a value type, and
 * createTableStatements passes all six constants with those versions to RecordWriter.
 */
package com.raltatia.datacollection.measurements.tables;

import com.raltatia.datacollection.utils.FieldDescriptor;
import com.raltatia.datacollection.utils.RecordWriter;

import java.util.List;

public final class SignalTable {

    public static List<String> createTableStatements(int type, int dbVersion, String table, int version) {

        // The table's columns come from SignalColumn.values() in declared order, with type,
        // dbVersion and version passed through unchanged.
        return RecordWriter.createTableStatements(type, dbVersion, table, SignalColumn.values(), version);
    }

    public enum SignalColumn implements FieldDescriptor {
        /**
         * TIME, NETWORK_TYPE and SAMPLES carry version 4016, while NETWORK_TYPE_INT, SS_STATE and
         * SS_ROAMING carry 4036.
         */
        TIME(4016, Long.class),
        NETWORK_TYPE(4016, String.class),
        NETWORK_TYPE_INT(4036, String.class),
        SS_STATE(4036, Integer.class),
        SS_ROAMING(4036, Integer.class),
        SAMPLES(4016, Long.class);

        private int      version;
        private Class<?> valueType;

        @Override
        public final String getName() {
            return name();
        }

        @Override
        public final Class getValueType() {
            return valueType;
        }

        @Override
        public final int getVersion() {
            return version;
        }

        SignalColumn(int version, Class<?> valueType) {
            this.valueType = valueType;
            this.version = version;
        }
    }
}
