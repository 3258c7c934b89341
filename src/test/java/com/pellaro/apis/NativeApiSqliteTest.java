/*
 * Runs SQL through the bridge with "?" placeholders bound from a list, using doDBSql for
 * statements and doDBSqlFind for queries, which return rows as maps keyed by column name.
 */
package com.pellaro.apis;

import com.facebook.react.bridge.ReadableArray;
import com.pellaro.gift.JsSide;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.*;

public class NativeApiSqliteTest extends JsSide {

    @Test
    public void sqlWithParameters() throws Exception {
        // Statements with no placeholders still take an empty list; "if not exists" lets the
        // create run on a database that already has the table.
        call("NativeApiSqlite.doDBSql", "create table if not exists gift (id integer, name text)", Arrays.asList());
        Reply insert = call("NativeApiSqlite.doDBSql", "insert into gift values (?, ?)", Arrays.asList(7, "rose"));
        assertTrue(insert.settled && !insert.rejected());
        ReadableArray rows = (ReadableArray) call("NativeApiSqlite.doDBSqlFind",
                "select name from gift where id = ?", Arrays.asList(7)).value;
        assertEquals(1, rows.size());
        assertEquals("rose", rows.getMap(0).getString("name"));
        // A failing query rejects instead of resolving with no rows.
        assertTrue(call("NativeApiSqlite.doDBSqlFind", "select * from no_such_table", Arrays.asList()).rejected());
    }
}
