// Stand-in for LitePal's storage engine, not the real library. Maps LitePalSupport models to
// SQLite tables by reflection: table = simple class name, column = lower-case field name,
// "id" = baseObjId. Lists and nested objects are kept as JSON text (Gson); lists of
// strings/numbers always come back, other nested values only on an eager find.
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.google.gson.Gson;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class LitePalStore {

    /** Database used until LitePal.use(...) names another (MineFragment deletes "sem"). */
    public static final String DEFAULT_NAME = "sem";

    private static final Gson GSON = new Gson();
    private static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<>();
    private static final Map<String, SQLiteDatabase> OPEN = new HashMap<>();
    /** "db/table" keys of the tables created in this process. */
    private static final Set<String> TABLES = new HashSet<>();
    private static final int INSERT = 0, SAVE = 1, NON_DEFAULT = 2;

    private static Context context;
    /**
     * The starting name is fixed here, whereas LitePal takes it from the dbname in litepal.xml.
     */
    private static String dbName = DEFAULT_NAME;

    private LitePalStore() {
    }

    /** Forgets any database opened for an earlier Application (Robolectric runs several in one JVM). */
    public static synchronized void init(Context c) {
        for (SQLiteDatabase db : OPEN.values()) {
            db.close();
        }
        OPEN.clear();
        TABLES.clear();
        context = c.getApplicationContext() != null ? c.getApplicationContext() : c;
        dbName = DEFAULT_NAME;
    }

    public static synchronized void use(String name) {
        dbName = name;
    }

    public static synchronized SQLiteDatabase db() {
        SQLiteDatabase db = OPEN.get(dbName);
        if (db == null || !db.isOpen()) {
            if (context == null) {
                throw new IllegalStateException("LitePal.initialize(Context) was not called");
            }
            db = context.openOrCreateDatabase(dbName + ".db", Context.MODE_PRIVATE, null);
            OPEN.put(dbName, db);
        }
        return db;
    }

    public static synchronized boolean deleteDatabase(String name) {
        if (context == null || name == null || name.isEmpty()) {
            return false;
        }
        SQLiteDatabase db = OPEN.remove(name);
        if (db != null) {
            db.close();
        }
        for (Iterator<String> it = TABLES.iterator(); it.hasNext(); ) {
            if (it.next().startsWith(name + "/")) {
                it.remove();
            }
        }
        return context.deleteDatabase(name + ".db");
    }

    // ---- tables and columns ----

    /** The model's table, created on first use. */
    public static synchronized String table(Class<?> cls) {
        String name = cls.getSimpleName();
        String key = dbName + "/" + name.toLowerCase(Locale.US);
        // A table appears here on first use of its class and is never altered afterwards, so a
        // field added to a model after its table exists gets no column. LitePal creates the tables
        // mapped in litepal.xml and adds columns when that file's version is raised.
        if (!TABLES.contains(key)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(name)
                    .append("\" (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field f : fields(cls)) {
                String type = sqlType(f.getType());
                sql.append(", \"").append(col(f)).append("\" ").append(type == null ? "TEXT" : type);
            }
            db().execSQL(sql.append(')').toString());
            TABLES.add(key);
        }
        return name;
    }

    /** The stored table of that name (any case), or null when it does not exist yet. */
    public static String existingTable(String name) {
        Cursor c = db().rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ? COLLATE NOCASE",
                new String[]{name});
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    private static List<Field> fields(Class<?> cls) {
        List<Field> list = FIELDS.get(cls);
        if (list != null) {
            return list;
        }
        list = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (Class<?> c = cls; c != null && c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                // "id" is LitePal's own key (baseObjId), never a field column.
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()
                        || f.getName().contains("$") || !seen.add(col(f)) || col(f).equals("id")) {
                    continue;
                }
                f.setAccessible(true);
                list.add(f);
            }
        }
        FIELDS.put(cls, list);
        return list;
    }

    private static String col(Field f) {
        return f.getName().toLowerCase(Locale.US);
    }

    /** SQL type of a plain column, or null for a JSON column. */
    private static String sqlType(Class<?> t) {
        if (t == String.class || t == char.class || t == Character.class) {
            return "TEXT";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
                || t == Short.class || t == byte.class || t == Byte.class || t == boolean.class
                || t == Boolean.class || t == Date.class) {
            return "INTEGER";
        }
        // A byte[] field falls through to a JSON column here, whereas LitePal stores it as a BLOB.
        return null;
    }

    /** A collection of strings/numbers (LitePal's "generic" field): restored on every find. */
    private static boolean isGeneric(Field f) {
        if (!Collection.class.isAssignableFrom(f.getType()) || !(f.getGenericType() instanceof ParameterizedType)) {
            return false;
        }
        Type arg = ((ParameterizedType) f.getGenericType()).getActualTypeArguments()[0];
        return arg instanceof Class && sqlType((Class<?>) arg) != null && arg != Date.class;
    }

    // ---- object <-> row ----

    private static ContentValues values(LitePalSupport m, int mode) {
        ContentValues cv = new ContentValues();
        try {
            for (Field f : fields(m.getClass())) {
                Object v = f.get(m);
                Class<?> t = f.getType();
                String col = col(f);
                if (mode == SAVE && sqlType(t) == null && !isGeneric(f) && m.nestedNotLoaded) {
                    continue;
                }
                if (v == null) {
                    // A null nested value may only mean "not loaded": keep the stored one.
                    if (mode == SAVE && sqlType(t) != null) {
                        cv.putNull(col);
                    }
                    continue;
                }
                // Only zero, false and the zero char count as default here. LitePal compares each
                // field with a freshly built instance of the model, so a field that its
                // declaration or constructor sets to another value is judged differently there.
                if (mode == NON_DEFAULT && t.isPrimitive()
                        && (Boolean.FALSE.equals(v) || Character.valueOf((char) 0).equals(v)
                        || v instanceof Number && ((Number) v).doubleValue() == 0)) {
                    continue;
                }
                if (sqlType(t) == null) {
                    // Each nested object is stored as a copy inside this row, while LitePal keeps
                    // associated models in their own tables linked by id, so later changes to the
                    // associated object's own row are not seen here.
                    cv.put(col, GSON.toJson(v, f.getGenericType()));
                } else if (v instanceof Boolean) {
                    cv.put(col, (Boolean) v ? 1 : 0);
                } else if (v instanceof Float || v instanceof Double) {
                    cv.put(col, ((Number) v).doubleValue());
                } else if (v instanceof Number) {
                    cv.put(col, ((Number) v).longValue());
                } else if (v instanceof Date) {
                    cv.put(col, ((Date) v).getTime());
                } else {
                    cv.put(col, v.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return cv;
    }

    private static <T> T read(Class<T> cls, Cursor c, Map<String, Integer> idx, boolean eager) throws Exception {
        T m = newInstance(cls);
        for (Field f : fields(cls)) {
            Integer i = idx.get(col(f));
            if (i == null || c.isNull(i)) {
                continue;
            }
            Class<?> t = f.getType();
            Object v;
            if (t == String.class) {
                v = c.getString(i);
            } else if (t == int.class || t == Integer.class) {
                v = c.getInt(i);
            } else if (t == long.class || t == Long.class) {
                v = c.getLong(i);
            } else if (t == short.class || t == Short.class) {
                v = c.getShort(i);
            } else if (t == byte.class || t == Byte.class) {
                v = (byte) c.getInt(i);
            } else if (t == boolean.class || t == Boolean.class) {
                v = c.getInt(i) != 0;
            } else if (t == float.class || t == Float.class) {
                v = c.getFloat(i);
            } else if (t == double.class || t == Double.class) {
                v = c.getDouble(i);
            } else if (t == char.class || t == Character.class) {
                String s = c.getString(i);
                if (s.isEmpty()) {
                    continue;
                }
                v = s.charAt(0);
            } else if (t == Date.class) {
                v = new Date(c.getLong(i));
            } else if (eager || isGeneric(f)) {
                v = GSON.fromJson(c.getString(i), f.getGenericType());
            } else {
                continue;
            }
            f.set(m, v);
        }
        setId((LitePalSupport) m, c.getLong(idx.get("id")));
        ((LitePalSupport) m).nestedNotLoaded = !eager;
        return m;
    }

    /** Uses the constructor with the fewest parameters, passing default values, as LitePal does. */
    private static <T> T newInstance(Class<T> cls) throws Exception {
        Constructor<?> best = null;
        for (Constructor<?> k : cls.getDeclaredConstructors()) {
            if (best == null || k.getParameterTypes().length < best.getParameterTypes().length) {
                best = k;
            }
        }
        Class<?>[] p = best.getParameterTypes();
        Object[] args = new Object[p.length];
        for (int i = 0; i < p.length; i++) {
            args[i] = p[i].isPrimitive() ? Array.get(Array.newInstance(p[i], 1), 0) : null;
        }
        best.setAccessible(true);
        return cls.cast(best.newInstance(args));
    }

    /** Sets baseObjId, and a numeric field named "id" if the model declares one (as LitePal does). */
    private static void setId(LitePalSupport m, long id) {
        m.baseObjId = id;
        for (Class<?> c = m.getClass(); c != LitePalSupport.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                Class<?> t = f.getType();
                if (f.getName().equals("id") && !Modifier.isStatic(f.getModifiers())
                        && (t == long.class || t == Long.class || t == int.class || t == Integer.class)) {
                    try {
                        f.setAccessible(true);
                        f.set(m, t == long.class || t == Long.class ? (Object) id : (Object) (int) id);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                    return;
                }
            }
        }
    }

    // ---- SQL (identifiers quoted: fields like "group" are SQL keywords) ----

    private static String clause(String[] conditions) {
        return conditions == null || conditions.length == 0 || conditions[0] == null
                || conditions[0].trim().isEmpty() ? null : conditions[0];
    }

    private static String[] args(String[] conditions) {
        return conditions == null || conditions.length < 2 ? new String[0]
                : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    private static void bind(SQLiteStatement st, int i, Object v) {
        if (v == null) {
            st.bindNull(i);
        } else if (v instanceof Float || v instanceof Double) {
            st.bindDouble(i, ((Number) v).doubleValue());
        } else if (v instanceof Number) {
            st.bindLong(i, ((Number) v).longValue());
        } else if (v instanceof Boolean) {
            st.bindLong(i, (Boolean) v ? 1 : 0);
        } else if (v instanceof byte[]) {
            st.bindBlob(i, (byte[]) v);
        } else {
            st.bindString(i, v.toString());
        }
    }

    private static long insert(String table, ContentValues cv) {
        StringBuilder cols = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        List<Object> vals = new ArrayList<>();
        for (Map.Entry<String, Object> e : cv.valueSet()) {
            cols.append(cols.length() == 0 ? "" : ", ").append('"').append(e.getKey()).append('"');
            marks.append(marks.length() == 0 ? "?" : ", ?");
            vals.add(e.getValue());
        }
        String sql = "INSERT INTO \"" + table + "\""
                + (vals.isEmpty() ? " DEFAULT VALUES" : " (" + cols + ") VALUES (" + marks + ")");
        SQLiteStatement st = db().compileStatement(sql);
        try {
            for (int i = 0; i < vals.size(); i++) {
                bind(st, i + 1, vals.get(i));
            }
            return st.executeInsert();
        } finally {
            st.close();
        }
    }

    /** UPDATE or (cv == null) DELETE on the rows matching the conditions; returns the row count. */
    private static int write(String table, ContentValues cv, String[] conditions) {
        StringBuilder sql = new StringBuilder(cv == null ? "DELETE FROM \"" : "UPDATE \"").append(table).append('"');
        List<Object> vals = new ArrayList<>();
        if (cv != null) {
            if (cv.size() == 0) {
                return 0;
            }
            sql.append(" SET ");
            for (Map.Entry<String, Object> e : cv.valueSet()) {
                sql.append(vals.isEmpty() ? "" : ", ").append('"').append(e.getKey()).append("\" = ?");
                vals.add(e.getValue());
            }
        }
        String where = clause(conditions);
        if (where != null) {
            sql.append(" WHERE ").append(where);
            vals.addAll(Arrays.asList(args(conditions)));
        }
        SQLiteStatement st = db().compileStatement(sql.toString());
        try {
            for (int i = 0; i < vals.size(); i++) {
                bind(st, i + 1, vals.get(i));
            }
            return st.executeUpdateDelete();
        } finally {
            st.close();
        }
    }

    // ---- operations used by LitePal, FluentQuery and LitePalSupport ----

    /** Rows of cls matching the conditions (clause with ?, then its values), then the SQL suffix. */
    public static <T> List<T> find(Class<T> cls, String[] conditions, String suffix, boolean eager) {
        String where = clause(conditions);
        String sql = "SELECT * FROM \"" + table(cls) + "\"" + (where == null ? "" : " WHERE " + where)
                + (suffix == null ? "" : " " + suffix);
        Cursor c = db().rawQuery(sql, args(conditions));
        try {
            Map<String, Integer> idx = new HashMap<>();
            String[] names = c.getColumnNames();
            for (int i = 0; i < names.length; i++) {
                idx.put(names[i].toLowerCase(Locale.US), i);
            }
            List<T> list = new ArrayList<>();
            while (c.moveToNext()) {
                list.add(read(cls, c, idx, eager));
            }
            return list;
        } catch (Exception e) {
            throw new IllegalStateException("LitePal: cannot read " + cls.getName(), e);
        } finally {
            c.close();
        }
    }

    public static long count(String table) {
        String name = existingTable(table);
        if (name == null) {
            return 0;
        }
        Cursor c = db().rawQuery("SELECT COUNT(*) FROM \"" + name + "\"", null);
        try {
            return c.moveToFirst() ? c.getLong(0) : 0;
        } finally {
            c.close();
        }
    }

    /** UPDATE with the given values; 0 when the table does not exist yet. */
    public static int updateAll(String table, ContentValues values, String... conditions) {
        String name = existingTable(table);
        return name == null ? 0 : write(name, values, conditions);
    }

    /** DELETE; 0 when the table does not exist yet. */
    public static int deleteAll(String table, String... conditions) {
        String name = existingTable(table);
        return name == null ? 0 : write(name, null, conditions);
    }

    public static int delete(Class<?> cls, long id) {
        return write(table(cls), null, new String[]{"id = ?", String.valueOf(id)});
    }

    /**
     * Inserts, or updates the own row when saved. A saved object whose row was deleted meanwhile
     * is inserted again under its id.
     */
    static boolean save(LitePalSupport m) {
        try {
            String table = table(m.getClass());
            if (m.isSaved()) {
                ContentValues cv = values(m, SAVE);
                if (cv.size() > 0 && write(table, cv, new String[]{"id = ?", String.valueOf(m.baseObjId)}) > 0) {
                    return true;
                }
                if (count(table, m.baseObjId) > 0) {
                    return true;
                }
                cv = values(m, INSERT);
                cv.put("id", m.baseObjId);
                if (insert(table, cv) == -1) {
                    return false;
                }
            } else {
                long id = insert(table, values(m, INSERT));
                if (id == -1) {
                    return false;
                }
                setId(m, id);
            }
            m.nestedNotLoaded = false;
            return true;
        } catch (RuntimeException e) {
            Log.e("LitePal", "save failed", e);
            return false;
        }
    }

    private static long count(String table, long id) {
        Cursor c = db().rawQuery("SELECT COUNT(*) FROM \"" + table + "\" WHERE id = ?", new String[]{String.valueOf(id)});
        try {
            return c.moveToFirst() ? c.getLong(0) : 0;
        } finally {
            c.close();
        }
    }

    static boolean saveOrUpdate(LitePalSupport m, String... conditions) {
        if (clause(conditions) == null) {
            return save(m);
        }
        List<? extends LitePalSupport> found = find(m.getClass(), conditions, null, false);
        if (found.isEmpty()) {
            return save(m);
        }
        write(table(m.getClass()), values(m, SAVE), conditions);
        // The object takes the first match's id here, while LitePal saves into every match in turn
        // and ends with the last one's id.
        setId(m, found.get(0).baseObjId);
        return true;
    }

    /** Writes the object's non-default fields to the rows matching the conditions. */
    static int updateFields(LitePalSupport m, String... conditions) {
        return write(table(m.getClass()), values(m, NON_DEFAULT), conditions);
    }
}
