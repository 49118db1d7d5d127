/*
 * Keeps the browser's SQLite database "HWBrowser.db" through a lazily created singleton whose
 * schema version comes from a system config map. The insert, delete and update wrappers each open
 * a writable handle, run one statement and close it, returning -1 when an exception is caught. On
 * first creation, onCreate builds every table and seeds default rows in one transaction. On a
 * version change in either direction, onUpgrade adds configured columns, rebuilds the tables
 * listed for update and then drops the listed tables. The static updateTables string is shared
 * with insertDefaultRows and grows in createTable, and onUpgrade must fill existingTables before
 * createTable runs.
 */
package com.belrerio.android.browser.service.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.service.storage.FileStorage;
import com.belrerio.android.browser.util.BrowserUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

public final class DatabaseHelper extends SQLiteOpenHelper {
  private static DatabaseHelper instance;
  /**
   * Loaded once when the class loads; the keys read are database_version, update_tables,
   * addcolumns and drop_tables.
   */
  private static final HashMap configs = FileStorage.loadSystemMap();
  /**
   * SQLiteOpenHelper compares this with the stored version to choose onCreate, onUpgrade or
   * onDowngrade.
   */
  private static final int databaseVersion = BrowserUtils.parseIntOrDefault((String)configs.get("database_version"));
  
  /**
   * Comma-separated table names whose default rows may be inserted during an upgrade; it is static
   * so the static insertDefaultRows can read it.
   */
  private static String updateTables = "";
  /**
   * Comma-joined names read from sqlite_master, captured at the start of onUpgrade.
   */
  private String existingTables = "";

  /**
   * The first call needs AppState.currentActivity set, because the constructor takes its
   * application context.
   */
  public static DatabaseHelper getInstance() {
    if (instance == null) instance = new DatabaseHelper();
    return instance;
  }

  private DatabaseHelper() {
    super(AppState.currentActivity.getApplicationContext(), "HWBrowser.db", null, databaseVersion);
  }

  //insert a row into table
  public final synchronized long insertRow(String table, ContentValues values) {
    SQLiteDatabase database = null;
    try {
      database = getWritableDatabase();
      // The finally block closes the handle even after this return; any caught exception ends in
      // the -1 below.
      return database.insert(table, null, values);
    } catch (Exception e) {
    } finally {
      closeDatabase(database);
    }
    return -1;
  }

  public final int deleteRows(String table, String whereClause, String[] whereArgs) {
    SQLiteDatabase db = null;
    try {
      db = getWritableDatabase();
      // Returns the number of deleted rows, or -1 if opening or deleting throws.
      return db.delete(table, whereClause, whereArgs);
    } catch (Exception e) {
    } finally {
      DatabaseHelper.closeDatabase(db);
    }
    return -1;
  }

  public final int updateRows(String table, ContentValues values, String whereClause, String[] whereArgs) {
    SQLiteDatabase db = null;
    try {
      db = getWritableDatabase();
      // Returns the number of changed rows, or -1 if opening or updating throws.
      return db.update(table, values, whereClause, whereArgs);
    } catch (Exception e) {
    } finally {
      DatabaseHelper.closeDatabase(db);
    }
    return -1;
  }

  //create tables when the database is created
  @Override
  public final void onCreate(SQLiteDatabase db) {
    // If createAllTables throws, setTransactionSuccessful is skipped and endTransaction rolls back
    // every table.
    db.beginTransaction();
    try {
      createAllTables(db);
      try {
        // Seeding errors are swallowed here so the created tables still commit; with upgrading
        // false every init row is inserted.
        insertDefaultRows(db, false);
      } catch (Exception e) {
      }
      db.setTransactionSuccessful();
    } catch (Exception e) {
    } finally {
      db.endTransaction();
    }

  }

