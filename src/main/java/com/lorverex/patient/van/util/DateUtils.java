/*
 * Date and size helpers that parse yyyy-MM-dd or yyyy-MM-dd HH:mm:ss text and compare it with the
 * current time, turn elapsed time into relative labels, and compute date ranges for the current or
 * previous week, month and day. The comparison methods answer with string codes, and parse
 * failures are caught and printed, not thrown. Only getCurrentTime uses the shared static
 * formatter; the others build their own.
 */
package com.lorverex.patient.van.util;

import android.util.Log;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

	static private final String YYYYMMDDHHMM_FORMAT_STRING = "yyyy-MM-dd HH:mm:ss";

	static private SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat();


	/**
	 * Divides size by 1024 and labels it M with at most two decimals, switching to G once that
	 * reaches 1024; for example 2048 gives 2M and 1572864 gives 1.5G.
	 */
	public static String getFlow(int size) {
		String flow = "0M";
		NumberFormat numberFormat = NumberFormat.getNumberInstance();

		//M
		float temp = (float) size / 1024;

		numberFormat.setMaximumFractionDigits(2);

		flow = numberFormat.format(temp) + "M";

		//如果大于1024.00M就用G
		if (temp >= 1024) {
			temp = temp / 1024;
			flow = numberFormat.format(temp) + "G";
		}
		return flow;

	}

	/**
	 * Returns 1 when the parsed time is earlier than now, 0 when it is now or later, and 2 when
	 * parsing throws.
	 */
	public static  String IsBofore(String time){
		// 当前时间
		Date enddate = new Date();
		DateFormat dformat = new SimpleDateFormat(YYYYMMDDHHMM_FORMAT_STRING);
		// 数据库中时间
		Date startdate = null;


		try {
			startdate = dformat.parse(time);
			if (startdate.before(enddate)) {
				return "1";
			} else {
				return "0";
			}
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "2";
	}

	/**
	 * Compares a yyyy-MM-dd date, parsed as midnight, with the present. The string check keeps
	 * today's own date from counting as past, so today gives 0, an earlier day 1, a later day 0,
	 * and unparseable text 2.
	 */
	public static String IsBoforeDate(String Endtime) {

		// 当前时间
		Date CurrentTime = new Date();
		DateFormat dformat = new SimpleDateFormat("yyyy-MM-dd");
		// 数据库中时间
		Date startdate = null;

		try {
			startdate = dformat.parse(Endtime);
			Log.i("ffffff",dformat.format(CurrentTime) + "---" +Endtime);
			if (startdate.before(CurrentTime) && !dformat.format(CurrentTime).equals(Endtime)) {
				return "1";
			} else {
				return "0";
			}
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "2";
	}
	public static String IsBoforeDate(String Endtime,String Starttime,int number) {

		DateFormat dformat = new SimpleDateFormat("yyyy-MM-dd");
		// 数据库中时间
		Date Enddate = null;
		Date Startdate =null;

		try {
			Enddate = dformat.parse(Endtime);
			Startdate = dformat.parse(Starttime);
			// Start equal to End as text gives 1, as does a Start strictly after End but before
			// End plus seven days; a Start three days after End gives 1, seven days after gives 0,
			// and one before End gives 0.
			if (Startdate.before(getNDaysLater(Enddate,7))&&Enddate.before(Startdate) ||
					Starttime.equals(Endtime) ) {
				return "1";
			} else {
				return "0";
			}
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "2";
	}
	/**
	 * Calendar.add rolls across month and year ends, and a negative n moves back.
	 */
	public static Date getNDaysLater(Date date, int n)
	{
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.DAY_OF_MONTH, n);
		return calendar.getTime();
	}

	public static String cha(String time){
		String timet="";

		// 当前时间
		Date beforetime = new Date();
		SimpleDateFormat dformat = new SimpleDateFormat(YYYYMMDDHHMM_FORMAT_STRING);
		// 数据库中时间
		Date startdate = null;
		try {
			startdate = dformat.parse(time);

			long t=beforetime.getTime()-startdate.getTime();
			Log.i("mainggg",""+startdate.toString());
			long ysfs=t/1000;
			// A future or equal time gives zero or negative seconds, which are clamped to one so
			// the label reads 1秒前 instead of a zero or negative count.
			if(ysfs<=0) {

				ysfs=1;
			}
			// Buckets use 31-day months and 366-day years; for example 7200 seconds gives 2小时前,
			// and 90000 seconds falls into days as 1天前.
			if(ysfs<60){
				timet=(int)(ysfs/1)+"秒前";
			}else if(ysfs<60*60){
				timet=(int)(ysfs/60)+"分钟前";
			}else if(ysfs<60*60*24){
				timet=(int)(ysfs/(60*60))+"小时前";
			}else if(ysfs<60*60*24*31){
				timet=(int)(ysfs/(60*60*24))+"天前";
				System.out.println();
			}else if(ysfs<60*60*24*366){
				timet=(int)(ysfs/(60*60*24*31))+"月前";
			}else{
				timet=(int)(ysfs/(60*60*24*366))+"年前";
			}
		} catch (ParseException e) {
			Log.i("mainbbb",""+time+e.toString());
			e.printStackTrace();
		} catch (Exception e) {
			Log.i("mainbbb",""+time+e.toString());
			e.printStackTrace();
		}
		// Stays empty when parsing fails.
		return  timet;
	}



	/**
	 * Same buckets as cha, but the start is epoch milliseconds, so nothing can fail to parse.
	 */
	public static String chams(long time){
		String timet="";
		// 当前时间
		Date beforetime = new Date();
		long t=beforetime.getTime()-time;
		Log.i("mainggg",""+beforetime.getTime()+"zzz"+time);
		Log.i("mainggl",""+t);
		long ysfs=t/1000;
		if(ysfs<=0) {
			ysfs=1;
		}
		if(ysfs<60){
			timet=(int)(ysfs/1)+"秒前";
		}else if(ysfs<60*60){
			timet=(int)(ysfs/60)+"分钟前";
		}else if(ysfs<60*60*24){
			timet=(int)(ysfs/(60*60))+"小时前";
		}else if(ysfs<60*60*24*31){
			timet=(int)(ysfs/(60*60*24))+"天前";
			System.out.println();
		}else if(ysfs<60*60*24*366){
			timet=(int)(ysfs/(60*60*24*31))+"月前";
		}else{
			timet=(int)(ysfs/(60*60*24*366))+"年前";
		}
		return  timet;
	}

	public static String getCurrentTime() {
		// The pattern is reapplied on the shared formatter at each call before formatting the
		// current millis.
		mSimpleDateFormat.applyPattern(YYYYMMDDHHMM_FORMAT_STRING);
		return mSimpleDateFormat.format(System.currentTimeMillis());
	}


	public static String[] getCurrentDateMouth()  {
		DateFormat df = new  SimpleDateFormat ("yyyy-MM-dd");
		Calendar c = Calendar.getInstance(Locale.CHINA);
		c.setTimeInMillis(System.currentTimeMillis());
		// Sets the first and then the last actual day of the current month, so Calendar supplies
		// the month length and leap years.
		c.set(Calendar.DAY_OF_MONTH, c.getActualMinimum(Calendar.DAY_OF_MONTH));
		String startDate = df.format(c.getTime());
		c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
		String endDate = df.format(c.getTime());
		return new String[] { startDate, endDate };

	}

	public static String[] getCurrentDateWeek() {
		DateFormat df = new  SimpleDateFormat ("yyyy-MM-dd");
		Calendar c = Calendar.getInstance(Locale.CHINA);
		c.setTimeInMillis(System.currentTimeMillis());
		// Moves to Monday of the calendar's current week, keeping the time of day; the end is six
		// whole days of milliseconds later.
		c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		String startDate = df.format(c.getTime());
		long after = c.getTimeInMillis() + 6 * 24 * 60 * 60 * 1000;
		String endDate = df.format(after);
		return new String[] { startDate, endDate };
	}

	public static String[] getLastDateWeek() {
		DateFormat df = new  SimpleDateFormat ("yyyy-MM-dd");
		Calendar c = Calendar.getInstance(Locale.CHINA);
		c.setTimeInMillis(System.currentTimeMillis());
		c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		df.format(c.getTime());
		// Relative to that Monday, the end is one day earlier and the start seven days earlier,
		// which gives the previous Monday to Sunday.
		long after = c.getTimeInMillis() - 1 * 24 * 60 * 60 * 1000;
		String endDate = df.format(after);
		String startDate = df.format(c.getTimeInMillis() - 7 * 24 * 60 * 60 * 1000);
		return new String[] { startDate, endDate };
	}

	public static String[] getYesandToday() {

		DateFormat df = new  SimpleDateFormat ("yyyy-MM-dd");
		Calendar c = Calendar.getInstance(Locale.CHINA);
		c.setTimeInMillis(System.currentTimeMillis());
		long todayMillis = c.getTimeInMillis();
		long yesterdayMillis = c.getTimeInMillis() - 1 * 24 * 60 * 60 * 1000;
		String today = df.format(todayMillis);
		String fore = df.format(yesterdayMillis);

		// Yesterday comes first and today second.
		return new String[]{fore, today};
	}

	public static String[] getLastDateMouth() {
		DateFormat df = new  SimpleDateFormat ("yyyy-MM-dd");
		Calendar c = Calendar.getInstance(Locale.CHINA);
		c.setTimeInMillis(System.currentTimeMillis());
		// Day 1 is set before stepping back a month so the start is the previous month's first
		// day, and the maximum is then read from that month.
		c.set(Calendar.DAY_OF_MONTH, c.getActualMinimum(Calendar.DAY_OF_MONTH));
		c.add(Calendar.MONTH, -1);
		String startDate = df.format(c.getTime());
		c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
		String endDate = df.format(c.getTime());
		return new String[] { startDate, endDate };
	}

	/**
	 * Formats epoch milliseconds as yyyy-MM-dd in the default time zone.
	 */
	public static String longtoData(long tiem){
		Date date = new Date(tiem);

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		String time = sdf.format(date);
		return time;
	}



}
