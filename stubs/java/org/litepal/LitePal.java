// Stand-in for LitePal's LitePal entry class, not the real library: a small ORM over Android's
// SQLite (see org.litepal.crud.LitePalStore). Default database "sem" (file sem.db); tables are
// created on first use of a model class.
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.crud.LitePalStore;

import java.util.List;

public class LitePal {

    private LitePal() {
    }

    public static void initialize(Context context) {
        LitePalStore.init(context);
    }

    /** Switches to the named database (one file per name). */
    public static void use(LitePalDB db) {
        LitePalStore.use(db.name);
    }

    public static SQLiteDatabase getDatabase() {
        return LitePalStore.db();
    }

    public static boolean deleteDatabase(String dbName) {
        return LitePalStore.deleteDatabase(dbName);
    }

    /** conditions: SQL clause with ? first, then its values. */
    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions);
    }

    public static <T> T find(Class<T> modelClass, long id) {
        return find(modelClass, id, false);
    }

    public static <T> T find(Class<T> modelClass, long id, boolean isEager) {
        return where("id = ?", String.valueOf(id)).findFirst(modelClass, isEager);
    }

    public static <T> List<T> findAll(Class<T> modelClass, long... ids) {
        return findAll(modelClass, false, ids);
    }

    public static <T> List<T> findAll(Class<T> modelClass, boolean isEager, long... ids) {
        if (ids == null || ids.length == 0) {
            return LitePalStore.find(modelClass, null, "ORDER BY id", isEager);
        }
        StringBuilder in = new StringBuilder("id IN (");
        String[] conditions = new String[ids.length + 1];
        for (int i = 0; i < ids.length; i++) {
            in.append(i == 0 ? "?" : ", ?");
            conditions[i + 1] = String.valueOf(ids[i]);
        }
        conditions[0] = in.append(')').toString();
        return LitePalStore.find(modelClass, conditions, "ORDER BY id", isEager);
    }

    public static <T> T findFirst(Class<T> modelClass) {
        return findFirst(modelClass, false);
    }

    public static <T> T findFirst(Class<T> modelClass, boolean isEager) {
        List<T> list = LitePalStore.find(modelClass, null, "ORDER BY id LIMIT 1", isEager);
        return list.isEmpty() ? null : list.get(0);
    }

    public static <T> T findLast(Class<T> modelClass) {
        return findLast(modelClass, false);
    }

    public static <T> T findLast(Class<T> modelClass, boolean isEager) {
        List<T> list = LitePalStore.find(modelClass, null, "ORDER BY id DESC LIMIT 1", isEager);
        return list.isEmpty() ? null : list.get(0);
    }

    public static int count(Class<?> modelClass) {
        return (int) LitePalStore.count(LitePalStore.table(modelClass));
    }

    public static int count(String tableName) {
        return (int) LitePalStore.count(tableName);
    }

    /** Writes the values to row id. */
    public static int update(Class<?> modelClass, ContentValues values, long id) {
        return LitePalStore.updateAll(LitePalStore.table(modelClass), values, "id = ?", String.valueOf(id));
    }

    public static int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        return LitePalStore.updateAll(LitePalStore.table(modelClass), values, conditions);
    }

    public static int updateAll(String tableName, ContentValues values, String... conditions) {
        return LitePalStore.updateAll(tableName, values, conditions);
    }

    /**
     * Only this row is removed here, while LitePal also deletes the rows of other models that
     * point to it by foreign key.
     */
    public static int delete(Class<?> modelClass, long id) {
        return LitePalStore.delete(modelClass, id);
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return LitePalStore.deleteAll(LitePalStore.table(modelClass), conditions);
    }

    public static int deleteAll(String tableName, String... conditions) {
        return LitePalStore.deleteAll(tableName, conditions);
    }
}
