// Stands in for xUtils 2's Selector (com.lidroid.xutils, not served): a SELECT over one entity class's table.
package com.lidroid.xutils.db.sqlite;

import java.util.List;

public class Selector<T> {
    private final Class<T> entityType;
    private final WhereBuilder where = new WhereBuilder();
    private final StringBuilder orderBy = new StringBuilder();
    private int limit = -1;
    private int offset;

    private Selector(Class<T> entityType) {
        this.entityType = entityType;
    }

    public static <T> Selector<T> from(Class<T> entityType) {
        return new Selector<T>(entityType);
    }

    public Selector<T> where(WhereBuilder whereBuilder) {
        where.add("AND", whereBuilder);
        return this;
    }

    public Selector<T> where(String column, String op, Object value) {
        return and(column, op, value);
    }

    public Selector<T> and(String column, String op, Object value) {
        return where(WhereBuilder.b(column, op, value));
    }

    public Selector<T> and(WhereBuilder whereBuilder) {
        return where(whereBuilder);
    }

    public Selector<T> or(String column, String op, Object value) {
        where.add("OR", WhereBuilder.b(column, op, value));
        return this;
    }

    public Selector<T> orderBy(String column) {
        return orderBy(column, false);
    }

    public Selector<T> orderBy(String column, boolean desc) {
        orderBy.append(orderBy.length() == 0 ? " ORDER BY " : ", ").append(column).append(desc ? " DESC" : "");
        return this;
    }

    public Selector<T> limit(int limit) {
        this.limit = limit;
        return this;
    }

    public Selector<T> offset(int offset) {
        this.offset = offset;
        return this;
    }

    public Class<T> getEntityType() {
        return entityType;
    }

    public List<Object> getBindArgs() {
        return where.getBindArgs();
    }

    /** WHERE / ORDER BY / LIMIT 部分, 由 DbUtils 接在 "SELECT * FROM 表" 之后 */
    @Override
    public String toString() {
        String w = where.toString();
        return (w.isEmpty() ? "" : " WHERE " + w) + orderBy + (limit >= 0 || offset > 0 ? " LIMIT " + limit : "")
                + (offset > 0 ? " OFFSET " + offset : "");
    }
}
