/*
 * Converts between epoch milliseconds and formatted date strings, using the default pattern when
 * none is given. It also snaps timestamps to a whole minute or hour, with a threshold chosen by
 * the caller. All calendar work uses the JVM's default time zone.
 */
package Cav.ML.Utility;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class TimeMorpher {

	public static String millisToDate(double TimeStamp, String InputFormat){
		
		if(InputFormat == null)
			InputFormat = Constants.defaultdateformat;
		
		DateFormat formatter = new SimpleDateFormat(InputFormat);
	    Calendar calendar = Calendar.getInstance();
	    // The cast drops fractional milliseconds instead of rounding them.
	    calendar.setTimeInMillis((long) TimeStamp);
	    return formatter.format(calendar.getTime());
	}
	
	public static long dateToMillis(String date,String InputFormat) throws ParseException{
		
		if(InputFormat == null)
			InputFormat = Constants.defaultdateformat;
		
		SimpleDateFormat sdf = new SimpleDateFormat(InputFormat);
		Date d = sdf.parse(date);
		return d.getTime();
	}
	
  public static Long toNearestWholeMinute(Long dateTime, Integer diff) {
    Calendar start=new GregorianCalendar();
    start.setTimeInMillis(dateTime);
    

    Date d=start.getTime();

    start.setTime(d); // re-init the start date
    // Rounds up once the seconds reach diff and down otherwise: with diff 30, 10:15:45 becomes
    // 10:16:00 and 10:15:10 becomes 10:15:00.
    if(start.get(Calendar.SECOND)>=diff){
      start.add(Calendar.MINUTE,1);
    }
    start.set(Calendar.SECOND,0);
    start.set(Calendar.MILLISECOND,0);
    return start.getTimeInMillis();
  }
  
  public static Long toNearestWholeHour(Long dateTime, Integer diff){
    Calendar start=new GregorianCalendar();
    start.setTimeInMillis(dateTime);
    

    Date d=start.getTime();

    start.setTime(d); // re-init the start date
    // Same rule applied to minutes: with diff 30, 10:40 becomes 11:00 and 10:20 becomes 10:00.
    if(start.get(Calendar.MINUTE)>=diff){
      start.add(Calendar.HOUR,1);
    }
    start.set(Calendar.MINUTE,0);
    start.set(Calendar.SECOND,0);
    start.set(Calendar.MILLISECOND,0);
    return start.getTimeInMillis();
  }
}
