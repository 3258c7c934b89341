/*
 * Runs SQL from JavaScript against one SQLite database file, held in a static field and opened
 * lazily. Both bridge methods open it on first use, convert the parameter array to strings with
 * tranArgs, and settle the promise. Queries return every row as a map from column name to string
 * value.
 */
package com.pellaro.apis;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import java.util.Iterator;
import java.util.List;

import javax.annotation.Nonnull;

public class NativeApiSqlite extends ReactContextBaseJavaModule {

    public NativeApiSqlite(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    private static void doInit() {
        // Uses the activity's database path for "pellaro_db_main" and creates the file if it is
        // absent; the handle stays open in db for later calls.
        String path = NativeApi.getMainActivity()
                .getDatabasePath("pellaro_db_main")
                .getPath();
        db = SQLiteDatabase.openOrCreateDatabase(path, null);
    }

    @Nonnull
    @Override
    public String getName() {
        return "NativeApiSqlite";
    }

    private static SQLiteDatabase db;

    @ReactMethod
    private static String[] tranArgs(ReadableArray params) {
        // Each element becomes one string at the same index, so placeholder order follows array
        // order.
        String[] args = new String[params.size()];
        List list = params.toArrayList();
        Iterator iterator = list.iterator();
        int i = 0;
        while (iterator.hasNext()) {
            Object o = iterator.next();
            if(o instanceof Integer || o instanceof Long) {
                args[i] = ""+o;
            }else if(o instanceof Double) {
                Double v = (Double)o;
                int vi = (int) v.doubleValue();
                // Whole-number doubles drop the fraction: 3.0 becomes "3", while 2.5 stays "2.5".
                // Values beyond int range fail the comparison and keep their Double text, e.g.
                // 1e10 becomes "1.0E10".
                if(vi==v) {
                    args[i] = ""+vi;
                }else {
                    args[i] = ""+o;
                }
            }else if(o instanceof Float) {
                Float v = (Float)o;
                int vi = (int) v.floatValue();
                if(vi==v) {
                    args[i] = ""+vi;
                }else {
                    args[i] = ""+o;
                }
            }else {
                // Null elements stay null; strings and any other type use toString.
                args[i] = o == null?null:o.toString();
            }
            System.out.println("Arg:"+args[i]+","+o);
            i++;
        }
        return args;
    }

    @ReactMethod
    public static void doDBSql(String sql, ReadableArray params, Promise promise) {
        if(db==null) {
            doInit();
        }
        System.out.println("doSql:"+sql);
        try {
            // execSQL returns nothing, so the promise resolves with null; any SQL error rejects it
            // instead.
            db.execSQL(sql,tranArgs(params));
            promise.resolve(null);
        } catch (Exception e) {
            promise.reject(e);
        }

    }

    @ReactMethod
    public static void doDBSqlFind(String sql, ReadableArray params, Promise promise) {
        if(db==null) {
            doInit();
        }
        Cursor cursor = null;
        try {
            System.out.println("doSqlFind:"+sql);
            WritableArray array = Arguments.createArray();
            cursor = db.rawQuery(sql,tranArgs(params));
            while (cursor.moveToNext()) {
                WritableMap map = Arguments.createMap();
                for(int i=0;i<cursor.getColumnCount();i++) {
                    System.out.println("cursor column:"+i);
                    System.out.println("key:"+cursor.getColumnName(i));
                    System.out.println("value:"+cursor.getString(i));
                    // Every column is read with getString, so numbers come back as text and SQL
                    // NULL comes back as null.
                    map.putString(cursor.getColumnName(i),cursor.getString(i));
                }
                array.pushMap(map);
            }
            promise.resolve(array);
        } catch (Exception e) {
            promise.reject(e);
        } finally {
            // The cursor is closed in finally, so it is released on error as well as on success.
            if (cursor != null) cursor.close();
        }
    }


}
