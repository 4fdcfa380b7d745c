/*
 * Reads and writes values in a private preferences file named config. The file is held in one
 * static field, created on the first call and reused afterwards whatever context is passed later.
 * String and double values are stored as text encoded with Base64Util and decoded on read, while
 * booleans and ints are stored directly. Every write commits synchronously and ignores the commit
 * result.
 */
package com.lorverex.patient.van.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorverex.patient.util.Base64Util;

public class SpUtil{
	
	private static SharedPreferences sp;

	public static void putBoolean(Context ctx, String key, boolean value){
		if (sp==null)
			sp = ctx.getSharedPreferences("config", Context.MODE_PRIVATE);
		sp.edit().putBoolean(key, value).commit();
	}
	
	/**
	 * 读取boolean标示
	 */
	public static boolean getBoolean(Context ctx, String key,
									 boolean def_value) {
		if (sp==null)
			sp = ctx.getSharedPreferences("config", Context.MODE_PRIVATE);
		return sp.getBoolean(key, def_value);
	}

	
	/**
	 * 写入String标示
	 */
	public static void putString(Context ctx, String key, String value){
		if (sp==null)
			sp = ctx.getSharedPreferences("config", Context.MODE_PRIVATE);
		// value.getBytes uses the platform default charset, and a null value throws before
		// anything is written.
		sp.edit().putString(key,Base64Util.encode(value.getBytes())).commit();
	}
	
	/**
	 * 读取String标示
	 */
	public static String getString(Context ctx, String key, String def_value) {
		if (sp==null)
			sp = ctx.getSharedPreferences("config", Context.MODE_PRIVATE);
		// The default is handed to decode just like a stored value, so it must itself be in
		// encoded form.
		byte[] bytes=Base64Util.decode(sp.getString(key, def_value));
		return  new String(bytes);
	}
	/**
	 * 读取Int标示
	 */
	public static int getInt1(Context ctx, String key, int def_value) {
		if (sp==null)
			sp = ctx.getSharedPreferences("config", Context.MODE_PRIVATE);
		return sp.getInt(key, def_value);
	}
	/**
	 * 写入Int标示
	 */
	public static void putInt(Context ctx, String key, int value){
		if (sp==null)
			sp = ctx.getSharedPreferences("config", Context.MODE_PRIVATE);
		sp.edit().putInt(key,value).commit();
	}
	/**
	 * 写入Double标示(以String保存)
	 */
	public static void putDouble(Context ctx, String key, String value){
		if (sp==null)
			sp = ctx.getSharedPreferences("config", Context.MODE_PRIVATE);
		sp.edit().putString(key,Base64Util.encode(value.getBytes())).commit();
	}
	/**
	 * 读取Double标示(以String保存)
	 */
	public static double getDouble(Context ctx, String key, String def_value) {
		if (sp==null)
			sp = ctx.getSharedPreferences("config", Context.MODE_PRIVATE);
		// Unlike getString, this encodes the default first, so plain numeric text such as 0
		// decodes back to itself.
		byte[] bytes=Base64Util.decode(sp.getString(key, Base64Util.encode(def_value.getBytes())));
		String r=new String(bytes);
		// Throws if the stored text or the default is not a number.
		return  Double.parseDouble(r);
	}
	/**
	 * 删除指定键
	 * Remove.
	 *
	 */
	public static void remove(Context ctx, String key){
		if (sp==null)
			sp = ctx.getSharedPreferences("config", Context.MODE_PRIVATE);


		sp.edit().remove(key).commit();
	}
}
