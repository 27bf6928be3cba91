package com.braberia.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.braberia.utils.ChatInit;

public class UserInfoOpenHelper extends SQLiteOpenHelper{

	public UserInfoOpenHelper(Context context) {
		// The file name is ChatInit.id plus ".db", which keeps it separate from the notification
		// database ending in "sn.db".
		super(context, ChatInit.id+".db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		String sql = "create table users (_id integer primary key autoincrement , userId varchar(28),userName varchar(28), role varchar(28),level varchar(256),photo varchar(100),branchName varchar(28), pageNo)";

        db.execSQL(sql); 
	}


	/**
	 * Raising the version changes nothing here, and the users table keeps its first schema.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
  

}