  @Override
  public final void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // Reuses the upgrade steps, so a lower configured version applies the same config-driven
    // changes instead of SQLiteOpenHelper's default downgrade handling.
    onUpgrade(db, oldVersion, newVersion);
  }

  //add configured columns, recreate the tables listed for update and drop the listed tables
  @Override
  public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    updateTables = ((String)configs.get("update_tables"));
	// Taken before any table is created, so createTable can tell which tables are new.
	this.existingTables = getTableNames(db);
	{
	  // Entries are separated by ';', e.g. "TB_History(inputFlag)": index is 10, tableName becomes
	  // "TB_History" and statement becomes "inputFlag".
	  String str = ((String)configs.get("addcolumns"));
      if ((str != null) && (!"".equals(str.trim()))) {
	    String[] strs = str.split(";");
		for (String str2 : strs) {
		  // format: tableName(col1,col2,...)
		  int index = str2.indexOf('(');
		  
		  String tableName = str2.substring(0, index);
		  String statement = str2.substring(index + 1, str2.length() - 1);
		  String[] cols = statement.split(",");
		  for (String col : cols) {
            // Columns are added only to tables already present; absent tables get their full
            // column list later from createAllTables.
            if (this.existingTables.contains(tableName)) {
		      Cursor cursor = null;
		      try {
                // The query is run only to read the table's current column names.
                cursor = db.query(tableName, null, null, null, null, null, null);
                String[] colnames = cursor.getColumnNames();
    	        boolean hasCol = false;
		        for(String name: colnames) {
	              if(name.equals(col)) {
		            hasCol = true;
		            break;
	              }
		        }
		        if(!hasCol) {
		          // New columns are text, except logo, which is blob, matching the types
		          // createTable uses.
		          String addStatement = "alter table " + tableName + " add column " + col + " text" + ";";
		          if("logo".equals(col)) {
		            addStatement = "alter table " + tableName + " add column " + col + " blob" + ";";
		          } 
		          db.execSQL(addStatement);
		        }
		      }
              catch (Exception e) {
		        // A failure on one column is swallowed, and the loop goes on to the next column.
		        e.getMessage();
                BrowserUtils.noOp();
			  }
              finally {
                if (cursor != null) {
                  cursor.close();
                }
              }
            }
		  }
		  // Only the first listed column is checked, and the flag is set whether or not a column
		  // was actually added.
		  if("TB_QuickLink".equals(tableName) && ("count".equals(cols[0]) || "defaultCount".equals(cols[0]))) {
			AppState.isNotificationShown = true;
		  }
        }
	  }
	}
	// Listed tables are dropped, every table is recreated, and only rows for tables named in
	// updateTables are seeded; any exception rolls back the whole rebuild.
	if (updateTables != null && !"".equals(updateTables.trim())) {
      db.beginTransaction();
      try {
        String[] list = updateTables.split(",");
        for (String table : list) {
          db.execSQL("drop table if exists " + table);
        }
          createAllTables(db);
          insertDefaultRows(db, true);
		  db.setTransactionSuccessful();
      } catch (Exception e) {
      } finally {
        db.endTransaction();
      }
	}
	// Runs last and outside the transaction, so a table that is both rebuilt and listed here ends
	// up dropped.
	dropTables(db, ((String)configs.get("drop_tables")));
  }

  private synchronized void dropTable(SQLiteDatabase db, String table) {
    try {
      // Uses the caller's handle during an upgrade, and otherwise opens a writable one.
      db = (db == null ? getWritableDatabase() : db);
      db.execSQL("drop table if exists " + table);
    } catch (Exception e) {
      e.getMessage();
      BrowserUtils.noOp();
    }
  }

  private void dropTables(SQLiteDatabase db, String dropTables) {
    if ((dropTables == null) || ("".equals(dropTables.trim()))) return;
    // "TB_A,TB_B" drops two tables, one at a time; each dropTable swallows its own errors, so one
    // failure does not stop the rest.
    String[] dropList = dropTables.split(",");
    if ((dropList == null) || (dropList.length <= 0)) return;
    try {
      for (int i = 0; i < dropList.length; i++)
        dropTable(db, dropList[i]);        
    } catch (Exception e) {
      e.getMessage();
      BrowserUtils.noOp();
    }
  }

  private void createTable(SQLiteDatabase db, String tableName, String[] colums) {
    // Tables missing from the snapshot are appended so that insertDefaultRows seeds them during an
    // upgrade; in onCreate the snapshot is empty, so every table is appended.
    if (this.existingTables.indexOf(tableName) == -1) {
      updateTables = updateTables + "," + tableName; 
    }
    // For TB_Search this builds "create table if not exists TB_Search(id Integer  primary key
    // autoincrement,keyword text,time text)"; existing tables keep their rows and schema.
    StringBuffer statement = new StringBuffer(170);
    statement.append("create table if not exists ")
    .append(tableName)
    .append('(')
    .append("id").append(" Integer  primary key autoincrement").append(',');
    for (String column : colums) {
      statement.append(column);
      if(column.equals("logo")) {
        statement.append(" blob");
      } else {
      statement.append(" text");}
      statement.append(',');
    }
    statement.append("time").append(" text")
    .append(')');
    db.execSQL(statement.toString());
  }

  private static void insertDefaultRows(SQLiteDatabase db, boolean upgrading) {
    // Each entry is a '#'-separated string such as "table~TB_Search#keyword~news", which inserts
    // keyword "news" into TB_Search.
    List defaults = FileStorage.readDatabaseInitList();
    StringBuffer tableName = new StringBuffer();
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    ContentValues cv = new ContentValues();
    try {
      int defaultsSize = defaults.size();
      for (int i = 0; i < defaultsSize; i++) {
        // tableName is not cleared between entries, so an entry without a table piece goes to the
        // previous entry's table.
        String[] dataArr = ((String)defaults.get(i)).split("#");
        cv.clear();
        for (String dataRow : dataArr){
          parseValue(tableName, bos, cv, dataRow);
        }
        // When upgrading, rows are inserted only for tables named in updateTables; any exception
        // stops the remaining entries.
        if (!(upgrading) || (updateTables.indexOf(tableName.toString()) != -1)) 
        db.insert(tableName.toString(), null, cv);
      }
    } catch (Exception e) {
    } finally {
      try {
        bos.close();
      } catch (IOException e) {
      }
    }
  }

  // each entry is "key~value"; a "table~name" entry selects the target table
  private static void parseValue(StringBuffer tableName, ByteArrayOutputStream bos, ContentValues cv, String dataRow)
    throws IOException {
    // Pieces without '~' are ignored, and the table test checks the piece's prefix rather than its
    // key.
    int index = dataRow.indexOf("~");
    if (index != -1) {
      if (dataRow.startsWith("table")) {
        tableName.delete(0, tableName.length());
        tableName.append(dataRow.substring(index + 1).trim());
      } else if (dataRow.substring(0, index).trim().equals("logo")) {
        String imgName = dataRow.substring(index + 1).trim();
        // A logo value is an asset file name under dbimage/, read byte by byte and stored as a
        // blob.
        InputStream in = AppState.currentActivity.getApplicationContext().getAssets().open("dbimage/" + imgName);
        // Reset so bytes from an earlier logo are not carried into this one.
        bos.reset();
        for (int j = in.read(); j != -1; j = in.read()) {
          bos.write(j);
        }
        cv.put("logo", bos.toByteArray());
        in.close();
        return;
      } else {
        cv.put(dataRow.substring(0, index).trim(), dataRow.substring(index + 1).trim());
      }
    }
  }
  
  public static void closeDatabase(SQLiteDatabase database) {
    // Closes only a handle that exists and is still open, so a null from a failed open is
    // harmless.
    if ((database != null) && (database.isOpen()))
        database.close();
  }

  /**
   * Every column named logo is created as blob and all others as text, and each table also gets
   * the id and time columns.
   */
  private void createAllTables(SQLiteDatabase database) {
    createTable(database, "TB_Setting", new String[] { "settingDefaultValue", "settingName", "settingType",
      "settingValue", "settingValueDisplay", "settingNameDisplay" });
    createTable(database, "TB_Bookmark", new String[] { "isDir", "name", "parentId", "rank", "url", "logo" });
    createTable(database, "TB_UnclosedPage", new String[] { "title", "url", "logopath" });
    createTable(database, "TB_Frequently", new String[] { "count", "title", "url", "logo", "countForQuickLink",
      "timeForQuickLink" });
    createTable(database, "TB_History", new String[] { "sourceFlag", "title", "url", "inputFlag" });
    createTable(database, "TB_DownloadItem", new String[] { "downUrl", "length", "name", "src", "status", "referer",
      "killStatus", "virusUrl", "playStatus", "blocks" });
    createTable(database, "TB_Search", new String[] { "keyword" });
    createTable(database, "TB_ReadModel", new String[] { "title", "url", "fileInSDCard", "pageFileName", "bookName",
      "chaptersName", "currentPageName", "chapterIndex", "pageIndex", "nextPage", "nextChapters", "previousPage",
      "previousChapters", "lastRead" });
    createTable(database, "TB_QuickLink", new String[] { "title", "logo", "logopath", "url", "position", "isDefault",
      "userFix", "isDeleted", "count", "defaultCount" });
    createTable(database, "TB_laterView", new String[] {"url", "title", "rank"});
    createTable(database, "TB_AttentionColumn", new String[]{"columnWebId" , "columnTitle" ,"columnImageTime" ,"columnImageUrl" , 
            "logo" ,"columnAction" ,"columnType" ,"columnOrder" ,"hasFocused" ,"mainMenu" ,"menuImageUrl" ,"menuLogo", "timeStamp"});
    createTable(database, "TB_AttentionList", new String[]{ "articleId" ,"articleTitle" , "articleTime" ,
          "articleAbstract" ,"articleImageUrl" , "logo" ,"articleUrl" ,"articleLink" ,"flagID" ,"columnType" ,"columnWebId"});
    createTable(database, "TB_AttentionMore", new String[]{"mainMenu" ,"columnTitle" ,"columnImageUrl" ,
    "logo" ,"hasFocused" ,"columnWebId" ,"columnType" ,"menuImageUrl" ,"menuLogo" });
    createTable(database, "TB_AttentionAlbum", new String[] { "columnWebId", "albumId", "base", "src", "press", "logoPath", "logo"} );
    
    createTable(database, "TB_AttentionCollect", new String[]{"collectId", "articleId" ,"articleTitle" , "articleTime" ,
          "articleAbstract" ,"articleImageUrl" , "logo" ,"articleUrl" ,"articleLink" ,"flagID" ,"columnType" ,"columnWebId"});
    //TB_AppCenter
    createTable(database,"TB_AppCenter",new String[]{"aId","title","style","iconUrl","linkUrl","x","y","updateInfo","weights","logopath","count","timestamp" });
  }
  
  private static String getTableNames(SQLiteDatabase db) {
	Cursor cursor = null;
	StringBuffer sb = new StringBuffer();
    try {
      String[] columns = {"name"};
      // sqlite_master lists every schema object, so the result can hold names of indexes as well
      // as tables.
      cursor = db.query("sqlite_master", columns, null, null, null, null, null);
      int count = cursor.getCount();
      cursor.moveToFirst();
      for(int i = 0; i < count; i++) {
        String value = cursor.getString(0);
        sb.append(value);
        sb.append(',');
        cursor.moveToNext();
      }
    }
    catch (Exception localException) {
    }
    finally {
	  if (cursor != null) 
		cursor.close();
    }
    // The result ends with a trailing comma, e.g. "TB_Setting,TB_Bookmark,", and is empty if the
    // query throws.
    return sb.toString();
  }
  
}
