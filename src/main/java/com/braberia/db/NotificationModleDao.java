/*
 * Stores and reads notification messages in a local SQLite table named notificationMessage, which
 * it opens through NotificationModleHelper. Writes come in as single inserts or as lists of
 * SysNotificationModle. A plain list adds only messageIds not yet stored, while the sync variant
 * first deletes stored rows that are absent from the list. Status methods update browseStatus or
 * actionStatus, by messageId or by appointmentId. Read methods page through rows newest first or
 * fetch one row, mapping columns by position into SysNotificationModle, and several methods close
 * the database when done, so each call opens it again through the helper.
 */
package com.braberia.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.braberia.bean.SysNotificationModle;

import java.util.ArrayList;

public class NotificationModleDao {

	/**
	 * Every method gets a fresh writable handle from this helper instead of keeping one open
	 * between calls.
	 */
	private NotificationModleHelper mNotificationModleHelper = null;
	
	public NotificationModleDao(Context context){
		mNotificationModleHelper = new NotificationModleHelper(context);
	}
	  
    /**
     * Writes one row with the given browseStatus and closes the database afterwards. Returns true
     * when SQLite gave back a row id and false when insert reported -1. Nothing here checks for an
     * existing messageId, so callers that must avoid duplicates look first, as insertListData
     * does.
     */
    public boolean insertData(String messageId, int type, int browseStatus, String addTime, String appointmentId, int actionStatus, String text,String branchId, String designerUserId, String branchName, String city) {  
        SQLiteDatabase db = mNotificationModleHelper.getWritableDatabase();  
        ContentValues values = new ContentValues();  
        values.put("messageId", messageId);  
        values.put("type", type);  
        values.put("browseStatus", browseStatus);  
        values.put("addTime", addTime);  
        values.put("appointmentId", appointmentId);  
        values.put("actionStatus", actionStatus);  
        values.put("text", text);
		values.put("branchId", branchId);
		values.put("designerUserId", designerUserId);
		values.put("branchName", branchName);
		values.put("city", city);
        long rowid = db.insert("notificationMessage", null, values);  
        db.close();  
        if (rowid != -1) {  
            return true;  
        }  
        else {  
            return false;  
        }  
    }  
  
    /**
     * Removes the whole database file through the helper's deleteDb, not just the
     * notificationMessage table.
     */
    public void clearDb(Context mContext){
    	mNotificationModleHelper.deleteDb(mContext);
    }
    
	/**
	 * Adds each message whose messageId is not yet stored and leaves existing ones untouched, so
	 * repeating a list adds nothing new. New rows are stored with browseStatus 1 whatever the
	 * model holds, so they never count toward getUnReadCount. Returns true even if an insert
	 * fails.
	 */
	public boolean insertListData(ArrayList<SysNotificationModle> mList) {
		for (SysNotificationModle m : mList) {
			SQLiteDatabase db = mNotificationModleHelper.getWritableDatabase();
			Cursor c = db.rawQuery("select * from notificationMessage where messageId = ?",
					new String[] { m.getMessageId() });
			// moveToFirst is false only when no row has this messageId.
			if (!c.moveToFirst()) {
				insertData(m.getMessageId(), m.getType(), 1, m.getAddTime(), m.getAppointmentId(), m.getActionStatus(), m.getText(),m.getBranchId(), m.getDesignerUserId(), m.getBranchName(), m.getCity());
			}
			c.close();
		}
		return true;
	}
	
