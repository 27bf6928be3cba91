/*
 * Stores and reads rows of the users table in the SQLite database that UserInfoOpenHelper opens.
 * Friend records from MUser objects are written as an upsert keyed by userId, each tagged with the
 * page number it arrived on. They are read back either all at once or one page at a time. The
 * other queries and updates pick a single column by token, or by username and password. Each
 * method gets its own database handle from the shared helper, and every query method closes that
 * handle before returning.
 */
package com.braberia.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.braberia.bean.MUser;
import com.braberia.db.UserInfoOpenHelper;

import java.util.ArrayList;

public class UserInfoDao {

	/**
	 * One helper is created per DAO instance, and every method takes its database from it, so a
	 * single DAO can serve any number of calls.
	 */
	private UserInfoOpenHelper mUserInfoOpenHelper;

	public UserInfoDao(Context context) {
		mUserInfoOpenHelper = new UserInfoOpenHelper(context);

	}

	/**
	 * Returns true only when userId is non-null and non-empty and SQLite returns a row id. insert
	 * reports any failure as -1, which maps to false, and an empty userId returns false without
	 * inserting anything.
	 */
	public boolean insertData(String userId, String userName, String level,
			String photo, String branchName, String role, int pageNo) {
		boolean b = false;
		SQLiteDatabase db = mUserInfoOpenHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		if (userId != null && !"".equals(userId)) {
			values.put("userId", userId);
			values.put("userName", userName);
			values.put("level", level);
			values.put("branchName", branchName);
			values.put("role", role);
			values.put("photo", photo);
			values.put("pageNo", pageNo);
			long l = db.insert("users", null, values);
			db.close();
			if (l != -1) {
				b = true;
			}
		}
		return b;
	}

	/**
	 * Upserts each user by userId: an existing row is updated in place, otherwise a new row is
	 * inserted and tagged with pageNo. UpdateUserInfo does not write pageNo, so a user who is
	 * already stored keeps the page they were first saved under. The method always returns true,
	 * and an empty list does nothing.
	 */
	public boolean insertListData(ArrayList<MUser> mList, int pageNo) {

		for (MUser user : mList) {
			SQLiteDatabase db = mUserInfoOpenHelper.getReadableDatabase();
			Cursor cursor = db.rawQuery(
					"select userName from users where userId = ?",
					new String[] { user.getUserId() });
			Log.i("page--insertListData", user.getName());
			// Any row with this userId means the user exists; the code only checks whether the
			// cursor has a first row.
			if (cursor.moveToFirst()) {
				UpdateUserInfo(user.getUserId(), user);
			} else {
				insertData(user.getUserId(), user.getName(), user.getLevel(),
						user.getPhoto(), user.getBranchName(), user.getRole(),
						pageNo);
			}
			cursor.close();
		}

		return true;
	}

	/**
	 * Looks up the token for a username and password pair. The loop overwrites on each row, so
	 * with several matches the last row's token is returned, and with no match the result stays
	 * null.
	 */
	public String queryGetToken(String userName, String password) {
		SQLiteDatabase db = mUserInfoOpenHelper.getReadableDatabase();
		String token = null;
		// queryToken
		Cursor cursor = db.rawQuery(
				"select token from users where username = ? and password=?",
				new String[] { userName, password });

		while (cursor.moveToNext()) {
			token = cursor.getString(0);
		}
		cursor.close();
		db.close();
		return token;
	}

	/**
	 * Reads every row with no filter or ordering, so the list comes back in whatever order SQLite
	 * returns. Columns are read by index, so positions 0 to 5 must stay aligned with the
	 * projection array.
	 */
	public ArrayList<MUser> queryUserInfoList() {
		SQLiteDatabase db = mUserInfoOpenHelper.getReadableDatabase();
		ArrayList<MUser> mList = new ArrayList<MUser>();
		Log.i("page--queryUserInfoList", "input");
		Cursor cursor = db.query("users", new String[] { "userId", "userName",
				" role", "level", "photo", "branchName" }, null, null, null,
				null, null);

		while (cursor.moveToNext()) {
			MUser mUser = new MUser();
			String userId = cursor.getString(0);
			String userName = cursor.getString(1);
			String role = cursor.getString(2);
			Log.i("page--queryUserInfoList", userName);
			String level = cursor.getString(3);
			String photo = cursor.getString(4);
			String branchName = cursor.getString(5);
			mUser.setUserId(userId);
			mUser.setName(userName);
			mUser.setRole(role);
			mUser.setLevel(level);
			mUser.setPhoto(photo);
			mUser.setBranchName(branchName);
			mList.add(mUser);
		}
		cursor.close();
		db.close();
		return mList;
	}

	/**
	 * Updates name, age and level on every row whose token matches and returns the number of rows
	 * changed; 0 means no row had that token.
	 */
	public int UpdateMyData(String token, String userName, String age,
			String level) {
		SQLiteDatabase db = mUserInfoOpenHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("userName", userName);
		cv.put("age", age);
		cv.put("level", level);

		int update = db.update("users", cv, "token=?", new String[] { token });

		return update;
	}

