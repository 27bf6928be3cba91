/*
 * Opens the versioned SQLite file that holds the users table. A new file gets all columns at once,
 * while older files gain the extra ones in onUpgrade.
 */
package com.braberia.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.braberia.utils.ChatInit;

public class UserInfoOpenHelper extends SQLiteOpenHelper{

	public UserInfoOpenHelper(Context context) {
		super(context, ChatInit.id+".db", null, 2);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// Already includes the columns that onUpgrade adds, so a file created at version 2 never
		// runs the upgrade.
		String sql = "create table users (_id integer primary key autoincrement , userId varchar(28),userName varchar(28), role varchar(28),level varchar(256),photo varchar(100),branchName varchar(28), pageNo, token, password, age, gender, portrait)";

        db.execSQL(sql); 
	}


	/**
	 * Version 2 adds the columns that UserInfoDao's token, password and profile queries read.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		for (String column : new String[] { "token", "password", "age", "gender", "portrait" }) {
			// The added columns carry no declared type, matching how onCreate declares them.
			db.execSQL("alter table users add column " + column);
		}
	}
  

}
