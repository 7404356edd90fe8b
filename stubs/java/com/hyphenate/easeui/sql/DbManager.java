// Stand-in for the kit's database: saved rows are kept in memory. Only @Table classes are accepted.
package com.hyphenate.easeui.sql;

import com.hyphenate.easeui.sql.db.annotation.Table;
import com.hyphenate.easeui.sql.ex.DbException;

import java.util.ArrayList;
import java.util.List;

public class DbManager {
    private final List<Object> rows = new ArrayList<Object>();

    public synchronized void save(Object entity) throws DbException {
        if (!entity.getClass().isAnnotationPresent(Table.class)) {
            throw new DbException("no @Table on " + entity.getClass().getName());
        }
        rows.add(entity);
    }
}