	public int UpdateUserInfo(String userId, MUser user) {
		SQLiteDatabase db = mUserInfoOpenHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();

		cv.put("photo", user.getPhoto());
		cv.put("userName", user.getName());
		cv.put("level", user.getLevel());
		cv.put("role", user.getRole());
		cv.put("branchName", user.getBranchName());

		// Appending an empty string turns a null userId into the text "null", so the bind argument
		// itself is never null.
		int update = db.update("users", cv, "userId=?",
				new String[] { userId + "" });
		return update;
	}

	/**
	 * Follows the same token-keyed pattern as UpdateMyData but touches only gender.
	 */
	public int UpdateGender(String token, String gender) {
		SQLiteDatabase db = mUserInfoOpenHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("gender", gender);
		int update = db.update("users", cv, "token=?", new String[] { token });

		return update;
	}

	/**
	 * Uses the same last-row-wins loop as queryGetToken and returns null when no row holds this
	 * token.
	 */
	public String queryCurrentPortrait(String token) {
		SQLiteDatabase db = mUserInfoOpenHelper.getReadableDatabase();
		String PortraitPath = null;
		Cursor cursor = db.rawQuery(
				"select portrait from users where token = ?",
				new String[] { token });

		while (cursor.moveToNext()) {
			PortraitPath = cursor.getString(0);
		}
		cursor.close();
		db.close();

		return PortraitPath;

	}

	public String queryCurrentPortrait2(String userName, String password) {
		SQLiteDatabase db = mUserInfoOpenHelper.getReadableDatabase();
		String PortraitPath = null;
		Cursor cursor = db.rawQuery(
				"select portrait from users where username = ? and password=?",
				new String[] { userName, password });

		while (cursor.moveToNext()) {
			PortraitPath = cursor.getString(0);

		}
		cursor.close();
		db.close();

		return PortraitPath;

	}

	/**
	 * Returns the users stored under this page number. pageNo is an int, so concatenating it into
	 * the SQL yields only digits and an optional minus sign. Columns are looked up by name, so
	 * select * works whatever the table's column order is.
	 */
	public ArrayList<MUser> queryUserInfoAnoutPageNo(int pageNo) {
		SQLiteDatabase db = mUserInfoOpenHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from users where pageNo = "
				+ pageNo, null);
		Log.i("PageNo", cursor.getCount() + "--PageNo-->" + pageNo + "cursor->"
				+ cursor.toString());
		ArrayList<MUser> mList = new ArrayList<MUser>();
		while (cursor.moveToNext()) {

			String userId = cursor.getString(cursor.getColumnIndex("userId"));
			String userName = cursor.getString(cursor
					.getColumnIndex("userName"));
			String photo = cursor.getString(cursor.getColumnIndex("photo"));
			Log.i("PageNo", userName);
			String role = cursor.getString(cursor.getColumnIndex("role"));
			String branchName = cursor.getString(cursor
					.getColumnIndex("branchName"));
			String level = cursor.getString(cursor.getColumnIndex("level"));
			mList.add(new MUser(userId, branchName, userName, photo, role,
					level));

		}

		cursor.close();
		db.close();

		return mList;
	}

	public String queryCurrentUserName(String token) {
		SQLiteDatabase db = mUserInfoOpenHelper.getReadableDatabase();
		String userName = null;
		Cursor cursor = db.rawQuery(
				"select userName from users where token = ?",
				new String[] { token });

		while (cursor.moveToNext()) {
			userName = cursor.getString(0);

		}
		cursor.close();
		db.close();

		return userName;

	}

	/**
	 * Like queryCurrentUserName, this returns null for an unknown token and the last match when
	 * several rows share it.
	 */
	public String queryCurrentUserAge(String token) {
		SQLiteDatabase db = mUserInfoOpenHelper.getReadableDatabase();
		String age = null;
		Cursor cursor = db.rawQuery("select age from users where token = ?",
				new String[] { token });

		while (cursor.moveToNext()) {
			age = cursor.getString(0);

		}
		cursor.close();
		db.close();

		return age;

	}

	public String queryCurrentUserGender(String token) {
		SQLiteDatabase db = mUserInfoOpenHelper.getReadableDatabase();
		String gender = null;
		Cursor cursor = db.rawQuery(
				"select gender from users where token = ?",
				new String[] { token });

		while (cursor.moveToNext()) {
			gender = cursor.getString(0);

		}
		cursor.close();
		db.close();

		return gender;

	}

	public String queryCurrentUserLevel(String token) {
		SQLiteDatabase db = mUserInfoOpenHelper.getReadableDatabase();
		String level = null;
		Cursor cursor = db.rawQuery(
				"select level from users where token = ?",
				new String[] { token });

		while (cursor.moveToNext()) {
			level = cursor.getString(0);

		}
		cursor.close();
		db.close();

		return level;

	}
}
