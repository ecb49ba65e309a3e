// Stands in for xUtils 2's DbModel (com.lidroid.xutils, not served): one result row, read by column name.
package com.lidroid.xutils.db.table;

import java.util.HashMap;
import java.util.Map;

public class DbModel {
    private final Map<String, String> values = new HashMap<String, String>();

    public void add(String column, String value) {
        values.put(column, value);
    }

    public int getInt(String column) {
        String v = values.get(column);
        return v == null ? 0 : (int) Double.parseDouble(v);
    }
}
