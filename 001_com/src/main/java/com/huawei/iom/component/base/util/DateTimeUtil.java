/*
 * Converts between Joda DateTime, java.util.Date and text in several fixed patterns, plus a
 * seconds-first cron expression. The compact yyyyMMdd'T'HHmmss'Z' pattern is handled in two ways.
 * StrToUTCDateTime and UTCDateTimeToStr read and write it in the JVM default zone, while
 * String2DateTime and DateTime2String shift by the default zone's offset so that the text carries
 * UTC wall-clock time. Most methods return null for null input.
 */
package com.huawei.iom.component.base.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.joda.time.DateTime;

public class DateTimeUtil {

	/**
	 * Formats with pattern yyyy-MM-dd HH:mm:ss in the DateTime's own zone.
	 */
	public static String DateTimeToStr(DateTime date) {
		String dateString = null;
		if (null == date)
			return dateString;
		dateString = date.toString("yyyy-MM-dd HH:mm:ss");

		return dateString;
	}

	public static String DateTimeToHourStr(DateTime date) {
		String dateString = null;
		if (null == date)
			return dateString;
		dateString = date.toString("dd/MM/yyyy HH:mm");
		return dateString;
	}

	public static String DateTimeToSecondStr(DateTime date) {
		String dateString = null;
		if (null == date)
			return dateString;
		dateString = date.toString("dd/MM/yyyy HH:mm:ss");
		return dateString;
	}

	public static String DateTimeToDayStr(DateTime date) {
		String dateString = null;
		if (null == date)
			return dateString;

		// Minute precision, with no colons or spaces in the text.
		dateString = date.toString("yyyy-MM-dd_HHmm");

		return dateString;
	}

	/**
	 * Joda parses ISO-8601 text here; a malformed string throws IllegalArgumentException rather
	 * than returning null.
	 */
	public static DateTime StrToDateTime(String str) {
		DateTime date = new DateTime(str);
		return date;
	}
	
	public static DateTime StrToUTCDateTime(String str)
	{
		if (null == str)
			return null;
		// The literal 'Z' is not parsed as a zone, so the text is read in the JVM default zone. On
		// a parse error, null is returned.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'");
        Date date = null;
        try {
            date = format.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
		DateTime dateTime = new DateTime(date);
		return dateTime;
	}
	
	/**
	 * Formats in the default zone, so Z is only a literal and the digits are local wall-clock
	 * time.
	 */
	public static String UTCDateTimeToStr(DateTime dateTime){
		
		if (null == dateTime)
			return null;
		Date date = dateTime.toDate();
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'");
       
		String str = format.format(date);
		return str;
	}
	
	public static DateTime String2DateTime(String stringTime)
	{			
	    if (null == stringTime)
	        return null;
	    
		// The result is null here when parsing fails.
		DateTime dateTime = StrToUTCDateTime(stringTime);
		if (null == dateTime)
			return null;
		// Parsing read the digits as local time; adding the local zone and DST offset moves the
		// instant to match the digits read as UTC. At UTC+8, 06:00 parsed locally becomes 14:00
		// local, which is 06:00 UTC.
		Calendar cal=Calendar.getInstance();
		cal.setTime(dateTime.toDate());
		int zoneOffset=cal.get(Calendar.ZONE_OFFSET);
		int dstOffset=cal.get(Calendar.DST_OFFSET);
		cal.add(Calendar.MILLISECOND,zoneOffset+dstOffset); 
		dateTime = new DateTime(cal.getTime());
		return dateTime;
	}
	
	public static String DateTime2String(DateTime dateTime)
	{
		if (null == dateTime)
			return null;

		// Inverse of String2DateTime: subtracting the offset makes the local-zone formatter print
		// the UTC wall clock, so 14:00 local at UTC+8 prints as 06:00.
		Calendar cal=Calendar.getInstance();
		cal.setTime(dateTime.toDate());
		int zoneOffset=cal.get(Calendar.ZONE_OFFSET);
		int dstOffset=cal.get(Calendar.DST_OFFSET);
		cal.add(Calendar.MILLISECOND,-(zoneOffset+dstOffset));

		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'");

		String strDateTime = format.format(cal.getTime());
		return strDateTime;
	}
	
	//获取0时区当前时间
	public static DateTime getCurrentUTCTime(){
		// The resulting instant is not the current moment: it is shifted back by the offset so
		// that its local fields read the current UTC time; e.g. 14:00 local at UTC+8 gives a
		// DateTime showing 06:00.
		Calendar cal=Calendar.getInstance();
		//LocalTime
		DateTime currentTime = new DateTime();
		cal.setTime(currentTime.toDate());
		int zoneOffset=cal.get(Calendar.ZONE_OFFSET);
		int dstOffset=cal.get(Calendar.DST_OFFSET);
		cal.add(Calendar.MILLISECOND,-(zoneOffset+dstOffset));
		return new DateTime(cal.getTime()); 
		
	}
	
	
	//将Date转换成Cron
	//例：Date为20160819144340，该方法返回40 43 14 19 08 ? 2016
	public static String Date2Cron(Date date){
		// The ? is not a pattern letter, so SimpleDateFormat copies it through unchanged; a null
		// date gives null.
		String dateFormat = "ss mm HH dd MM ? yyyy";
		SimpleDateFormat sdf = new SimpleDateFormat(dateFormat); 
		String formatTimeStr = null;
		if(date != null){
			formatTimeStr = sdf.format(date);
		}
		return formatTimeStr;
				
	}
	
	
}
