package com.raltatia.datacollection.utils;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes record values into ContentValues and builds the table statements from field enums.
 */
public final class RecordWriter {

    private RecordWriter() {
    }

    public static void put(ContentValues cv, String key, Object value) {
        if (value == null) {
            cv.putNull(key);
        } else if (value instanceof Integer) {
            cv.put(key, (Integer) value);
        } else if (value instanceof Long) {
            cv.put(key, (Long) value);
        } else if (value instanceof Boolean) {
            cv.put(key, (Boolean) value);
        } else if (value instanceof Float) {
            cv.put(key, (Float) value);
        } else if (value instanceof Double) {
            cv.put(key, (Double) value);
        } else if (value instanceof String) {
            cv.put(key, (String) value);
        } else {
            cv.put(key, value.toString());
        }
    }

    /**
     * With dbVersion 0 (no table yet) one CREATE TABLE with the fields up to version; otherwise an
     * ALTER TABLE for each field added after dbVersion, up to version. type is the caller's table
     * kind; the statements do not depend on it.
     */
    public static List<String> createTableStatements(int type, int dbVersion, String table, FieldDescriptor[] fields, int version) {
        List<FieldDescriptor> selected = new ArrayList<>();
        for (FieldDescriptor field : fields) {
            if (field.getVersion() <= version && (dbVersion == 0 || field.getVersion() > dbVersion)) {
                selected.add(field);
            }
        }
        List<String> statements = new ArrayList<>();
        if (dbVersion == 0) {
            statements.add("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + getColumns(selected.toArray(new FieldDescriptor[0]), 2) + " )");
        } else {
            for (FieldDescriptor field : selected) {
                statements.add("ALTER TABLE " + table + " ADD COLUMN " + getColumns(new FieldDescriptor[] {field}, 2));
            }
        }
        return statements;
    }

    /**
     * Format 2 gives "NAME TYPE,..." for a table definition; any other format the names alone.
     */
    public static String getColumns(FieldDescriptor[] fields, int format) {
        StringBuilder sb = new StringBuilder();
        for (FieldDescriptor field : fields) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(field.getName());
            if (format == 2) {
                sb.append(' ').append(sqlType(field.getValueType()));
            }
        }
        return sb.toString();
    }

    private static String sqlType(Class<?> type) {
        if (type == Integer.class || type == Long.class || type == Boolean.class || type == java.sql.Time.class) {
            return "INTEGER";
        }
        if (type == Float.class || type == Double.class) {
            return "REAL";
        }
        return "TEXT";
    }

    public static class Config {
        public static int mode;
    }
}
