/*
 * Stores and reads search keywords per type in the t_search_history table through one shared
 * instance. Its database helper is built from the context passed on the first getInstance call.
 * Each method opens the database, runs its query or change, and closes it before returning, so no
 * connection is held between calls.
 */
package com.zenvirix.yijianzhuang.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryDao {
    private static SearchHistoryDao instance = null;
    private static DatabaseHelper dbHelper = null;

    private SearchHistoryDao() {
    }

    /**
     * Later calls return the same instance and ignore their context argument.
     */
    public static synchronized SearchHistoryDao getInstance(Context context) {
        if (instance == null) {
            instance = new SearchHistoryDao();
            dbHelper = new DatabaseHelper(context);
        }
        return instance;
    }

    /**
     * Saving the same keyword and type twice leaves one row: an existing row is updated with
     * identical values instead of a second row being inserted. An empty or null keyword is skipped
     * without opening the database.
     */
    public synchronized void saveKeyword(String keyword, String type) {
        if (!TextUtils.isEmpty(keyword)) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            Cursor cursor = db.query("t_search_history", null, "keyWords = ? and type = ?", new String[]{keyword, type}, null, null, null);
            ContentValues values = new ContentValues();
            values.put("keyWords", keyword);
            values.put("type", type);
            if (cursor.getCount() > 0) {
                db.update("t_search_history", values, "keyWords = ? and type = ?", new String[]{keyword, type});
            } else {
                db.insert("t_search_history", null, values);
            }
            cursor.close();
            db.close();
        }
    }

    /**
     * Returns every keyword stored under the type, or an empty list when there are none. No
     * ordering is requested, so rows come back in whatever order the query returns them.
     */
    public synchronized List<String> getHistory(String type) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query("t_search_history", null, "type = ?", new String[]{type}, null, null, null);
        List<String> searchList = new ArrayList<>();
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                String keyword = cursor.getString(cursor.getColumnIndex("keyWords"));
                searchList.add(keyword);
            }
        }
        cursor.close();
        db.close();
        return searchList;
    }

    /**
     * 清除历史
     */
    public void clearHistory(String type){
        // Deletes every row of the given type; when no row of that type exists, the count check
        // skips the delete.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query("t_search_history", null, "type = ?", new String[]{type}, null, null, null);
        if (cursor.getCount() > 0) {
            db.delete("t_search_history", "type = ?", new String[]{type+""});
        }
        cursor.close();
        db.close();
    }

    /**
     * 删除某一条搜索历史
     */
    public void removeKeyword(String keyword, String type) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Deleting a pair that is not stored matches no rows and changes nothing.
        db.delete("t_search_history", "keyWords = ? and type = ?", new String[]{keyword, type});
        db.close();
    }

}
