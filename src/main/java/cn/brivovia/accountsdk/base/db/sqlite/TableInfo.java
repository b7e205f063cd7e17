/*
 * Keeps the column mapping for one entity class and adds id handling, CREATE TABLE generation and
 * value transfer between entities, ContentValues and cursors. The overridden hooks turn each
 * column's annotation into flag bits and remember the id column. After parsing, they build a
 * composite id from the primary key parts when no column is marked as the id. TableDao relies on
 * the id column for its key-based where clauses, and on fillValues and readRow to write and read
 * rows.
 */
package cn.brivovia.accountsdk.base.db.sqlite;

import android.content.ContentValues;
import android.database.Cursor;

import database.ColumnInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class TableInfo extends TableMapper {
    /**
     * The key under which the composite id column is put into the inherited columns map.
     */
    private static final String DEFAULT_ID_NAME = "_id_default";

    /**
     * Stays null when no column is marked id and no primary key part exists, yet getIdColumnName
     * and getIdValue dereference it.
     */
    private ColumnInfo idColumn;

    public TableInfo(Class<?> entityClass) throws NoTableDefineError,
            IllegalArgumentException {
        super(entityClass);
    }

    @Override
    public void onColumnParsed(Column annoColumn, ColumnInfo column) {
        // Flag bits: 1 not null, 2 auto increase, 4 primary key, 8 id.
        int type = 0;
        if (annoColumn.id()) {
            idColumn = column;
            // 9 is 8|1, so an id column is also flagged not null; an id with autoIncrease gives
            // 9|2 = 11.
            type |= 9;
        }
        if (annoColumn.notNull()) {
            type |= 1;
        }
        if (annoColumn.partOfPrimaryKey()) {
            // 5 is 4|1, so a primary key part is also flagged not null; notNull together with
            // partOfPrimaryKey still gives 5.
            type |= 5;
        }
        if (annoColumn.autoIncrease()) {
            type |= 2;
        }
        column.setFlags(type);
    }

    /**
     * Without an id column, builds a composite one from the primary key parts.
     */
    @Override
    public void onTableParsed() {
        List<Field> compositeKeys = new ArrayList<Field>();
        if (idColumn == null) {
            // Collects the fields of every primary key part in getColumns order and combines them
            // into one id column.
            for (ColumnInfo info : getColumns()) {
                if (info.isPrimaryKeyPart()) {
                    compositeKeys.add(info.getField());
                }
            }
            if (compositeKeys.size() == 0) {
                return;
            }
            Field[] fields = new Field[compositeKeys.size()];
            compositeKeys.toArray(fields);
            idColumn = new ColumnInfo(DEFAULT_ID_NAME,
                    fields);
            columns.put(DEFAULT_ID_NAME, idColumn);
        }
    }

    /**
     * Copies each non-virtual column value from from into ret and returns ret.
     */
    public Object copyFields(Object ret, Object from) {
        for (ColumnInfo column : getColumns()) {
            if (column.isVirtual()) {
                continue;
            }
            column.setValue(ret, column.getValue(from));
        }
        return ret;
    }

    public String getCreateTableSql() {
        StringBuilder builder = new StringBuilder("CREATE TABLE ");
        builder.append(getTableName());
        builder.append(" (\n");
        Collection<ColumnInfo> columns = getColumns();
        int size = columns.size();
        int index = 0;
        // Commas go only between definitions, so two columns give CREATE TABLE t (, def1, and def2
        // on separate lines, then );.
        for (ColumnInfo column : columns) {
            column.appendDefinition(builder);
            if (index < size - 1) {
                builder.append(",");
            }
            builder.append("\n");
            index++;
        }
        builder.append(");");
        return builder.toString();
    }

    public String getIdColumnName() {
        return idColumn.getName();
    }

    public Object getIdValue(Object obj) {
        return idColumn.getValue(obj);
    }

    /**
     * Puts alternating column name / value pairs into the content values.
     */
    public void putValues(ContentValues cv, Object... values) {
        // Steps by two, reading a name and then its value; values of other types, and nulls
        // because instanceof is false, are left out of cv.
        for (int i = 0, len = values.length; i < len; i += 2) {
            String column = (String) values[i];
            Object value = values[i + 1];
            if (value instanceof Integer) {
                cv.put(column, (Integer) value);
            } else if (value instanceof String) {
                cv.put(column, (String) value);
            } else if (value instanceof Boolean) {
                cv.put(column, (Boolean) value);
            } else if (value instanceof Short) {
                cv.put(column, (Short) value);
            } else if (value instanceof Float) {
                cv.put(column, (Float) value);
            } else if (value instanceof Long) {
                cv.put(column, (Long) value);
            } else if (value instanceof Double) {
                cv.put(column, (Double) value);
            } else if (value instanceof byte[]) {
                cv.put(column, (byte[]) value);
            }
        }
    }

    /**
     * Every column writes itself through writeTo, virtual ones included, whereas copyFields and
     * readRow skip virtual columns.
     */
    public void fillValues(Object object, ContentValues values) {
        for (ColumnInfo column : getColumns()) {
            column.writeTo(values, object);
        }
    }

    public void readRow(Cursor cursor, Object object) {
        for (ColumnInfo column : getColumns()) {
            if (column.isVirtual()) {
                continue;
            }
            Object value = column.readValue(cursor);
            // A null read leaves the field's current value in place instead of setting it to null.
            if (value == null) {
                continue;
            }
            column.setValue(object, value);
        }
    }
}
