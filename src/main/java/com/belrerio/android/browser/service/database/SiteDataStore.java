package com.belrerio.android.browser.service.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.belrerio.android.browser.module.BaseItem;
import com.belrerio.android.browser.util.BrowserUtils;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 数据库表读写服务
 * 1. 单例模式
 * 2. 所有数据库读写的方法，都在helper上同步
 *
 */
public final class SiteDataStore {
    private static final String TAG = null;
    /**
     * Every read and write method locks on this object. Java monitors are reentrant, so public
     * methods that call each other, such as updateById calling update, do not deadlock.
     */
    private DatabaseHelper helper = DatabaseHelper.getInstance();
    private static SiteDataStore instance = null;
    private SQLiteDatabase writableDb;

    
    private SiteDataStore() {
    }
    
    /**
     * 返回单例
     */
    public static SiteDataStore getInstance() {
        if(instance == null) {
            instance = new SiteDataStore();
        }
        
        return instance;
    }
    
    /**
     * Close failures are swallowed so they cannot replace the result or exception of the calling
     * query.
     */
    private void closeResources(Cursor cursor, SQLiteDatabase db) {
        try {
            if(cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch(Exception e) {
            // do nothing
        }
        
        try {
            DatabaseHelper.closeDatabase(db);
        } catch(Exception e) {
            // do nothing
        }
    }
    
    /*
     * Create a model object from cursor and column names
     */
    private BaseItem readRow(Cursor cursor, Class class1)
            throws IllegalAccessException, InstantiationException, NoSuchFieldException {
        // Builds one object per row by reflection: each column name must match a public field of
        // class1 exactly, otherwise getField throws NoSuchFieldException. Nested locking on helper
        // is reentrant.
        synchronized(helper) {
        int colCount;
        String [] colNames;
        int i;
        
        colNames = cursor.getColumnNames();
        colCount = colNames.length;
        
        // class1 needs an accessible no-argument constructor, or newInstance throws.
        BaseItem obj = (BaseItem) class1.newInstance();
        
        for(i=0; i < colCount; i++) {
            Field field = class1.getField(colNames[i]);
            
            // Only these two column names are read as blobs and decoded into Bitmap fields. Every
            // other column is read as text.
            if(colNames[i].equals("logo") || colNames[i].equals("menuLogo")) {
                byte [] bytes = cursor.getBlob(i);
                if(bytes != null) {
                    // An empty blob is how toContentValues stores a missing image, so it becomes a
                    // null Bitmap here. A null blob leaves the field at its default.
                    Bitmap bitmap = (bytes.length == 0) ? null :
                        BitmapFactory.decodeByteArray(bytes, 0 /* offset */,
                            bytes.length);
                    field.set(obj, bitmap);
                }
            } else {
                String text = cursor.getString(i);
                // A null column value leaves the field untouched. Non-null text is trimmed before
                // it is stored.
                if(text != null) {
                    text = text.trim();
                    field.set(obj, text);
                }
            }
        }
        return obj;
        }
    }    

    /**
     * Appends one object per cursor row to list. The first reflection error stops the loop, and
     * rows already read stay in the list.
     */
    private void readAllRows(Cursor cursor, List list, Class class1) {
        int count;
        int i;
        
        count = cursor.getCount();
        cursor.moveToFirst();
        
        synchronized(helper) {
        try {
            for(i=0; i < count; i++) {
                list.add(readRow(cursor, class1));
                cursor.moveToNext();
            }
        } catch(SecurityException e) {
            // The finally block still closes the cursor on this early return.
            return;
        } catch(IllegalArgumentException e) {
            // nothing
        } catch(IllegalAccessException e) {
            // nothing
        } catch(InstantiationException e) {
            // nothing
        } catch(NoSuchFieldException e) {
            // nothing
        } finally {
            // The cursor is closed here, so the caller's closeResources skips it through its
            // isClosed check.
            cursor.close();
        }
        }
    }

    /**
     * 更新数据库记录
     * 
     * @param contentValues 数据库记录更新内容
     * @param where 更新条件
     * @param args 条件参数
     */
    public int update(String table, ContentValues contentValues,
    				  String where, String[] args) {
    	synchronized(helper) {
    		return helper.updateRows(table, contentValues, where, args);
    	}
    }
    
    /**
     * 按id删除一条记录
     * 
     * @param baseItem 要删除的记录
     */
	public int deleteById(String table, BaseItem baseItem) {
    	String[] whereArgs;
	    
	    synchronized(helper) {
	        // The id is bound as a string argument. The return value is the number of rows
	        // deleted.
	        whereArgs = new String[1];
	        whereArgs[0] = baseItem.id;
	        return delete(table, "id=?", whereArgs);
	    }
	}
    
	public int updateById(String table, BaseItem baseItem) {
		synchronized(helper) {
	        // The where clause is id=?, so only the row matching baseItem.id changes.
	        ContentValues contentValues = toContentValues(baseItem);
	        String[] whereArgs = new String[1];
	        whereArgs[0] = baseItem.id;
	        return update(table, contentValues, "id=?", whereArgs);
		}
	}
	
	 /**
	  * getFields returns all public fields, including inherited ones such as id. Each public field
	  * therefore becomes a column with the same name.
	  */
	 private static ContentValues toContentValues(BaseItem baseItem) {
		 ContentValues contentValues = new ContentValues();
		 Field[] fields = baseItem.getClass().getFields();
		 try {
			 for(Field field : fields) {
				 String fieldName = field.getName();
				 // The name match here ignores case, while readRow matches logo and menuLogo
				 // exactly.
				 if(fieldName.equalsIgnoreCase("logo") || fieldName.equalsIgnoreCase("menuLogo")) {
					 Bitmap logo = (Bitmap)field.get(baseItem);
					 if(logo != null) {
                         ByteArrayOutputStream baos = new ByteArrayOutputStream();
                         // PNG is lossless, so the quality value of 100 does not change the
                         // output.
                         logo.compress(Bitmap.CompressFormat.PNG, 100, baos);
    					 contentValues.put(fieldName, baos.toByteArray());
    			     } else {
    			    	 // A null image is written as an empty blob rather than skipped. This
    			    	 // clears the stored image on update, and readRow turns it back into null.
    			    	 contentValues.put(fieldName, new byte[0]);
    			     }	 
				 } else {
					 // Every other public field must be a String. A field of another type throws
					 // ClassCastException, which is not caught here.
					 String value = (String)field.get(baseItem);
					 // Null strings are left out of the values. On update the column keeps its old
					 // value, and on insert it gets the table default.
					 if(value != null) {
						 contentValues.put(fieldName, value.trim());
					 }
				 }
			 }
		 } catch(IllegalArgumentException e) {
			 
		 } catch(IllegalAccessException e) {
			 
		 }
		 return contentValues;
	 }
	 
	public int update(String table, BaseItem baseItem, String where, String[] whereArgs) {
		synchronized(helper) {
			ContentValues values = toContentValues(baseItem);
			return update(table, values, where, whereArgs);
		}
	}
	
	public int delete(String table, String whereClause, String[] whereArgs) {
		synchronized(helper) {
			return helper.deleteRows(table, whereClause, whereArgs);
		}
	}
	
	public long insert(String table, BaseItem baseItem) {
	    synchronized(helper) {
	        ContentValues values = toContentValues(baseItem);
	        
	        return helper.insertRow(table, values);
	    }
	}
    /**
     * 批量插入记录，遇到-1后不再插入
     * @param persistServiceList 要插入的记录
     * @return 最后一次插入的结果
     */
    public long insertAll(String table, ArrayList persistServiceList) {
        synchronized(helper) {
            
            // Stays 0 when the list is null or empty, so 0 means nothing was attempted.
            long result = 0;
            
            if(persistServiceList != null) {
                try {
                    // The database is held in a field and is closed in finally after the batch.
                    writableDb = helper.getWritableDatabase();

                    int count = persistServiceList.size();

                    // SQLiteDatabase.insert returns -1 on failure. The loop stops there, so items
                    // after a failed one are not inserted and -1 is returned.
                    for(int i = 0; i < count && result != -1; ++i) {

                        ContentValues contentValues = toContentValues((BaseItem)persistServiceList.get(i));

                        result = writableDb.insert(table, "", contentValues);
                    }
                } catch(Exception e) {
                    // An exception ends the batch with rows already inserted kept, and the last
                    // recorded result is returned.
                    BrowserUtils.logToFile();
                } finally {
                    if(writableDb != null) {
                        writableDb.close();
                    }
                }
            }

            return result;
        }
    }


    /**
     * query all from the table
     * 
     * @return 表中所有记录
     */
    public ArrayList queryAll(String table, Class class1) {
        synchronized(helper) {
            ArrayList dataLise = new ArrayList();
            
            SQLiteDatabase db = null;
                    
            Cursor cursor = null;
            
            try {
                db = helper.getReadableDatabase();

                // query database
                cursor = db.query(
                        table,           // pass the table name
                        null,    // pass the cols to return
                        null,    // pass the where clause
                        null,    // pass the where clause parameters
                        null,    // pass any group by
                        null,    // pass any having
                        null,    // pass any order by
                        null);   // pass limit

                // All columns are requested, so every column in the table needs a matching public
                // field in class1.
                readAllRows(cursor, dataLise, class1);
            } catch(Exception e) {
                // On any failure the rows read so far are returned, possibly an empty list. No
                // exception reaches the caller.
                BrowserUtils.logToFile();
            } finally {
                closeResources(cursor, db);
            }       
           
            return dataLise;
        }
    }
    
    public ArrayList queryWhere(String table, String whereClause,
            String[] whereArgs, Class class1) {
        Cursor cursor = null;
        ArrayList dataList = new ArrayList();
        
        SQLiteDatabase db = null;
        
        synchronized(helper) {
            try {
                db = helper.getReadableDatabase();

                cursor = db.query(table, // pass the table name
                        null,    // pass the cols to return
                        whereClause,    // pass the where clause
                        whereArgs,    // pass the where clause parameters
                        null,    // pass any group by
                        null,    // pass any having
                        null,    // pass any order by
                        null);   // pass limit

                readAllRows(cursor, dataList, class1);
            } catch(Exception e) {
                BrowserUtils.logToFile();
            } finally {
                closeResources(cursor, db);
            }
        }       
       
        return dataList;
    }
    
    public ArrayList queryColumns(String table, String [] columns, 
                Class class1) {
        Cursor cursor = null;
        ArrayList dataList = new ArrayList();
        
        SQLiteDatabase db = null;
        
        synchronized(helper) {
            try {
                db = helper.getReadableDatabase();

                cursor = db.query(table, // pass the table name
                        columns,    // pass the cols to return
                        null,    // pass the where clause
                        null,    // pass the where clause parameters
                        null,    // pass any group by
                        null,    // pass any having
                        null,    // pass any order by
                        null);   // pass limit

                readAllRows(cursor, dataList, class1);
            } catch(Exception e) {
                BrowserUtils.logToFile();
            } finally {
                closeResources(cursor, db);
            }
        }       
       
        return dataList;
    }
    
    
    public ArrayList<String> queryDistinctStrings(String table, String[] columns, String orderBy) {
        Cursor cursor = null;
        ArrayList<String> dataList = new ArrayList<String>();
        SQLiteDatabase db = null;
        synchronized(helper) {
            try {
                db = helper.getReadableDatabase();
                cursor = db.query(table, // pass the table name
                        columns,    // pass the cols to return
                        null,    // pass the where clause
                        null,    // pass the where clause parameters
                        null,    // pass any group by
                        null,    // pass any having
                        orderBy,    // pass any order by
                        null);   // pass limit

                // read from cursor		
                int rows = cursor.getCount();
                cursor.moveToFirst();

                for(int i = 0; i < rows; i++) {
                        // Only column 0 is read. The query sets no distinct flag, so repeated
                        // values come back once per row.
                        dataList.add(cursor.getString(0));
                        cursor.moveToNext();
                }

            } catch(Exception e) {
                BrowserUtils.logToFile();
            } finally {
                closeResources(cursor, db);
            }
        }
     
        return dataList;
    }        
    
	public ArrayList<String> queryStrings(String table, String[] columns, String selection, String[] selectionArgs, String orderBy) {
        Cursor cursor = null;
        ArrayList<String> dataList = new ArrayList<String>();
        SQLiteDatabase db = null;
        synchronized(helper) {
            try {
                db = helper.getReadableDatabase();
                cursor = db.query(table, // pass the table name
                        columns,    // pass the cols to return
                        selection,    // pass the where clause
                        selectionArgs,    // pass the where clause parameters
                        null,    // pass any group by
                        null,    // pass any having
                        orderBy,    // pass any order by
                        null);   // pass limit

                // read from cursor		
                int rows = cursor.getCount();
                cursor.moveToFirst();

                for(int i = 0; i < rows; i++) {
                        // Only the first requested column is collected, one string per row, in
                        // orderBy order.
                        dataList.add(cursor.getString(0));
                        cursor.moveToNext();
                }
 
            } catch(Exception e) {
                BrowserUtils.logToFile();
            } finally {
                closeResources(cursor, db);
            }
        }    
        return dataList;
    }    
	
	
	/**
	 * Does a query on a database
	 * 
	 * @param selection - A filter declaring which rows to return, formatted as an SQL WHERE clause (excluding the WHERE itself).
	 *                    e.g. WHERE_USER_IS_9 = "user_id = ?"
	 * @param selectionArgs - You may include ?s in selection, which will be replaced by
     *                    the values from selectionArgs, in order that they appear 
     *                    in the selection.  The values will be bound as Strings.
     *                    e.g. { "9" }
     * @param orderBy - How to order the rows, formatted as an SQL ORDER BY clause (excluding the ORDER BY itself). 
	 *                    e.g. "_ID DESC"       
     * @param limit - Limits the number of rows returned, formatted as a LIMIT clause.
	 * @return ArrayList of Models  
	 * 
	 */
    public ArrayList queryFull(String table, String[] columns, String selection,
            String[] selectionArgs, String orderBy, String limit, Class class1) {
        Cursor cursor = null;
        ArrayList dataList = new ArrayList();
        SQLiteDatabase db = null;
        synchronized(helper) {

            try {
                db = helper.getReadableDatabase();
                cursor = db.query(table, // pass the table name
                        columns,    // pass the cols to return
                        selection,    // pass the where clause
                        selectionArgs,    // pass the where clause parameters
                        null,    // pass any group by
                        null,    // pass any having
                        orderBy,    // pass any order by
                        limit);   // pass limit

                readAllRows(cursor, dataList, class1);
            } catch(Exception e) {
                BrowserUtils.logToFile();
            } finally {
                closeResources(cursor, db);
            }
        }
       
        return dataList;
    }
    
    public int count2(String table, String selection,
            String[] selectionArgs) {
        
        SQLiteDatabase db = null;
        int count;
        Cursor cursor = null;
        
        synchronized(helper) {
        try {
            db = helper.getReadableDatabase();

            cursor = db.query(
                    table,           // pass the table name
                    new String[] {"count(id)"},    // pass the cols to return
                    selection,    // pass the where clause
                    selectionArgs,    // pass the where clause parameters
                    null,    // pass any group by
                    null,    // pass any having
                    null,    // pass any order by
                    null);   // pass limit
                   
            // A count(id) query always yields exactly one row. count(id) counts only rows whose id
            // is not null.
            cursor.moveToFirst();
            count = cursor.getInt(0);
        } catch(Exception e) {
            // -1 separates a failed query from a real count of 0. The finally block still closes
            // the cursor and database.
            return -1;
        } finally {
            closeResources(cursor, db);
        }
        }
        
        return count;
    }
    
    public ArrayList rawQueryModels(String sql, String [] selectionArgs, 
                Class class1) {
        Cursor cursor = null;
        ArrayList dataList = new ArrayList();
        SQLiteDatabase db = null;
        synchronized(helper) {
            
            try {
                db = helper.getReadableDatabase();
                // The ? placeholders in sql are bound in order from selectionArgs. Result columns
                // must still match public fields of class1.
                cursor = db.rawQuery(sql, selectionArgs);

                readAllRows(cursor, dataList, class1);
            } catch(Exception e) {
                BrowserUtils.logToFile();
            } finally {
                closeResources(cursor, db);
            }
        }
       
        return dataList;    
    }
    
}
