/*
 * Static helpers for bitmap decoding, per-user image cache folders on external storage, and
 * whole-file reads, writes and recursive deletes. getFilePahtByUrl builds a path from
 * getCacheFilePath plus the hex of the URL's bytes, so that path lies inside the folder
 * newCacheFile creates for the same user. Most I/O failures are printed and swallowed, leaving a
 * null result, a partial byte array or a partial file rather than an exception.
 */
package com.minetia.tasklabels.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import com.meltavia.tasklabels.Preferences.Preferences;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.http.util.EncodingUtils;

public class FileUtil
{
	
	/**
	 * 图片处理 获取图片缩略图
	 * @param width 宽
	 * @param height 高
	 */
	public static Bitmap getBitmapByFile(int width , int height, String _filepath)
	{
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass decodes bounds only: decodeFile fills outWidth and outHeight without
		// allocating pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(_filepath, opts);
		
				// Get original width and height
		 int originalWidth = opts.outWidth;
		 int originalHeight = opts.outHeight;
		// Caculate ratio of height and weight
		 int widthRatio = (int)Math.ceil(originalWidth/(float)width);
		 // Both ratios round up; for example, a 1000x600 image with a 300x300 target gives
		 // ceil(3.33)=4 and ceil(2.0)=2.
		 int heightRatio = (int)Math.ceil(originalHeight/(float)height);
						// If both of the ratios are greater than 1, one of the sides of the image is greater
			// than the screen
		if(widthRatio > 1 && heightRatio > 1){
				 // Sampling applies only when both sides exceed the target, and the larger ratio
				 // wins, so the example gets inSampleSize 4 and decodes at 250x150; if only one
				 // side is too big, the image is decoded at full size.
				 if(widthRatio > heightRatio){
					 opts.inSampleSize = widthRatio;
				}else{
						 opts.inSampleSize = heightRatio;
					}
			}
		// The second pass decodes the pixels with the chosen sample size.
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(_filepath, opts);
	}
	
	
	
	public static Bitmap getBitmapByFile(String _filepath)
	{
		return BitmapFactory.decodeFile(_filepath);
	}
	
