/*
 * Maps objects of one entity class to rows of one SQLite table. A TableInfo built from the class
 * supplies the column metadata, and a DbConfig helper carries out the database calls. Writes turn
 * an entity into ContentValues and usually pick rows with a where clause that inlines the entity's
 * id value. Each batch method runs in one transaction and stops at its first failed item. Reads
 * run a SQL string, create one entity per cursor row through the no-argument constructor, and let
 * TableInfo copy the row into it. The inner QueryBuilder collects AND-joined conditions for
 * counts, selects, updates and deletes, and the helper must be attached before any of these
 * methods runs.
 */
package cn.brivovia.accountsdk.base.db.sqlite;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import database.ColumnInfo;
import database.DbConfig;
import app.CollectionUtils;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class TableDao<T> {
    /**
     * The operators in their SQL spelling; appendCondition picks its formatting by which of these
     * the normalized operator equals.
     */
    public static final String EQUAL = "=";
    public static final String NOT_EQUAL = "<>";
    public static final String LESS = "<";
    public static final String GREATER = ">";
    public static final String NOT_LESS = ">=";
    public static final String NOT_GREATER = "<=";
    public static final String BETWEEN = "BETWEEN";
    public static final String IN = "IN";
    public static final String NOT_IN = "NOT IN";
    public static final String LIKE = "LIKE";
    public static final String IS_NULL = "IS NULL";
    public static final String IS_NOT_NULL = "IS NOT NULL";

    private static final String SELECT_FROM = "select * from ";
    private static final String WHERE = " where ";
    private static final String SELECT_COUNT_FROM = "select count(*) from ";

    /**
     * The spellings that normalizeOperator accepts unchanged; it sees input after upper-casing, so
     * "like" also matches LIKE.
     */
    private static Set<String> OPERATORS;

    static {
        OPERATORS = new HashSet<String>();
        OPERATORS.add(EQUAL);
        OPERATORS.add(NOT_EQUAL);
        OPERATORS.add(LESS);
        OPERATORS.add(GREATER);
        OPERATORS.add(NOT_GREATER);
        OPERATORS.add(NOT_LESS);
        OPERATORS.add(BETWEEN);
        OPERATORS.add(IN);
        OPERATORS.add(NOT_IN);
        OPERATORS.add(LIKE);
        OPERATORS.add(IS_NULL);
        OPERATORS.add(IS_NOT_NULL);
    }

    private TableInfo tableInfo;
    /**
     * Stays null after the one-argument constructor until attachHelper runs, and every database
     * method dereferences it.
     */
    private DbConfig dbHelper;
    private Class<T> entityClass;
    /**
     * Cached after the first newEntity call, so the reflective constructor lookup runs once per
     * DAO.
     */
    private Constructor<T> entityConstructor;

    /**
     * Only parses the table mapping, so attachHelper must be called before any method that reads
     * or writes rows.
     */
    public TableDao(Class<T> entityClass) throws IllegalArgumentException,
            NoTableDefineError {
        this.entityClass = entityClass;
        this.tableInfo = new TableInfo(entityClass);
    }

    public TableDao(DbConfig dbHelper, Class<T> entityClass)
            throws NoTableDefineError, IllegalArgumentException {
        this.entityClass = entityClass;
        this.tableInfo = new TableInfo(entityClass);
        attachHelper(dbHelper);
    }

    /**
     * Stores the helper and registers this DAO with it; the helper is dereferenced at once, so a
     * null helper throws here.
     */
    public void attachHelper(DbConfig dbHelper) {
        this.dbHelper = dbHelper;
        dbHelper.register(this);
    }

    /**
     * Adds the mapped columns that the existing table lacks.
     */
    public boolean syncColumns() {
        // Compares existing and mapped column names by exact, case-sensitive string match; for
        // example, mapped a, b, c against existing a, c queues only b.
        String tableName = getTableName();
        String[] columns = dbHelper.getColumnNames(tableName);
        HashSet<String> columnSet = new HashSet<String>(Arrays.asList(columns));
        Collection<ColumnInfo> tableColumns = tableInfo.getColumns();
        Collection<ColumnInfo> newColumns = new ArrayList<ColumnInfo>();
        for (ColumnInfo column : tableColumns) {
            if (!columnSet.contains(column.getName())) {
                newColumns.add(column);
            }
        }
        // Returns false when no column is missing; otherwise the result is the AND of every
        // addColumn result.
        if (newColumns.isEmpty()) {
            return false;
        }
        StringBuilder sb = new StringBuilder();
        boolean result = true;
        for (ColumnInfo column : newColumns) {
            // The builder is shared across iterations, so it is reset to give each addColumn call
            // only its own column's definition.
            sb.setLength(0);
            // Using &= lets later columns still be attempted after one fails, while a single false
            // makes the whole result false.
            result &= dbHelper.addColumn(tableName, column.appendDefinition(sb).toString());
        }
        return result;
    }

    public String getCreateTableSql() {
        return tableInfo.getCreateTableSql();
    }

    public String getTableName() {
        return tableInfo.getTableName();
    }

    /**
     * Inserts inside one transaction and returns how many inserts succeeded before the first
     * failure. The transaction is still marked successful, so those earlier rows are kept. An
     * exception skips setTransactionSuccessful, so endTransactionSafely ends the transaction
     * without it.
     */
    public int insertAll(Collection<T> list) {
        int count = 0;
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getDatabase();
            db.beginTransaction();
            for (T t : list) {
                if (!dbHelper.insert(getTableName(), buildValues(t))) {
                    break;
                }
                ++count;
            }
            db.setTransactionSuccessful();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            endTransactionSafely(db);
        }
        return count;
    }

    /**
     * Follows the same transaction and stop-at-first-failure pattern as insertAll, but updates
     * each item through updateByKeyArgs, matching rows by id value.
     */
    public int updateAllByKey(Collection<T> list) {
        int count = 0;
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getDatabase();
            db.beginTransaction();
            for (T item : list) {
                if (!updateByKeyArgs(item)) {
                    break;
                }
                ++count;
            }
            db.setTransactionSuccessful();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            endTransactionSafely(db);
        }
        return count;
    }

    /**
     * Updates each item where the named key columns equal the item's own values, passed as bound
     * arguments; with no keys it falls back to matching by id.
     */
    public int updateBatch(Collection<T> list, String... keys) {
        if (keys == null || keys.length == 0) {
            return updateAllByKey(list);
        }
        int count = 0;
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getDatabase();
            db.beginTransaction();

            // The where clause is built once with one placeholder per key; keys a and b give a=?
            // AND b=?, because appendCondition turns "==" into "=".
            final int length = keys.length;
            // One args array is reused for every item and refilled by position.
            String[] args = new String[keys.length];
            ColumnInfo[] columns = new ColumnInfo[length];
            QueryBuilder builder = new QueryBuilder();
            for (int i = 0, n = keys.length; i < n; i++) {
                String key = keys[i];
                builder.addCondition(key, "==", "?");
                // Every key must name a mapped column, because the loop below calls getValue on
                // each resolved column.
                columns[i] = tableInfo.getColumn(key);
            }

            ContentValues value = new ContentValues();
            for (T item : list) {
                // The single ContentValues is reused, so clearing it keeps the previous item's
                // values out of this update.
                value.clear();

                for (int i = 0; i < length; i++) {
                    Object columnValue = columns[i].getValue(item);
                    // A null key value is bound as the empty string, so it matches rows holding ''
                    // rather than rows holding NULL.
                    args[i] = columnValue == null ? "" : columnValue.toString();
                }
                boolean success = dbHelper.updateWithArgs(
                        getTableName(),
                        QueryBuilder.getWhereClause(builder),
                        args, fillValues(value, item));
                if (!success) {
                    break;
                }
                count += 1;
            }

            db.setTransactionSuccessful();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            endTransactionSafely(db);
        }
        return count;
    }

    private ContentValues buildValues(T instance) {
        return fillValues(new ContentValues(), instance);
    }

    /**
     * Writes every mapped column of the instance into the given values and returns that same
     * object, so callers can pass the result straight on.
     */
    private ContentValues fillValues(ContentValues values, T instance) {
        tableInfo.fillValues(instance, values);
        return values;
    }

    public boolean insert(T instance) {
        return dbHelper.insert(getTableName(),
                buildValues(instance));
    }

    /**
     * Matches on the inlined id literal and goes through dbHelper.update; updateByKeyArgs below
     * builds the same clause but calls dbHelper.updateWithArgs, and neither passes bound
     * arguments.
     */
    public boolean updateByKey(T instance) {
        return updateWhere(buildWhereClause(instance), instance);
    }

    public boolean updateByKeyArgs(T instance) {
        return updateWithArgsInstance(buildWhereClause(instance),
                instance);
    }

    private boolean updateWhere(String whereClause, T object) {
        return dbHelper.update(getTableName(),
                whereClause, null,
                buildValues(object));
    }

    private boolean updateWithArgsInstance(String whereClause, T object) {
        return dbHelper.updateWithArgs(getTableName(),
                whereClause, null,
                buildValues(object));
    }

    /**
     * Inlines the id value as a quoted literal; for example, id column uid with value O'Neil gives
     * uid='O''Neil'. A null id becomes the text 'null' through String.valueOf.
     */
    private String buildWhereClause(T object) {
        return tableInfo.getIdColumnName() + "='" + escapeSql(tableInfo.getIdValue(object))
                + "'";
    }

    // Doubles single quotes so a value cannot end its SQL string literal.
    private static String escapeSql(Object value) {
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * The values alternate column name and value, for example "name", "x", "age", 3;
     * TableInfo.putValues turns them into ContentValues.
     */
    private boolean updatePairs(String whereClause, Object... values) {
        ContentValues cv = new ContentValues();
        tableInfo.putValues(cv, values);
        return dbHelper.update(getTableName(),
                whereClause, null, cv);
    }

    /**
     * Deletes each item by id inside one transaction and stops at the first item whose delete did
     * not remove exactly one row.
     */
    public int deleteAll(Collection<T> list) {
        int count = 0;
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getDatabase();
            db.beginTransaction();
            for (T item : list) {
                if (!deleteByKey(item)) {
                    break;
                }
                ++count;
            }
            db.setTransactionSuccessful();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            endTransactionSafely(db);
        }
        return count;
    }

    /**
     * Counts as success only when exactly one row is removed; zero matches and several matches
     * both return false.
     */
    public boolean deleteByKey(T instance) {
        return 1 == dbHelper.delete(getTableName(),
                buildWhereClause(instance), null);
    }

    /**
     * Passes a null where clause to delete every row; any failure is printed and not reported to
     * the caller.
     */
    public void clearTable() {
        try {
            dbHelper.delete(getTableName(), null,
                    null);
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * The entity class needs a no-argument constructor, which may be private because setAccessible
     * makes it callable; any reflection failure yields null.
     */
    private T newEntity() {
        try {
            if (entityConstructor == null) {
                entityConstructor = entityClass.getDeclaredConstructor();
                entityConstructor.setAccessible(true);
            }
            return entityConstructor.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A limit of zero or less adds no LIMIT clause, while a limit of 10 gives select * from t
     * LIMIT 10; rows are appended to outList and their number returned.
     */
    public int selectWithLimit(Collection<T> outList, int limit) {
        String sql = SELECT_FROM + getTableName();
        if (limit > 0) {
            sql += (" LIMIT " + limit);
        }
        return rawQueryList(sql, outList);
    }

    public int selectAll(Collection<T> list) {
        return selectWithLimit(list, -1);
    }

    /**
     * Only builds and returns SQL text, with column inserted verbatim; column ts and limit 5 give
     * select * from t ORDER BY ts DESC  LIMIT 5.
     */
    public String queryOrderedDesc(String column, int limit) {
        String sql = SELECT_FROM + getTableName() + " ORDER BY " +
                column + " DESC ";
        if (limit > 0) {
            sql += (" LIMIT " + limit);
        }
        return sql;
    }

    /**
     * Returns the open cursor, which the caller must close, or null when the query throws.
     */
    public Cursor rawQuery(String sql, String[] args) {
        try {
            return dbHelper.queryWithArgs(sql, args);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds col1=? AND col2=? from the given names, then deletes one row per item using that
     * item's values. At least one name is required, because builder otherwise stays null.
     */
    public int deleteWhere(Collection<T> list, String... idColumn) {
        QueryBuilder builder = null;
        for (String id : idColumn) {
            if (builder == null) {
                builder = queryWhere(id, "==", "?");
            } else {
                builder.addCondition(id, "==", "?");
            }
        }
        return builder.deleteEach(list);
    }

    /**
     * Collects a growing where clause for this DAO's table plus optional select columns, distinct,
     * grouping and ordering; one builder serves one query.
     */
    public class QueryBuilder {
        private String[] columns;
        /**
         * Set once any condition is added; count and queryList use it to decide whether to write
         * the where keyword.
         */
        private boolean hasWhere;
        private String[] groupColumns;
        private String orderColumn;
        private String orderDirection;
        private boolean distinct;
        private StringBuilder whereBuilder = new StringBuilder();
        // Columns whose values fill the "?" placeholders, in order.
        private List<String> whereArgNames;

        private QueryBuilder() {

        }

        public static String[] setColumns(TableDao.QueryBuilder builder,
                String[] columns) {
            builder.columns = columns;
            return columns;
        }

        public static String getWhereClause(TableDao.QueryBuilder builder) {
            return builder.getWhereSql();
        }

        /**
         * Updates every row matching the collected conditions with all mapped values of the entity
         * via dbHelper.updateWithArgs; update below does the same through dbHelper.update.
         */
        public boolean updateWithWhere(T values) {
            String whereClause = whereBuilder.toString();
            return updateWithArgs(TableDao.this, whereClause, values);
        }

        public boolean update(T values) {
            String whereClause = whereBuilder.toString();
            return updateWhere(TableDao.this, whereClause, values);
        }

        /**
         * Updates only the named columns, with values given as alternating name and value as in
         * TableInfo.putValues.
         */
        public boolean updateValues(Object... values) {
            String whereClause = whereBuilder.toString();
            return updatePairsFor(TableDao.this, whereClause, values);
        }

        public QueryBuilder where(String argName, String operator,
                Object[] values) {
            return addCondition(argName, operator, values);
        }

        @SuppressLint("DefaultLocale")
        public QueryBuilder addCondition(String argName, String operator,
                Object... values) {
            return appendCondition(argName, operator, values);
        }

        /**
         * Normalizes the operator and joins it to earlier conditions with AND, then formats by
         * kind. BETWEEN and IN inline quoted literals, and IS NULL forms take no value. Any other
         * operator takes either a "?" placeholder, whose column is recorded for later binding, or
         * one escaped, quoted literal.
         */
        private QueryBuilder appendCondition(String argName,
                String operator, Object[] values) {
            // For example, "!=" stays "!=" after upper-casing and then maps to "<>", while "like"
            // becomes "LIKE" and is kept as is.
            operator = normalizeOperator(operator.toUpperCase());

            // Writes the AND separator only after the first condition, so a=? followed by b IS
            // NULL gives a=? AND b IS NULL.
            if (whereBuilder.length() > 0) {
                whereBuilder.append(" AND ");
            }

            if (BETWEEN.equalsIgnoreCase(operator)) {
                appendBetween(argName, operator, values);
            } else if (IN.equalsIgnoreCase(operator) || NOT_IN.equalsIgnoreCase(operator)) {
                appendInList(argName, operator, values);
            } else if (isNullOperator(operator)) {
                whereBuilder.append(argName).append(" ").append(operator);
            } else {
                // LIKE is a keyword and needs spaces around it, whereas symbolic operators are
                // written tight, as in age>'3'.
                if (LIKE.equals(operator)) {
                    whereBuilder.append(argName).append(" ").append(operator)
                            .append(" ");
                } else {
                    whereBuilder.append(argName).append(operator);
                }
                // These operators read only the first value, and the string "?" marks a
                // placeholder instead of a literal value.
                if ("?".equals(values[0])) {
                    whereBuilder.append(values[0]);
                    ensureWhereArgs();
                    // Names are recorded in placeholder order so that deleteEach can bind its
                    // arguments by position.
                    whereArgNames.add(argName);
                } else {
                    // Literals are escaped and quoted, for example name='O''Neil', and each is
                    // followed by a newline.
                    whereBuilder.append("'").append(escapeSql(values[0])).append("'\n");
                }
            }
            hasWhere = true;
            return this;
        }

        public QueryBuilder addConditionArgs(String argName, String operator,
                String[] args) {
            return appendCondition(argName, operator, args);
        }

        /**
         * Lets callers chain optional filters; a false condition leaves the builder unchanged.
         */
        public QueryBuilder addConditionIf(boolean condition,
                String argName, String operator, Object... args) {
            if (!condition) {
                return this;
            }
            return addCondition(argName, operator, args);
        }

        /**
         * Passes no values, which the IS NULL branch never reads.
         */
        public QueryBuilder addNullCondition(String argName, boolean isNull) {
            this.addCondition(argName, isNull ? IS_NULL : IS_NOT_NULL);
            return this;
        }

        /**
         * Counts the rows matching the collected conditions and returns 0 when the query throws or
         * yields no row.
         */
        public int count() {
            StringBuilder sb = new StringBuilder();
            sb.append(SELECT_COUNT_FROM).append(getTableName())
                    .append(hasWhere ? " \n where " : " \n ")
                    .append(whereBuilder.toString());

            Cursor cursor = null;
            int count = 0;
            try {
                cursor = getDbHelper(TableDao.this).query(
                        sb.toString());
                if (cursor != null && cursor.moveToFirst()) {
                    count = cursor.getInt(0);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return count;
        }

        /**
         * Deletes every row matching the collected conditions in one helper call and returns the
         * helper's result, with no bound arguments.
         */
        public int delete() {
            String selections = whereBuilder.toString();
            return getDbHelper(TableDao.this).delete(getTableName(), selections,
                    null);
        }

        /**
         * Deletes one row per item, filling the "?" placeholders from the item's columns.
         */
        public int deleteEach(Collection<T> in) {
            int count = 0;
            SQLiteDatabase db = null;
            try {
                db = getDbHelper(TableDao.this).getDatabase();
                db.beginTransaction();

                // Requires at least one placeholder condition, because whereArgNames is only
                // created when one is added.
                int length = whereArgNames.size();
                ColumnInfo[] columns = new ColumnInfo[length];
                int i = 0;
                // Resolves the columns once, in placeholder order, so the per-item loop only reads
                // values.
                for (String column : whereArgNames) {
                    columns[i++] = getTableInfo(TableDao.this).getColumn(column);
                }

                String whereSql = whereBuilder.toString();
                String tableName = getTableName();
                String[] args = new String[whereArgNames.size()];
                i = 0;
                for (T item : in) {
                    int len = 0;
                    for (int columnIndex = 0; columnIndex < length; columnIndex++) {
                        Object columnValue = columns[columnIndex].getValue(item);
                        // A null value is bound as the empty string, the same as in updateBatch.
                        args[len++] = (columnValue == null) ? "" : columnValue
                                .toString();
                    }
                    // Unlike the DAO's batch methods, a failed delete does not stop the loop; only
                    // deletes that removed exactly one row are counted.
                    if (1 == getDbHelper(TableDao.this).delete(tableName,
                            whereSql, args)) {
                        ++count;
                    }
                }

                db.setTransactionSuccessful();
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                endTransaction(TableDao.this, db);
            }
            return count;
        }

        /**
         * Sets both the distinct flag and the selected columns; an empty column list later selects
         * *.
         */
        public QueryBuilder distinct(String... columns) {
            this.distinct = true;
            this.columns = columns;
            return this;
        }

        public QueryBuilder groupBy(String... columns) {
            this.groupColumns = columns;
            return this;
        }

        public QueryBuilder orderByAsc(String orderColumn) {
            this.orderColumn = orderColumn;
            orderDirection = "ASC";
            return this;
        }

        public QueryBuilder orderByDesc(String orderColumn) {
            this.orderColumn = orderColumn;
            orderDirection = "DESC";
            return this;
        }

        public int queryAll(Collection<T> list) {
            return queryList(list, -1);
        }

        /**
         * Assembles select [distinct columns or *] from table [where] [group by] [order by]
         * [LIMIT] and reads each row into a new entity. The columns from query() only take effect
         * together with distinct.
         */
        public int queryList(Collection<T> list, int limit) {
            StringBuilder sb = new StringBuilder();
            if (distinct) {
                sb.append("select distinct ");
                if (columns != null) {
                    sb = appendColumns(sb);
                } else {
                    sb.append("*");
                }
                sb.append(" from ");
            } else {
                sb.append(SELECT_FROM);
            }
            sb.append(getTableName())
                    .append(hasWhere ? " \n where " : " \n ")
                    .append(whereBuilder.toString());

            if (!CollectionUtils.isEmpty(groupColumns)) {
                StringBuilder appendBuilder = new StringBuilder();
                for (String column : groupColumns) {
                    appendBuilder.append(column);
                    appendBuilder.append(" ,");
                }
                // Removes the trailing comma; a and b first give "a ,b ," and then "a ,b ".
                appendBuilder.deleteCharAt(appendBuilder.length() - 1);
                sb.append(" group by ").append(appendBuilder.toString());
            }
            // Ordering needs both fields, which orderByAsc and orderByDesc always set together.
            if (orderColumn != null && orderDirection != null) {
                sb.append(" order by ").append(orderColumn).append(" ")
                        .append(orderDirection);
            }
            if (limit > 0) {
                sb.append(" LIMIT ").append(limit);
            }

            String sql = sb.toString();
            return rawQueryList(sql, list);
        }

        /**
         * Joins the names with " ," so that a and b give a ,b; a null or empty list falls back to
         * *.
         */
        private StringBuilder appendColumns(StringBuilder sb) {
            if (columns != null && columns.length != 0) {
                boolean head = true;
                for (String column : columns) {
                    if (!head) {
                        sb.append(" ,");
                    }
                    sb.append(column);
                    head = false;
                }
            } else {
                sb.append("*");
            }
            return sb;
        }

        /**
         * Uses values[0] and values[1] as the quoted bounds; age with 1 and 9 gives (age BETWEEN
         * '1' AND '9').
         */
        private void appendBetween(String argName, String operator,
                Object... values) {
            whereBuilder.append("(").append(argName).append(" ")
                    .append(operator).append(" ").append(" '").append(escapeSql(values[0]))
                    .append("' ").append("AND '").append(escapeSql(values[1]))
                    .append("')\n");
        }

        /**
         * Quotes each value; id IN with 1 and 2 gives id IN ('1','2'), and an empty array gives id
         * IN ().
         */
        private void appendInList(String argName, String operator,
                Object... values) {
            whereBuilder.append(argName).append(" ").append(operator)
                    .append(" (");
            for (int i = 0; i < values.length; ++i) {
                whereBuilder.append("'").append(escapeSql(values[i])).append("'");
                if (i < values.length - 1) {
                    whereBuilder.append(",");
                }
            }
            whereBuilder.append(")\n");
        }

        private String getWhereSql() {
            return whereBuilder.toString();
        }

        private boolean isValidCondition(String operator, Object... values) {
            if (isNullOperator(operator)) {
                return true;
            }
            return values != null && values.length > 0;
        }

        private void ensureWhereArgs() {
            if (whereArgNames == null) {
                whereArgNames = new ArrayList<String>();
            }
        }

        // Maps operator aliases to their SQL form; unknown operators give null.
        private String normalizeOperator(String operator) {
            // The caller has already upper-cased the operator, and "==", "!=" and "[]" are
            // unaffected by that.
            if (getOperators().contains(operator)) {
                return operator;
            }
            if ("==".equals(operator) || "equal".equalsIgnoreCase(operator)) {
                return "=";
            }
            if ("!=".equals(operator)) {
                return "<>";
            }
            if ("[]".equals(operator)) {
                return BETWEEN;
            }
            return null;
        }

        private boolean isNullOperator(String operator) {
            return IS_NULL.equals(operator) || IS_NOT_NULL.equals(operator);
        }
    }

    /**
     * The columns only matter for distinct selects; see queryList.
     */
    public QueryBuilder query(String... columns) {
        QueryBuilder builder = new QueryBuilder();
        QueryBuilder.setColumns(builder, columns);
        return builder;
    }

    public QueryBuilder selectDistinct(String... columns) {
        return query().distinct(columns);
    }

    public QueryBuilder queryWhere(String argName, String operator,
            Object... values) {
        return new QueryBuilder().where(argName, operator, values);
    }

    /**
     * The String[] serves as the Object[] values, so each element becomes a separate value.
     */
    public QueryBuilder queryWhereArgs(String argName, String operator,
            String[] values) {
        return new QueryBuilder().where(argName, operator, values);

    }

    /**
     * Fills the given instance from the first row whose id equals the instance's own id value. It
     * returns false when there is no id column name, no matching row, or an error.
     */
    public boolean queryByKey(T instance) {
        String idColumnName = tableInfo.getIdColumnName();
        if (idColumnName == null) {
            return false;
        }
        boolean result = false;

        String sql = SELECT_FROM + getTableName() + WHERE
                + buildWhereClause(instance);

        Cursor cursor = null;
        try {
            cursor = dbHelper.query(sql);

            if (cursor != null && cursor.moveToFirst()) {
                // readRow skips NULL columns, so those fields keep whatever values the instance
                // already held.
                tableInfo.readRow(cursor, instance);
                result = true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Counts every row in the table and returns 0 on failure or an empty result.
     */
    public int count() {
        String sql = SELECT_COUNT_FROM + getTableName();
        int count = 0;
        Cursor cursor = null;
        try {
            cursor = dbHelper.query(sql);

            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Appends one new entity per row to out and returns how many were added; if the query throws
     * partway, the rows read so far remain in out.
     */
    public int rawQueryList(String sql, Collection<T> out) {
        int count = 0;
        Cursor cursor = null;
        try {
            cursor = dbHelper.query(sql);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    T instance = newEntity();
                    tableInfo.readRow(cursor, instance);
                    out.add(instance);
                    ++count;
                } while (cursor.moveToNext());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Skips a db that is still null because getDatabase threw, and one with no open transaction;
     * exceptions are printed only.
     */
    private void endTransactionSafely(SQLiteDatabase db) {
        try {
            if (db != null && db.inTransaction()) {
                db.endTransaction();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * These static bridges let QueryBuilder reach the DAO's private fields and methods.
     */
    public static Set getOperators() {
        return OPERATORS;
    }

    public static DbConfig getDbHelper(TableDao dao) {
        return dao.dbHelper;
    }

    public static TableInfo getTableInfo(TableDao dao) {
        return dao.tableInfo;
    }

    public static void endTransaction(TableDao dao,
            SQLiteDatabase db) {
        dao.endTransactionSafely(db);
    }

    public static boolean updateWithArgs(TableDao dao,
            String whereClause, Object values) {
        return dao.updateWithArgsInstance(whereClause, values);
    }

    public static boolean updateWhere(TableDao tableDao, String whereClause,
            Object values) {
        return tableDao.updateWhere(whereClause, values);
    }

    public static boolean updatePairsFor(TableDao dao, String whereClause,
            Object[] values) {
        return dao.updatePairs(whereClause, values);
    }
}
