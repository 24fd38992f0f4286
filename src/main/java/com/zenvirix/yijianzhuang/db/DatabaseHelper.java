/*
 * Creates and versions the local SQLite database, holding search history, login history and, from
 * upgrade step 3, two tables for resumable image upload tasks and their images. A fresh install
 * builds the first two tables in onCreate and then replays the upgrade steps, so new and upgraded
 * databases end with the same tables.
 */
package com.zenvirix.yijianzhuang.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

	private Context context;
	/**
	 * 创建表，数据库+表
	 */
	public DatabaseHelper(Context context) {
		// Version 4 here must match the upper bound that onCreate passes to onUpgrade, so that a
		// fresh database runs every upgrade step.
		super(context, "youchuangbeike.db", null, 4);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table t_search_history(id integer primary key autoincrement, " + "  type integer, keyWords text )");
		db.execSQL("create table t_login_history(id integer primary key autoincrement, " + "  head_image text, " + "  nick_name text, "
				+ "  user_id text, " + "  login_name text, login_psw text )");
		// Runs steps 1 to 3; only step 3 does work, and it creates the upload tables.
		onUpgrade(db, 1, 4);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Each i is the step from version i to i+1. Upgrading from 2 to 4 runs i=2 (nothing) and
		// i=3 (upload tables). Upgrading from 4 to 4 runs no step.
		for (int i=oldVersion; i<newVersion; i++) {
			switch (i) {
				case 3:
					createUploadTables(db);
					break;
			}
		}
	}

	/**
	 * 图片上传任务表
	 */
	private void createUploadTables(SQLiteDatabase db) {
		db.execSQL("create table t_resuamable_upload ( id integer primary key autoincrement, " + // 上传任务表id
				"user_id text," + 			// 用户id
				"work_sn text, " + 			// 自定义标识sn
				"work_name text , " + 		// 任务名称
				"type text, " + 			// 任务类型
				"module_name text," + 		// 模块名称
				"is_sync text, " + 			// 是否同步成功
				"add_time text," + 			// 添加时间
				"spare_first text, " +  	// 备用一
				"spare_second text, " + 	// 备用二
				"spare_third text)");   	// 备用三

		db.execSQL("create table t_resuamable_upload_img ( id integer primary key autoincrement, " + // 图片信息表id
				"task_id text , " + 		// 上传任务表id
				"local_file_path text , " + // 本地文件地址
				"net_file_path  text," + 	// 网络文件地址
				"is_upload text, " + 		// 是否上传
				"oss_save_file text," + 	// OSS保存的文件名称
				"spare_first text, " +  	// 备用一
				"spare_second text, " + 	// 备用二
				"spare_third text)");   	// 备用三
	}

}
