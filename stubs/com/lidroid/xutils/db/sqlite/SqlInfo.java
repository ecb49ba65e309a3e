// Stands in for xUtils 2's SqlInfo (com.lidroid.xutils, not served): an SQL statement with its bound arguments.
package com.lidroid.xutils.db.sqlite;

import java.util.Arrays;
import java.util.List;

public class SqlInfo {
    private final String sql;
    private final List<Object> bindArgs;

    public SqlInfo(String sql, Object... bindArgs) {
        this.sql = sql;
        this.bindArgs = Arrays.asList(bindArgs == null ? new Object[0] : bindArgs);
    }

    public String getSql() {
        return sql;
    }

    public List<Object> getBindArgs() {
        return bindArgs;
    }
}
