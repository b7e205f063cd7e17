package database;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.Field;

/**
 * One column of a mapped table (see TableMapper): its name, the field it is kept in and its flags
 * (1 not null, 2 auto increase, 4 primary key part, 8 id). A column made of several fields is the
 * composite key of the table: it is written, as the parts joined by "_", but never read back.
 */
public class ColumnInfo {

    private static final int FLAG_NOT_NULL = 1;
    private static final int FLAG_AUTO_INCREASE = 2;
    private static final int FLAG_PRIMARY_KEY_PART = 4;
    private static final int FLAG_ID = 8;

    private final String name;
    private final Field field;
    private final Field[] parts;
    private int flags;

    public ColumnInfo(String name, Field field) {
        this.name = name;
        this.field = field;
        this.parts = null;
    }

    public ColumnInfo(String name, Field... parts) {
        this.name = name;
        this.field = null;
        this.parts = parts;
        for (Field part : parts) {
            part.setAccessible(true);
        }
    }

    public String getName() {
        return name;
    }

    public Field getField() {
        return field;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public boolean isPrimaryKeyPart() {
        return (flags & FLAG_PRIMARY_KEY_PART) != 0;
    }

    /**
     * A composite column: its value comes from other columns.
     */
    public boolean isVirtual() {
        return parts != null;
    }

    public boolean isIgnored() {
        return isVirtual();
    }

    public Object getValue(Object object) {
        try {
            if (parts == null) {
                return field.get(object);
            }
            StringBuilder value = new StringBuilder();
            for (int i = 0; i < parts.length; i++) {
                if (i > 0) {
                    value.append('_');
                }
                value.append(parts[i].get(object));
            }
            return value.toString();
        } catch (IllegalAccessException e) {
            return null;
        }
    }

    /**
     * Sets the field from a value read from the database, converting numbers to the field's type.
     */
    public void setValue(Object object, Object value) {
        if (parts != null) {
            return;
        }
        Class<?> type = field.getType();
        try {
            if (value instanceof Number) {
                Number number = (Number) value;
                if (type == int.class || type == Integer.class) {
                    value = number.intValue();
                } else if (type == long.class || type == Long.class) {
                    value = number.longValue();
                } else if (type == short.class || type == Short.class) {
                    value = number.shortValue();
                } else if (type == byte.class || type == Byte.class) {
                    value = number.byteValue();
                } else if (type == float.class || type == Float.class) {
                    value = number.floatValue();
                } else if (type == double.class || type == Double.class) {
                    value = number.doubleValue();
                } else if (type == boolean.class || type == Boolean.class) {
                    value = number.longValue() != 0;
                } else if (type == String.class) {
                    value = number.toString();
                }
            }
            if (value == null && type.isPrimitive()) {
                return;
            }
            field.set(object, value);
        } catch (IllegalAccessException | IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public Object readValue(Cursor cursor) {
        int index = cursor.getColumnIndex(name);
        if (index < 0 || cursor.isNull(index) || parts != null) {
            return null;
        }
        Class<?> type = field.getType();
        if (type == String.class) {
            return cursor.getString(index);
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return cursor.getDouble(index);
        }
        if (type == byte[].class) {
            return cursor.getBlob(index);
        }
        return cursor.getLong(index);
    }

    /**
     * A null value is left out, and so is an auto increased id that is still 0, so the database
     * gives it.
     */
    public void writeTo(ContentValues values, Object object) {
        Object value = getValue(object);
        if (value == null) {
            return;
        }
        if ((flags & FLAG_AUTO_INCREASE) != 0 && value instanceof Number && ((Number) value).longValue() == 0) {
            return;
        }
        if (value instanceof String) {
            values.put(name, (String) value);
        } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            values.put(name, ((Number) value).intValue());
        } else if (value instanceof Long) {
            values.put(name, (Long) value);
        } else if (value instanceof Float || value instanceof Double) {
            values.put(name, ((Number) value).doubleValue());
        } else if (value instanceof Boolean) {
            values.put(name, ((Boolean) value) ? 1 : 0);
        } else if (value instanceof byte[]) {
            values.put(name, (byte[]) value);
        } else {
            values.put(name, value.toString());
        }
    }

    /**
     * Appends "name TYPE [PRIMARY KEY [AUTOINCREMENT]] [NOT NULL]"; a composite column is a
     * unique text.
     */
    public StringBuilder appendDefinition(StringBuilder builder) {
        builder.append(name).append(' ').append(sqlType());
        if (parts != null) {
            return builder.append(" UNIQUE");
        }
        if ((flags & FLAG_ID) != 0) {
            builder.append(" PRIMARY KEY");
            if ((flags & FLAG_AUTO_INCREASE) != 0 && "INTEGER".equals(sqlType())) {
                builder.append(" AUTOINCREMENT");
            }
        }
        if ((flags & FLAG_NOT_NULL) != 0) {
            builder.append(" NOT NULL");
        }
        return builder;
    }

    private String sqlType() {
        if (parts != null) {
            return "TEXT";
        }
        Class<?> type = field.getType();
        if (type == String.class) {
            return "TEXT";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        if (type == byte[].class) {
            return "BLOB";
        }
        if (type.isPrimitive() || Number.class.isAssignableFrom(type) || type == Boolean.class) {
            return "INTEGER";
        }
        return "TEXT";
    }
}
