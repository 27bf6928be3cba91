/*
 * Opens the SQLite file that holds the notificationMessage table. It creates the table on first
 * use and rebuilds it from scratch on any version increase.
 */
package com.braberia.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.braberia.utils.ChatInit;

public class NotificationModleHelper extends SQLiteOpenHelper{

	public NotificationModleHelper(Context context) {
		super(context, ChatInit.id+"sn.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// Column order matters, because NotificationModleDao reads rows by position, with text
		// last at index 11.
		String sql = "create table notificationMessage (_id integer primary key autoincrement , messageId varchar(28),type integer, browseStatus integer,addTime varchar(256),appointmentId varchar(100),actionStatus integer,branchId varchar(100),designerUserId varchar(100),branchName varchar(100),city varchar(100),text)";

        db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if(newVersion > oldVersion){
			String sql = "DROP TABLE IF EXISTS 'notificationMessage'";
			// Dropping the table discards every stored notification before onCreate recreates it.
			db.execSQL(sql);
            onCreate(db); 
		}
	}
	
	public void deleteDb(Context mContext){
		// Must build the same name as the constructor in order to remove the right file.
		mContext.deleteDatabase(ChatInit.id+"sn.db");
	}
  

}
