// Stand-in for LitePal's FluentQuery, not the real library: the query built by LitePal.where(...).
package org.litepal;

import org.litepal.crud.LitePalStore;
import org.litepal.crud.async.FindMultiExecutor;

import java.util.List;

public class FluentQuery {

    /** SQL condition with ? first, then its values. */
    private final String[] conditions;

    FluentQuery(String[] conditions) {
        this.conditions = conditions;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return find(modelClass, false);
    }

    /** isEager: also restore the nested objects and lists saved with each row. */
    public <T> List<T> find(Class<T> modelClass, boolean isEager) {
        return LitePalStore.find(modelClass, conditions, null, isEager);
    }

    public <T> T findFirst(Class<T> modelClass) {
        return findFirst(modelClass, false);
    }

    public <T> T findFirst(Class<T> modelClass, boolean isEager) {
        List<T> list = find(modelClass, isEager);
        return list.isEmpty() ? null : list.get(0);
    }

    public <T> FindMultiExecutor<T> findAsync(Class<T> modelClass) {
        return new FindMultiExecutor<>(this, modelClass);
    }
}
