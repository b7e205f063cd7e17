/*
 * Builds an immutable-per-instance description of a table from annotations. The constructor checks
 * for TableName, then parseColumns maps each non-static field that carries a non-empty Column
 * name, then the onColumnParsed and onTableParsed hooks let subclasses react. toValues uses that
 * map to turn an object into column-name/value pairs.
 */
package cn.brivovia.accountsdk.base.db.sqlite;

import database.ColumnInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads a class's TableName and Column annotations once, mapping each column name to its
 * ColumnInfo.
 */
public class TableMapper {

    public String tableName;

    /**
     * Throws NoTableDefineError when the class lacks TableName, and IllegalArgumentException when
     * its value is empty.
     */
    public TableMapper(Class<?> clazz) throws NoTableDefineError, IllegalArgumentException {
        TableName tableName = clazz.getAnnotation(TableName.class);
        if (tableName == null) {
            throw new NoTableDefineError("Class " + clazz.getName() + " must be defined with TableName annotation.");
        }
        this.tableName = tableName.value();
        if (this.tableName == null || this.tableName.length() == 0) {
            throw new IllegalArgumentException("Class " + clazz.getName() + " cannot has empty tablename.");
        }
        parseColumns(clazz);
        // Runs after every column is mapped, so an override sees the complete columns map.
        onTableParsed();
    }

    /**
     * Keyed by column name. If two fields share a name, the one put last wins, and
     * getDeclaredFields gives no guaranteed order.
     */
    public Map<String, ColumnInfo> columns;


    private void parseColumns(Class<?> clazz) {
        // The constructor's call finds this null; a repeated call returns without re-scanning.
        if (this.columns != null) {
            return;
        }
        this.columns = new HashMap<String, ColumnInfo>();
        // Only fields declared on this class itself are scanned; inherited fields are not mapped.
        Field[] fields = clazz.getDeclaredFields();
        for (Field field : fields) {
            if ((field.getModifiers() & Modifier.STATIC) == Modifier.STATIC) {
                continue;
            }
            Column column = field.getAnnotation(Column.class);
            if (column == null) {
                continue;
            }
            String columnName = column.name();
            if (columnName == null || columnName.length() == 0) {
                continue;
            }
            // Allows ColumnInfo to read private fields.
            field.setAccessible(true);
            ColumnInfo columnInfo = new ColumnInfo(columnName, field);
            this.columns.put(columnName, columnInfo);
            // Called once for each mapped column, after it has been added to the map.
            onColumnParsed(column, columnInfo);
        }
    }

    public boolean hasColumn(String columnName) {
        return getColumn(columnName) != null;
    }

    public ColumnInfo getColumn(String columnName) {
        return columns.get(columnName);
    }

    public Collection<ColumnInfo> getColumns() {
        // Read-only view backed by the map, not a snapshot.
        return Collections.unmodifiableCollection(columns.values());
    }

    public String getTableName() {
        return tableName;
    }

    /**
     * For example, with columns "name" and "age" and a null age, the result holds only "name".
     * Columns marked ignored are also left out.
     */
    public <T> Map<String, Object> toValues(T data) {
        Map<String, Object> values = new HashMap<String, Object>();
        Object value;
        for (ColumnInfo column : getColumns()) {
            if (column.isIgnored()) {
                continue;
            }
            value = column.getValue(data);
            if (value == null) {
                continue;
            }
            values.put(column.getName(), value);
        }
        return values;
    }

    public void onColumnParsed(Column column, ColumnInfo columnInfo) {
    }

    public void onTableParsed() {
    }
}
