// Stand-in for LitePal's DataSupport (not served by Maven Central): base class of the stored models.
// Rows of the table named after the class are written from and read back into the fields by reflection;
// all values go to SQLite as ? parameters. A where condition is {clause with ?, its args...} as in LitePal.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import org.litepal.tablemanager.Connector;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class DataSupport {

    /** 本对象对应行的 id（0 = 尚未保存） */
    private transient long baseObjId;

    /** 新对象插入一行（已保存过的对象则更新该行），成功返回 true */
    public boolean save() {
        // Database errors propagate as exceptions here, whereas LitePal's save() catches them and
        // returns false.
        try {
            ContentValues values = toValues(false);
            if (baseObjId > 0) {
                return update(getClass(), values, new String[]{"id = ?", String.valueOf(baseObjId)}) > 0;
            }
            String table = Connector.tableName(getClass());
            StringBuilder cols = new StringBuilder();
            StringBuilder marks = new StringBuilder();
            List<Object> args = new ArrayList<>();
            for (String key : values.keySet()) {
                cols.append(cols.length() == 0 ? "" : ", ").append('"').append(key).append('"');
                marks.append(marks.length() == 0 ? "?" : ", ?");
                args.add(values.get(key));
            }
            String sql = args.isEmpty() ? "INSERT INTO \"" + table + "\" DEFAULT VALUES"
                    : "INSERT INTO \"" + table + "\" (" + cols + ") VALUES (" + marks + ")";
            SQLiteStatement st = Connector.getDatabase().compileStatement(sql);
            try {
                bind(st, args);
                long id = st.executeInsert();
                if (id == -1) return false;
                baseObjId = id;
                for (Field f : Connector.columnFields(getClass())) {
                    if (Connector.isIdField(f)) {
                        if (f.getType() == int.class) f.setInt(this, (int) id);
                        else f.setLong(this, id);
                    }
                }
                return true;
            } finally {
                st.close();
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /** 用取值不是 Java 默认值（0、false、null）的字段更新 id 行，返回受影响的行数 */
    public int update(long id) {
        return updateAll("id = ?", String.valueOf(id));
    }

    /** 同 update(id)，但更新满足条件的所有行 */
    public int updateAll(String... conditions) {
        try {
            ContentValues values = toValues(true);
            if (values.size() == 0) return 0;
            return update(getClass(), values, conditions);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public static <T> T find(Class<T> modelClass, long id) {
        List<T> list = query(modelClass, new String[]{"id = ?", String.valueOf(id)}, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    public static <T> T findFirst(Class<T> modelClass) {
        List<T> list = query(modelClass, new String[0], "1");
        return list.isEmpty() ? null : list.get(0);
    }

    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery(conditions);
    }

    public static int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        return update(modelClass, values, conditions);
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        String sql = "DELETE FROM \"" + Connector.tableName(modelClass) + "\"";
        if (conditions.length > 0) {
            sql += " WHERE " + conditions[0];
        }
        SQLiteStatement st = Connector.getDatabase().compileStatement(sql);
        try {
            bind(st, Arrays.asList((Object[]) args(conditions)));
            return st.executeUpdateDelete();
        } finally {
            st.close();
        }
    }

    /** 按条件查询，结果按 id 升序，每行的列值通过反射写回同名字段 */
    static <T> List<T> query(Class<T> modelClass, String[] conditions, String limit) {
        SQLiteDatabase db = Connector.getDatabase();
        // Rows always come back ordered by id ascending, while LitePal applies no ordering unless
        // order() is given.
        Cursor cursor = db.query("\"" + Connector.tableName(modelClass) + "\"", null,
                conditions.length > 0 ? conditions[0] : null, args(conditions), null, null, "id", limit);
        List<T> list = new ArrayList<>();
        try {
            // columnFields keeps only primitives and String, so wrapper, Date and associated-model
            // fields are neither stored nor read back, unlike LitePal, which maps them.
            List<Field> fields = Connector.columnFields(modelClass);
            while (cursor.moveToNext()) {
                T obj = modelClass.getDeclaredConstructor().newInstance();
                ((DataSupport) obj).baseObjId = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
                for (Field f : fields) {
                    int i = cursor.getColumnIndex(Connector.isIdField(f) ? "id" : f.getName());
                    if (i < 0 || cursor.isNull(i)) continue;
                    Class<?> t = f.getType();
                    if (t == String.class) f.set(obj, cursor.getString(i));
                    else if (t == int.class) f.setInt(obj, cursor.getInt(i));
                    else if (t == long.class) f.setLong(obj, cursor.getLong(i));
                    else if (t == short.class) f.setShort(obj, cursor.getShort(i));
                    else if (t == boolean.class) f.setBoolean(obj, cursor.getInt(i) != 0);
                    else if (t == float.class) f.setFloat(obj, cursor.getFloat(i));
                    else if (t == double.class) f.setDouble(obj, cursor.getDouble(i));
                }
                list.add(obj);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
        return list;
    }

    /** UPDATE 表 SET 列 = ? ... WHERE 条件，返回受影响的行数 */
    private static int update(Class<?> modelClass, ContentValues values, String[] conditions) {
        StringBuilder sql = new StringBuilder("UPDATE \"").append(Connector.tableName(modelClass)).append("\" SET ");
        List<Object> args = new ArrayList<>();
        for (String key : values.keySet()) {
            sql.append(args.isEmpty() ? "" : ", ").append('"').append(key).append("\" = ?");
            args.add(values.get(key));
        }
        if (conditions.length > 0) {
            sql.append(" WHERE ").append(conditions[0]);
        }
        args.addAll(Arrays.asList(args(conditions)));
        SQLiteStatement st = Connector.getDatabase().compileStatement(sql.toString());
        try {
            bind(st, args);
            return st.executeUpdateDelete();
        } finally {
            st.close();
        }
    }

    /** 字段值 → 列值（不含 id 字段）；skipDefaults 时略过 0、false、null */
    private ContentValues toValues(boolean skipDefaults) throws IllegalAccessException {
        ContentValues values = new ContentValues();
        for (Field f : Connector.columnFields(getClass())) {
            if (Connector.isIdField(f)) continue;
            Object v = f.get(this);
            if (skipDefaults && (v == null || Boolean.FALSE.equals(v)
                    || (v instanceof Number && ((Number) v).doubleValue() == 0))) {
                continue;
            }
            String name = f.getName();
            if (v == null) values.putNull(name);
            else if (v instanceof Boolean) values.put(name, (Boolean) v ? 1 : 0);
            else if (v instanceof Double || v instanceof Float) values.put(name, ((Number) v).doubleValue());
            else if (v instanceof Number) values.put(name, ((Number) v).longValue());
            else values.put(name, v.toString());
        }
        return values;
    }

    private static String[] args(String[] conditions) {
        return conditions.length > 1 ? Arrays.copyOfRange(conditions, 1, conditions.length) : new String[0];
    }

    private static void bind(SQLiteStatement st, List<Object> args) {
        for (int i = 0; i < args.size(); i++) {
            DatabaseUtils.bindObjectToProgram(st, i + 1, args.get(i));
        }
    }
}
