/*
 * Converts images between Bitmap objects, Base64 text and PNG files in the app's private storage.
 * Decoding and encoding both go through Base64Util. The two save methods decode Base64 text and
 * write the resulting bytes to "<dir>/<imageName>.png" without checking that the bytes are image
 * data. The class reads AppState.currentActivity when it is first loaded, so an activity must
 * already be recorded there before any method of this class is called.
 */
package com.belrerio.android.browser.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.belrerio.android.browser.appcontext.AppState;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * @description 图片转换等操作的工具类
 */
public final class ImageFileUtil
{
    /**
     * Resolved once, at class initialisation, through the application context. getDir creates the
     * private "searchEngineImage" directory if it does not exist yet, and every later saveImage
     * call writes into this fixed path.
     */
    private static final String cachePath =  (AppState.currentActivity).getApplicationContext().getDir("searchEngineImage", Context.MODE_PRIVATE).getAbsolutePath();

    /**
     * 把一个Base64的字符串转换成Bitmap
     * @param str Base64编码图片内容
     * @return Bitmap图片对象
     */
    public static Bitmap decodeBitmap(String str)
    {
        // Stays null when Base64Util.decode throws. BitmapFactory also returns null for bytes it
        // cannot decode, so callers must null-check the result.
        Bitmap bitmap = null;
        try
        {
            byte[] data = Base64Util.decode(str);
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 把一个Bitmap对象转换成Base64的字符串
     * @param img 图片对象
     * @return Base64编码图片内容
     */
    public static String encodeBitmap(Bitmap img)
    {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect. The whole image is
        // encoded into the in-memory stream before it is turned into text.
        img.compress(Bitmap.CompressFormat.PNG, 100, os);
        return Base64Util.encode(os.toByteArray());
    }

    /**
     * 把一个Base64的字符串解码并保存成图片文件
     * @param base64String Base64编码图片内容
     * @param imageName 图片文件名（不含扩展名）
     * @return 图片的绝对路径，失败时为空字符串
     */     
    public static String saveImage(String base64String, String imageName)
    {    
        // Null input yields the empty string, which is the same value the catch block returns on
        // any failure.
        if(base64String == null)
        {
            return "";
        }
        String fileName = null;
        FileOutputStream fos = null;    
        try
        {    
            //进行Base64解码    
            byte[] decodeByte = Base64Util.decode(base64String);   

            for(int i = 0; i < decodeByte.length; ++i)
            {    
                if(decodeByte[i] < 0)
                {    
                    decodeByte[i] += 256;   
                }   
            }   
            //获取路径 
            fileName = cachePath + "/" + imageName + ".png";  
            //写出文件 
            fos = new FileOutputStream(fileName);
            // FileOutputStream truncates an existing file of the same name, so saving twice under
            // one imageName replaces the earlier image.
            fos.write(decodeByte);    
            fos.flush();    
            BrowserUtils.noOp();
        }
        catch(Exception e)
        {
            BrowserUtils.noOp();
            // Returning here still runs the finally block, which closes the stream if it was
            // opened.
            return "";
        }
        finally
        {
            if(fos != null)
            {
                try
                {
                    fos.close();
                }
                catch (IOException e)
                {
                    // A failure to close is swallowed, and the path built above is still returned.
                    BrowserUtils.noOp();
                }
            }
        }    
        return fileName;    
    }

    
    /**
     * 把一个Base64的字符串解码并保存成指定目录下的图片文件
     * @param fileDir 目录名，为空时使用"searchEngineImage"
     * @param base64String Base64编码图片内容
     * @param imageName 图片文件名（不含扩展名）
     * @return 图片的绝对路径，失败时为空字符串
     */
    public static String saveImageToDir(String fileDir, String base64String, String imageName)
    {
        if(base64String == null)
        {
            return "";
        }
        // A null or empty directory name falls back to the same directory that cachePath uses, so
        // the result then matches saveImage.
        if(fileDir == null || "".equals(fileDir))
        {
            fileDir = "searchEngineImage";
        }
        String fileName = null;
        FileOutputStream fos = null;
        try
        {
            //进行Base64解码    
            byte[] decodeByte = Base64Util.decode(base64String);   
    
            for(int i=0;i<decodeByte.length;++i)
            {    
                if(decodeByte[i]<0)
                {    
                    decodeByte[i]+=256;   
                }   
            }

            // Unlike saveImage, the directory is resolved on every call. If
            // AppState.currentActivity is null at this point, the NullPointerException is caught
            // below and the method returns the empty string.
            String dirPath =  (AppState.currentActivity).getApplicationContext().getDir(fileDir, Context.MODE_PRIVATE).getAbsolutePath();
            fileName = dirPath + "/" + imageName + ".png";  
            fos = new FileOutputStream(fileName); 
            fos.write(decodeByte);
            fos.flush();
            BrowserUtils.noOp();
        }
        catch(Exception e)
        {
            BrowserUtils.noOp();
            return "";
        }
        finally
        {
            if(fos != null)
            {
                try
                {
                    fos.close();
                }
                catch (IOException e)
                {
                    BrowserUtils.noOp();
                }
            }
        }    
        return fileName;
    }
}