	/**
	 * 插入数据库
	 */
	public void insertListDataForUpData(ArrayList<SysNotificationModle> mList) {
		// Syncs the table to mList in two passes. The first deletes every stored row whose
		// messageId is missing from the list, and the second inserts list entries not yet stored,
		// again with browseStatus 1. Example: stored A and B with list B and C leaves B and C.
		SQLiteDatabase db2 = mNotificationModleHelper.getWritableDatabase();
		Cursor cursor = db2.query("notificationMessage",
				new String[] { "messageId", "type", " browseStatus","addTime", "appointmentId", "actionStatus", "text" }, null, null, null,
				null, "_id desc");
		while (cursor.moveToNext()) {
			boolean isExistList = false;  //数据库消息在消息列表里的存在与否
			// Scans the whole list for each stored row, so the cost grows with stored rows times
			// list size; isExistList stays true once any entry matches.
			for(int i=0,len=mList.size(); i<len; i++){
				// Column 0 is messageId here because the projection lists it first, unlike select
				// *, where it is column 1.
				if(cursor.getString(0).equals(mList.get(i).getMessageId())){
					isExistList = true;
				}
			}
			if (isExistList == false) {
				db2.delete("notificationMessage", "messageId=?",new String[]{cursor.getString(0)});
			}
		}
		cursor.close();
		db2.close();
		// Opens the database again for each message, since the first pass closed it and insertData
		// closes it after every insert.
		for (SysNotificationModle m : mList) {
			db2 = mNotificationModleHelper.getWritableDatabase();
			Cursor c = db2.rawQuery("select * from notificationMessage where messageId = ?", new String[] { m.getMessageId() });
			if (!c.moveToFirst()) {
				insertData(m.getMessageId(), m.getType(), 1, m.getAddTime(), m.getAppointmentId(), m.getActionStatus(), m.getText(),m.getBranchId(), m.getDesignerUserId(), m.getBranchName(), m.getCity());
			}
			c.close();
		}
		db2.close();
	}
    
    
    /**
     * Returns the number of rows changed, which is 0 when messageId is unknown; the database is
     * left open.
     */
    public int changeBrowseStatus(String messageId, int browseStatus){  
        SQLiteDatabase db = mNotificationModleHelper.getWritableDatabase();  
        ContentValues cv = new ContentValues();  
        cv.put("browseStatus", browseStatus);  
        return db.update("notificationMessage", cv, "messageId=?", new String[]{messageId});   
    }  
    
    public int changeActionStatus(String messageId, int actionStatus){  
        SQLiteDatabase db = mNotificationModleHelper.getWritableDatabase();  
        ContentValues cv = new ContentValues();  
        cv.put("actionStatus", actionStatus);   
        return db.update("notificationMessage", cv, "messageId=?", new String[]{messageId});   
    }  
    
    /**
     * Sets actionStatus to 1 on every message linked to appointmentId, with one update per
     * matching row keyed by that row's messageId.
     */
    public void changeActionStatusBaseAppointID(String appointmentId){
        SQLiteDatabase db = mNotificationModleHelper.getWritableDatabase();  
        Cursor c = db.rawQuery("select * from notificationMessage where appointmentId = ?", new String[]{appointmentId}); 
        while (c.moveToNext()) {
            ContentValues cv = new ContentValues();  
            cv.put("actionStatus", 1);   
            // Index 1 is messageId because select * returns _id first, following the column order
            // in the helper's create statement.
            db.update("notificationMessage", cv, "messageId=?", new String[]{c.getString(1)});   
		}
        c.close();
        db.close();
    }
    
    /**
     * Works like changeActionStatus, but the value is fixed at 1 and the messageId comes from the
     * model.
     */
    public int changeActionStatus2(SysNotificationModle s){  
        SQLiteDatabase db = mNotificationModleHelper.getWritableDatabase();  
        ContentValues cv = new ContentValues();  
        cv.put("actionStatus", 1);   
        return db.update("notificationMessage", cv, "messageId=?", new String[]{s.getMessageId()});   
    }  
    
    
    /**
     * Removes every row carrying messageId and returns nothing, so an unknown id passes silently.
     */
    public void delete(String messageId){  
        SQLiteDatabase db = mNotificationModleHelper.getWritableDatabase();  
        db.delete("notificationMessage", "messageId=?", new String[]{messageId}); 
    } 
	  
