/*
 * Java-serializes objects to files in an app-private directory obtained from the current
 * activity's application context, and reads them back. Each path is the getDir directory path with
 * a suffix appended directly, so the suffix must begin with "/". Every failure is swallowed:
 * saveObject silently writes nothing, loadObject returns null, and the two typed loaders fall back
 * to a new empty map. The typed loaders read fixed files in the "pvcountext" directory,
 * "/pvcount.serialize" as a CountingMap and "/pvstats.serialize" as a CountingHashMap.
 */
package com.belrerio.android.browser.service.storage;

import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.ui.home.homeattentionclient.CountingHashMap;
import com.belrerio.android.browser.util.BrowserUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public final class FileStore
{
  /**
   * Writes paramObject to the file paramString2 inside directory paramString1, replacing any
   * earlier contents; for example "pvcountext" and "/pvcount.serialize" give the file read by
   * loadCountMap.
   */
  public static void saveObject(Object paramObject, String paramString1, String paramString2)
  {
    // getDir with mode 0 creates the directory if needed; no separator is added, so a suffix
    // without a leading "/" would land beside the directory instead of inside it.
    String str = AppState.currentActivity.getApplicationContext().getDir(paramString1, 0).getAbsolutePath() + paramString2;
    ObjectOutputStream localObjectOutputStream = null;
    FileOutputStream localFileOutputStream = null;
    try
    {
      File localFile = new File(str);
      if (!localFile.exists())
        localFile.createNewFile();
      localFileOutputStream = new FileOutputStream(str);
      localObjectOutputStream = new ObjectOutputStream(localFileOutputStream);
      localObjectOutputStream.writeObject(paramObject);
      // Pushes the object stream's buffered bytes to the file before the finally block closes it.
      localObjectOutputStream.flush();
      // The return still runs the finally block, so both streams are closed on success as well.
      return;
    }
    catch (Exception localException)
    {
      // Any failure, such as an IOException or a NotSerializableException from a member of the
      // object graph, is dropped, and the caller cannot tell the save failed.
      BrowserUtils.noOp();
    }
    finally
    {
      // The object stream is closed first and the file stream separately, so the file is still
      // closed when opening the object stream failed after the file was opened.
      if (localObjectOutputStream != null)
        try
        {
          localObjectOutputStream.close();
        }
        catch (IOException localIOException2)
        {
          BrowserUtils.noOp();
        }
      if (localFileOutputStream != null)
        try
        {
          localFileOutputStream.close();
        }
        catch (IOException localIOException3)
        {
          BrowserUtils.noOp();
        }
    }
  }

  /**
   * Returns the deserialized object, or null when the file is absent, cannot be read, or holds a
   * class that cannot be loaded.
   */
  public static Object loadObject(String paramString1, String paramString2)
  {
    Object localObject1 = null;
    String str = AppState.currentActivity.getApplicationContext().getDir(paramString1, 0).getAbsolutePath() + paramString2;
    File localFile = new File(str);
    if (localFile.exists())
    {
      ObjectInputStream localObjectInputStream = null;
      FileInputStream localFileInputStream = null;
      try
      {
        localFileInputStream = new FileInputStream(str);
        localObjectInputStream = new ObjectInputStream(localFileInputStream);
        Object localObject3 = localObjectInputStream.readObject();
        localObject1 = localObject3;
        // Returning inside try still closes both streams in finally.
        return localObject1;
      }
      catch (Exception localException)
      {
        BrowserUtils.noOp();
      }
      finally
      {
        if (localObjectInputStream != null)
          try
          {
            localObjectInputStream.close();
          }
          catch (IOException localIOException2)
          {
            BrowserUtils.noOp();
          }
        if (localFileInputStream != null)
          try
          {
            localFileInputStream.close();
          }
          catch (IOException localIOException3)
          {
            BrowserUtils.noOp();
          }
      }
    }
    return localObject1;
  }

  /**
   * Loads the page-count map; it never returns null, so callers can count into the result straight
   * away.
   */
  public static CountingMap loadCountMap()
  {
    CountingMap localObject1 = null;
    String str = AppState.currentActivity.getApplicationContext().getDir("pvcountext", 0).getAbsolutePath() + "/pvcount.serialize";
    File localFile = new File(str);
    if (localFile.exists())
    {
      ObjectInputStream localObjectInputStream = null;
      FileInputStream localFileInputStream = null;
      try
      {
        localFileInputStream = new FileInputStream(str);
        localObjectInputStream = new ObjectInputStream(localFileInputStream);
        // A file holding some other type throws ClassCastException here, which is caught, so the
        // caller receives an empty map.
        CountingMap localCountingMap = (CountingMap)localObjectInputStream.readObject();
        localObject1 = localCountingMap;
      }
      catch (Exception localException)
      {
        BrowserUtils.noOp();
      }
      finally
      {
        if (localObjectInputStream != null)
          try
          {
            localObjectInputStream.close();
          }
          catch (IOException localIOException2)
          {
            BrowserUtils.noOp();
          }
        if (localFileInputStream != null)
          try
          {
            localFileInputStream.close();
          }
          catch (IOException localIOException3)
          {
            BrowserUtils.noOp();
          }
      }
    }
    // a missing or unreadable file yields an empty map
    return localObject1 == null ? new CountingMap() : localObject1;
  }

  /**
   * Same steps as loadCountMap for the stats file; a wrong type, a corrupt stream or a missing
   * file all yield a new empty CountingHashMap.
   */
  public static CountingHashMap loadStatsMap()
  {
    CountingHashMap localObject1 = null;
    String str = AppState.currentActivity.getApplicationContext().getDir("pvcountext", 0).getAbsolutePath() + "/pvstats.serialize";
    File localFile = new File(str);
    if (localFile.exists())
    {
      ObjectInputStream localObjectInputStream = null;
      FileInputStream localFileInputStream = null;
      try
      {
        localFileInputStream = new FileInputStream(str);
        localObjectInputStream = new ObjectInputStream(localFileInputStream);
        CountingHashMap localCountingHashMap = (CountingHashMap)localObjectInputStream.readObject();
        localObject1 = localCountingHashMap;
      }
      catch (Exception localException)
      {
        BrowserUtils.noOp();
      }
      finally
      {
        if (localObjectInputStream != null)
          try
          {
            localObjectInputStream.close();
          }
          catch (IOException localIOException2)
          {
            BrowserUtils.noOp();
          }
        if (localFileInputStream != null)
          try
          {
            localFileInputStream.close();
          }
          catch (IOException localIOException3)
          {
            BrowserUtils.noOp();
          }
      }
    }
    return localObject1 == null ? new CountingHashMap() : localObject1;
  }
}
