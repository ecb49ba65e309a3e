// Stands in for xUtils 2's WhereBuilder (com.lidroid.xutils, not served): a WHERE clause with bound values.
package com.lidroid.xutils.db.sqlite;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

public class WhereBuilder {
    private final StringBuilder sql = new StringBuilder();
    private final List<Object> bindArgs = new ArrayList<Object>();

    public static WhereBuilder b(String column, String op, Object value) {
        return new WhereBuilder().add("AND", column, op, value);
    }

    public WhereBuilder and(String column, String op, Object value) {
        return add("AND", column, op, value);
    }

    public WhereBuilder or(String column, String op, Object value) {
        return add("OR", column, op, value);
    }

    /** 把另一组条件加上括号并入本条件 */
    WhereBuilder add(String join, WhereBuilder group) {
        if (group.sql.length() == 0) return this;
        if (sql.length() > 0) sql.append(' ').append(join).append(' ');
        sql.append('(').append(group.sql).append(')');
        bindArgs.addAll(group.bindArgs);
        return this;
    }

    private WhereBuilder add(String join, String column, String op, Object value) {
        if (sql.length() > 0) sql.append(' ').append(join).append(' ');
        sql.append(column).append(' ');
        op = op.trim().toUpperCase(Locale.ROOT);
        if (op.endsWith("IN")) {
            List<Object> values = new ArrayList<Object>();
            if (value instanceof Collection) values.addAll((Collection<?>) value);
            else if (value != null && value.getClass().isArray()) {
                for (int i = 0; i < Array.getLength(value); i++) values.add(Array.get(value, i));
            } else values.add(value);
            sql.append(op).append(" (");
            for (int i = 0; i < values.size(); i++) sql.append(i == 0 ? "?" : ",?");
            sql.append(')');
            bindArgs.addAll(values);
        } else if (value == null) {
            sql.append("=".equals(op) || "IS".equals(op) ? "IS NULL" : "IS NOT NULL");
        } else {
            sql.append(op).append(" ?");
            bindArgs.add(value);
        }
        return this;
    }

    public List<Object> getBindArgs() {
        return bindArgs;
    }

    @Override
    public String toString() {
        return sql.toString();
    }
}