	/**
	 * Unread means browseStatus 0, and the result is the row count of the matching cursor.
	 */
	public int getUnReadCount() {
		SQLiteDatabase db = mNotificationModleHelper.getWritableDatabase();
		Cursor c = db.rawQuery("select * from notificationMessage where browseStatus=0", null);
		int count = c.getCount();
		c.close();
		db.close();
		return count;
	}
    
	/**
	 * Page numbers start at 0. For example, currentPage 2 with pageSize 10 binds limit 20,10 and
	 * returns the 21st to 30th newest rows; a short or empty list means the end was reached.
	 */
	public ArrayList<SysNotificationModle> getItems(int currentPage, int pageSize) {
		int firstResult = currentPage * pageSize;  

		SQLiteDatabase db = mNotificationModleHelper.getWritableDatabase();  
        // Sorting relies on SQLite's date() and time() parsing addTime. A value they cannot parse
        // yields NULL for both keys, and NULL sorts last in descending order.
        String sql = "select * from notificationMessage order by date(addTime) desc,  time(addTime) desc limit ?,?";  

        Cursor cursor = db.rawQuery(sql, new String[] {String.valueOf(firstResult),String.valueOf(pageSize)});  
        ArrayList<SysNotificationModle> items = new ArrayList<SysNotificationModle>();   
        while (cursor.moveToNext()) {  
        	SysNotificationModle modle = new SysNotificationModle();  
        	// Positions 1 to 11 follow the helper's create statement: messageId, type,
        	// browseStatus, addTime, appointmentId, actionStatus, branchId, designerUserId,
        	// branchName, city, and text last at 11.
        	String messageId = cursor.getString(1);
        	int type = cursor.getInt(2);
        	int browseStatus = cursor.getInt(3);
        	String addTime = cursor.getString(4);
        	String appointmentId = cursor.getString(5);
        	int actionStatus = cursor.getInt(6);
        	String branchId = cursor.getString(7);
        	String designerUserId = cursor.getString(8);
        	String branchName = cursor.getString(9);
        	String city = cursor.getString(10);
        	String text = cursor.getString(11);
        	modle.setMessageId(messageId);
        	modle.setType(type);
        	modle.setBrowseStatus(browseStatus);
        	modle.setAddTime(addTime);
        	modle.setAppointmentId(appointmentId);
        	modle.setActionStatus(actionStatus);
        	modle.setBranchId(branchId);
        	modle.setDesignerUserId(designerUserId);
        	modle.setCity(city);
        	modle.setBranchName(branchName);
        	modle.setText(text);
        	items.add(modle);  
        }  
        cursor.close();
        db.close();
        return items;  
	}
	
	/**
	 * Runs the same query as getItems, but the caller gives the offset directly as a row count.
	 * For example, frontCount 15 with pageSize 10 returns rows 16 to 25, so paging can resume
	 * after however many items are already shown.
	 */
	public ArrayList<SysNotificationModle> getItemsBaseFrontCount(int frontCount, int pageSize) {
		int firstResult = frontCount;  
		SQLiteDatabase db = mNotificationModleHelper.getWritableDatabase();  
        String sql = "select * from notificationMessage order by date(addTime) desc,  time(addTime) desc limit ?,?";  
        Cursor cursor = db.rawQuery(sql, new String[] {String.valueOf(firstResult),String.valueOf(pageSize)});  
        ArrayList<SysNotificationModle> items = new ArrayList<SysNotificationModle>();   
        while (cursor.moveToNext()) {  
        	SysNotificationModle modle = new SysNotificationModle();  
        	// Uses the same column positions as getItems.
        	String messageId = cursor.getString(1);
        	int type = cursor.getInt(2);
        	int browseStatus = cursor.getInt(3);
        	String addTime = cursor.getString(4);
        	String appointmentId = cursor.getString(5);
        	int actionStatus = cursor.getInt(6);
        	String branchId = cursor.getString(7);
        	String designerUserId = cursor.getString(8);
        	String branchName = cursor.getString(9);
        	String city = cursor.getString(10);
        	String text = cursor.getString(11);
        	modle.setMessageId(messageId);
        	modle.setType(type);
        	modle.setBrowseStatus(browseStatus);
        	modle.setAddTime(addTime);
        	modle.setAppointmentId(appointmentId);
        	modle.setActionStatus(actionStatus);
        	modle.setBranchId(branchId);
        	modle.setDesignerUserId(designerUserId);
        	modle.setCity(city);
        	modle.setBranchName(branchName);
        	modle.setText(text);
        	items.add(modle);  
        }  
       cursor.close();
       db.close();
       return items;  
	}
	
