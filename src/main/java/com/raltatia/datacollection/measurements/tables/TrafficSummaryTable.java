/*
 * Column set for traffic summaries: six columns, all at version 3012000. createTableStatements
 * builds the table by hand for databases older than that version and hands later ones to
 * RecordWriter.
 */
package com.raltatia.datacollection.measurements.tables;

import com.raltatia.datacollection.utils.FieldDescriptor;
import com.raltatia.datacollection.utils.RecordWriter;

import java.util.ArrayList;
import java.util.List;

public final class TrafficSummaryTable {

    public static List<String> createTableStatements(int type, int dbVersion, String table, int version) {

        // Below 3012000 the result is one statement; for dbVersion 3011000 and table "t" it is
        // "CREATE TABLE t (_id INTEGER PRIMARY KEY AUTOINCREMENT," plus RecordWriter's column text
        // for index 2 plus " )". type and version are not used here.
        if (dbVersion < 3012000) {
            int mode = RecordWriter.Config.mode;
            String columns = " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + RecordWriter.getColumns(TrafficSummaryColumn.values(), 2) + " )";
            String statement = "CREATE TABLE " + table + columns;
            List<String> statements = new ArrayList<>();
            statements.add(statement);
            return statements;
        } else {
            // From 3012000 up, the column list and both version numbers go to RecordWriter.
            return RecordWriter.createTableStatements(type, dbVersion, table, TrafficSummaryColumn.values(), version);
        }
    }

    public enum TrafficSummaryColumn implements FieldDescriptor {
        TIME(Long.class),
        NETWORK_CONNECTION_TYPE(String.class),
        DIRECTION(String.class),
        MIN(Long.class),
        MAX(Long.class),
        TOTAL(Long.class);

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

        TrafficSummaryColumn(Class<?> valueType) {
            this.valueType = valueType;
            // Every column gets 3012000, the same value as the threshold in createTableStatements.
            version = 3012000;
        }

        @Override
        public final int getVersion() {
            return version;
        }
    }
}
