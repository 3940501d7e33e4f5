/*
 * Copies values between a data object's fields and a database row by reflection, matching each
 * column name to a field name. setDataByCursor fills fields from the current cursor row, and
 * getValues builds a ContentValues from the fields. Both start at the runtime class and walk up
 * through its superclasses, stopping before this base class. Subclasses name the table and primary
 * key that callers use with these values.
 */
package com.minetia.core.database;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Serializable;
import java.lang.reflect.Field;

public abstract class IDBItemOperation implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 设置表名
	 */
	abstract public String getTableName();
	
	/**
	 * 设置主键
	 */
	abstract public String getPrimaryKeyName();

	
	/**
	 * 按字段名从游标读取列值，并递归处理父类字段
	 */
	private void setDataByCursor(Cursor cur,Class<?> cls) {
		
		// getDeclaredFields returns private fields but not inherited ones, which is why the method
		// recurses into the superclass at the end.
		for (Field field : cls.getDeclaredFields()) {

			int columnIndex = cur.getColumnIndex(field.getName());
			// A field with no matching column keeps its current value.
			if(columnIndex == -1) {
				continue;
			}

			Class<?> fClass = field.getType();
			Object fObject = null;
			try {
				if (fClass == String.class) {
					fObject = cur.getString(columnIndex);
				} else if (fClass == Integer.class || fClass == int.class) {
					fObject = cur.getInt(columnIndex);
				} else if (fClass == Long.class || fClass == long.class) {
					fObject = cur.getLong(columnIndex);
				} else if (fClass == Float.class || fClass == float.class) {
					fObject = cur.getFloat(columnIndex);
				} else if (fClass == Boolean.class || fClass == boolean.class) {
					// Booleans are stored as integers, so any positive value reads as true and
					// zero or a negative value reads as false.
					fObject = cur.getInt(columnIndex)>0;
				} else if (fClass == Short.class || fClass == short.class) {
					fObject = cur.getShort(columnIndex);
				} else if (fClass == Double.class || fClass == double.class) {
					fObject = cur.getDouble(columnIndex);
				} else if (fClass == byte[].class || fClass == Byte[].class) {
					fObject = cur.getBlob(columnIndex);
				} else if (fClass == byte.class || fClass == Byte.class) {
					// The int is narrowed, so a stored 300 becomes the byte 44.
					fObject = (byte) cur.getInt(columnIndex);
				}
				// Fields of any other type leave fObject null and are skipped.
				if(fObject!=null) {
					field.setAccessible(true);
					field.set(this, fObject);
				}
			} catch (IllegalAccessException e) {
				// A failed assignment is only logged, and the loop goes on to the next field.
				e.printStackTrace();
			} catch (IllegalArgumentException e) {

				e.printStackTrace();
			}
		}
		
		// Recursion stops once the superclass is this base class, so the base's own fields are
		// never read.
		if(cls.getSuperclass() != IDBItemOperation.class) {
			setDataByCursor(cur,cls.getSuperclass());
		}
	}

	protected void setDataByCursor(Cursor cur) {
		this.setDataByCursor(cur,this.getClass());
	}

	public ContentValues getValues() {
		ContentValues cv = new ContentValues();
		this.getValues(this.getClass(), cv);
		return cv;
	}
	
	private void getValues(Class<?> tClass,ContentValues cv) {
		
		for (Field field : tClass.getDeclaredFields()){

			// Private fields need access before get; static fields are also visited, which is why
			// serialVersionUID is filtered out below.
			field.setAccessible(true);
			
			Class<?> fClass = field.getType();
			try {
				if(fClass == String.class) {
					cv.put(field.getName(), (String)field.get(this));
				} else if(fClass == Integer.class || fClass == int.class) {
					cv.put(field.getName(), (Integer)field.get(this));
				} else if(fClass == Long.class || fClass == long.class) {
					// serialVersionUID 不作为列存储
					if(!"serialVersionUID".equals(field.getName())) {
						cv.put(field.getName(), (Long)field.get(this));
					}
				} else if(fClass == Float.class || fClass == float.class) {
					cv.put(field.getName(), (Float)field.get(this));
				} else if(fClass == Boolean.class || fClass == boolean.class) {
					// A Boolean put here is read back by the greater-than-zero test in
					// setDataByCursor.
					cv.put(field.getName(), (Boolean)field.get(this));
				} else if(fClass == Short.class || fClass == short.class) {
					cv.put(field.getName(), (Short)field.get(this));
				} else if(fClass == Double.class || fClass == double.class) {
					cv.put(field.getName(), (Double)field.get(this));
				} else if(fClass == byte[].class || fClass == Byte[].class) {
					cv.put(field.getName(), (byte[])field.get(this));
				} else if(fClass == Byte.class || fClass == byte.class) {
					cv.put(field.getName(), (Byte)field.get(this));
				}
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {

				e.printStackTrace();
				
			}
			
		}
		
		// Subclass fields are put first, so a superclass field with the same name overwrites that
		// key in cv.
		if(tClass.getSuperclass() != IDBItemOperation.class) {
			this.getValues(tClass.getSuperclass(), cv);
		}
	}

}