	/**
	 * Returns null unless exactly one row has msgId, so a duplicated messageId also gives null.
	 */
	public SysNotificationModle queryBaseMsgId(String msgId) {
		SQLiteDatabase db = mNotificationModleHelper.getWritableDatabase();  
        String sql = "select * from notificationMessage where messageId = ?";  
        Cursor cursor = db.rawQuery(sql, new String[] {msgId});  
        ArrayList<SysNotificationModle> items = new ArrayList<SysNotificationModle>();  
        SysNotificationModle modle = null;
        if (cursor.getCount() == 1) {
        	cursor.moveToNext();
        	modle = new SysNotificationModle();
        	String messageId = cursor.getString(1);
        	int type = cursor.getInt(2);
        	int browseStatus = cursor.getInt(3);
        	String addTime = cursor.getString(4);
        	String appointmentId = cursor.getString(5);
        	int actionStatus = cursor.getInt(6);
        	String branchId = cursor.getString(7);
        	String designerUserId = cursor.getString(8);
        	String branchName = cursor.getString(9);
        	String city = cursor.getString(10);
        	String text = cursor.getString(11);
        	modle.setMessageId(messageId);
        	modle.setType(type);
        	modle.setBrowseStatus(browseStatus);
        	modle.setAddTime(addTime);
        	modle.setAppointmentId(appointmentId);
        	modle.setActionStatus(actionStatus);
        	modle.setBranchId(branchId);
        	modle.setDesignerUserId(designerUserId);
        	modle.setCity(city);
        	modle.setBranchName(branchName);
        	modle.setText(text);
        	items.add(modle); 
		}
        cursor.close();
        db.close();
        return modle;

	}

	/**
	 * Finds the single message for appointId with the given type, or returns null when none or
	 * more than one match.
	 */
	public SysNotificationModle queryDaiPingJia(String appointId, int ty) {
		SQLiteDatabase db = mNotificationModleHelper.getWritableDatabase();  
        String sql = "select * from notificationMessage where appointmentId = ? and type= ? ";  
        // ty is bound as text, and the type column's integer affinity turns it back into a number
        // for the comparison, so 3 matches a stored 3.
        Cursor cursor = db.rawQuery(sql, new String[] {appointId, ty+""});  
        ArrayList<SysNotificationModle> items = new ArrayList<SysNotificationModle>();  
        SysNotificationModle modle = null;
        if (cursor.getCount() == 1) {
        	cursor.moveToNext();
        	modle = new SysNotificationModle();
        	String messageId = cursor.getString(1);
        	int type = cursor.getInt(2);
        	int browseStatus = cursor.getInt(3);
        	String addTime = cursor.getString(4);
        	String appointmentId = cursor.getString(5);
        	int actionStatus = cursor.getInt(6);
        	String branchId = cursor.getString(7);
        	String designerUserId = cursor.getString(8);
        	String branchName = cursor.getString(9);
        	String city = cursor.getString(10);
        	String text = cursor.getString(11);
        	modle.setMessageId(messageId);
        	modle.setType(type);
        	modle.setBrowseStatus(browseStatus);
        	modle.setAddTime(addTime);
        	modle.setAppointmentId(appointmentId);
        	modle.setActionStatus(actionStatus);
        	modle.setBranchId(branchId);
        	modle.setDesignerUserId(designerUserId);
        	modle.setCity(city);
        	modle.setBranchName(branchName);
        	modle.setText(text);
        	items.add(modle); 
		}
        cursor.close();
        db.close();
        return modle;

	}

	
}
