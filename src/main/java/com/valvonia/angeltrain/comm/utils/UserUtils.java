/*
 * Formats profile values for display. A birthday becomes an age in years, months and days, and a
 * gender code becomes its Chinese label. An empty or unparsable birthday, or an unknown gender
 * code, yields an empty string.
 */
package com.valvonia.angeltrain.comm.utils;

import com.valvonia.base.common.util.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class UserUtils {
	
	public static String getBabyAge(String babyBirthday) {
		if(StringUtil.isEmpty(babyBirthday)) {
			return "";
		}
		String age="";
		SimpleDateFormat formatter=new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date date=formatter.parse(babyBirthday);
			Calendar dob = Calendar.getInstance();  
	        dob.setTime(date);  
	        Calendar today = Calendar.getInstance();                
	        int day = today.get(Calendar.DATE) - dob.get(Calendar.DATE);  
	        int month = today.get(Calendar.MONTH) - dob.get(Calendar.MONTH);  
	        int year = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);  
	          
	        // Borrows a month when today's day of month is smaller. For a birth on the 20th and
	        // today the 5th, day is -15; with a 30-day previous month it becomes 15, and month
	        // drops by one.
	        if(day < 0){  
	            month--;    
	            today.add(Calendar.MONTH, -1);  
	            day += today.getActualMaximum(Calendar.DAY_OF_MONTH);  
	        }  
	          
	        // month lies between -12 and -1 here, so adding 12 borrows a whole year.
	        if(month < 0){  
	            month = (month+12)%12;  
	            year--;  
	        } 
	        if(year>0) {
	        	age+=year+"岁";
	        }
	        
	        if(month>0) {
	        	age+=month+"个月";
	        }
	          
	        if(day>0&&year<=0) {//如果年大于0，不显示天
	        	age+=day+"天";
	        }
	        
	        // A birthday of today, with every difference at zero, is shown as one day.
	        if(year==0&&month==0&&day==0) {
	        	age="1天";
	        }
			
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return age;
	}
	
	public static String  getGenderToSex(String gender) {
		String sex="";
		// equals is called on gender itself, so a null argument throws NullPointerException.
		if(gender.equals("0")) {
			sex="男";
		} else if(gender.equals("1")) {
			sex="女";
		} 
		return sex;
	}
}