	/*
	 * @param is   InputStream 输入流
	 * @param filePath   保存文件的地址
	 */
	public static void newBitmapFileByInputStream(InputStream is , String filepath)
	{
		FileOutputStream out = null;
		// The whole stream is read into memory and closed before the file is opened; createNewFile
		// keeps an existing file, and FileOutputStream then overwrites it from the start.
		byte[] data = readInputStream(is);
		File imageFile = new File(filepath);
		try
		{
			imageFile.createNewFile();
			out = new FileOutputStream(imageFile);
			out.write(data);
		} catch (IOException e )
		{
			e.printStackTrace();
		} finally
		{
			try
			{
				if(out != null)
					out.close();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	
	/*
	 *@param inStream 将输入流 转成 byte数组
	 */
	public static byte[] readInputStream(InputStream inStream)
	{
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		// Copies in 1024-byte chunks; after a read error, the bytes read so far are still
		// returned.
		byte[] buffer = new byte[1024];
		int len = 0;
		try
		{
			while( (len=inStream.read(buffer)) != -1)
			{
				outStream.write(buffer,0,len);
			}
		} catch (IOException e)
		{
			e.printStackTrace();
		}finally
		{
			if(inStream != null)
			{
				try
				{
					inStream.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		return outStream.toByteArray();
	}
	
	
	
	/**
	 * 创建缓存文件夹
	 * @param p
	 */
	public static File newCacheFile(Properties p){
		// LUtil.setString picks one of the two folder names; a missing Username property puts the
		// text null into the path, and the mkdirs result is ignored.
		File file = new File(Environment.getExternalStorageDirectory(),LUtil.setString("/Tasklabels/contact_photo", "/Bijibao/contact_photo") + "/" + p.getProperty("Username"));
		if (!file.exists()) 
		{
			file.mkdirs();
		}
		return file;
	}
	
	
	/**
	 * 创建缓存文件夹
	 * @param config
	 */
	public static File newCacheFile(Preferences config){
		File file = new File(Environment.getExternalStorageDirectory(),LUtil.setString("/Tasklabels/contact_photo", "/Bijibao/contact_photo") + "/" + config.getUsername());
		if (!file.exists()) 
		{
			file.mkdirs();
		}
		return file;
	}
	
	/**
	 * 获得缓存文件夹路径
	 * @param p
	 */
	public static String getCacheFilePath(Properties p){
		// Gives the same path newCacheFile builds, but as a string and without creating the
		// folder.
		return Environment.getExternalStorageDirectory() + LUtil.setString("/Tasklabels/contact_photo", "/Bijibao/contact_photo") + "/" + p.getProperty("Username");
	}
	
	/**
	 * 获得缓存文件夹路径
	 * @param config
	 */
	public static String getCacheFilePath(Preferences config){
		return Environment.getExternalStorageDirectory() + LUtil.setString("/Tasklabels/contact_photo", "/Bijibao/contact_photo") + "/" + config.getUsername();
	}
	
	/**
	 * 获得保存图片的地址
	 * @param url
	 * @param p
	 */
	public static String getFilePahtByUrl(String url , Properties p){
		// Each byte becomes two lowercase hex digits, so "ab" (0x61 0x62) becomes "6162"; getBytes
		// uses the platform default charset.
		byte[] data = url.getBytes();
		StringBuilder result = new StringBuilder(data.length * 2);
		for (byte b : data) {
			result.append(Character.forDigit( (b >>> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
		}
	    // The hex form of the url, with ".jpg" appended, is used as the file name under the
	    // per-user cache folder.
	    String filepath = getCacheFilePath(p)+"/"+result + ".jpg";
	    Log.e("getFilePahtByUrl", "filePath ---->" + filepath);
	    return filepath;
	} 
	
	/**
	 * 获得保存图片的地址
	 * @param url
	 * @param config
	 */
	public static String getFilePahtByUrl(String url , Preferences config){
		// Uses the same hex naming as the Properties overload, placed under the Preferences user's
		// folder.
		byte[] data = url.getBytes();
		StringBuilder result = new StringBuilder(data.length * 2);
		for (byte b : data) {
			result.append(Character.forDigit( (b >>> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
		}
	    String filepath = getCacheFilePath(config)+"/"+result + ".jpg";
	    Log.e("getFilePahtByUrl", "filePath ---->" + filepath);
	    return filepath;
	} 
	/*
	 * 删除文件
	 */
	public static boolean deleteFile(String filePath){
		boolean isDelete = false ;
    	File file = new File(filePath);
    	if (file.exists()) {
    		if(file.isDirectory()) {
    			final String[] files = file.list();
				final int fileLength = files.length;
				// Children are deleted depth first; the first child that fails stops the walk and
				// returns false, leaving the remaining children and the directory in place.
				for ( int i = 0; i < fileLength; i++) {
					// list() returns bare names, so resolve them against the directory
					if(!deleteFile(new File(file, files[i]).getPath())) {
						return isDelete;
					}
				}
    		}
    		isDelete = file.delete();
		} else {
			// A path that does not exist counts as already deleted.
			isDelete = true;
		}
    	return  isDelete;
    }   
    
    
    public static void writeFile(Bitmap bm, String filePath) 
    {
        BufferedOutputStream bos = null;
        File file = new File(filePath);
        try {
        	// createNewFile keeps any existing file, the stream then truncates it, and the bitmap
        	// is written as JPEG at quality 80 of 100.
        	file.createNewFile();
        	
			bos = new BufferedOutputStream(new FileOutputStream(file));
			bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
        } catch (IOException e) {
			e.printStackTrace();
		} finally 
		{
			if (bos != null) 
			{
				try 
				{
					bos.flush();
					bos.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
            }
        }
    }
	
    /*
     *写文件
     */
	public static void writeFile(String text, String filePath)
	{
		FileOutputStream outStream = null;
		try
		{
			File file = new File(filePath);
			file.createNewFile();
			outStream = new FileOutputStream(filePath);
			// Encodes with the platform default charset, while readFile decodes as UTF-8.
			byte[] buffer=text.getBytes();
			outStream.write(buffer);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(outStream!=null)
			{
				try
				{
					outStream.close();
					outStream = null;
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}
    
   
	public static String readFile(String filePath) 
	{
		FileInputStream in = null;
	    String res=null;  
	    try
	    {  
	     	in = new FileInputStream(filePath); 
	     	// Sizes the buffer from available() and fills it with a single read call before
	     	// decoding it as UTF-8.
	     	int length = in.available();
	     	byte [] buffer = new byte[length];
			in.read(buffer);
			res = EncodingUtils.getString(buffer, "UTF-8");
	    	              //将byte数组转换成指定格式的字符串
	    }  
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (in != null) 
			{
				try 
				{
					in.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
            }
		}
	    // Returns null when the file cannot be opened or read.
	    return res;   
	}
   
   

}
