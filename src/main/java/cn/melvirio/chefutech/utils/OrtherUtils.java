/*
 * Maps a month number to its Chinese month name; any value outside 1 to 12 returns the empty
 * string.
 */
package cn.melvirio.chefutech.utils;

public class OrtherUtils {

	public static String getChineneMonth(int month){
		String str = "";
		switch (month) {
		case 1:
			str = "一月份";
			break;
		case 2:
			str = "二月份";
			break;
		case 3:
			str = "三月份";
			break;
		case 4:
			str = "四月份";
			break;
		case 5:
			str = "五月份";
			break;
		case 6:
			str = "六月份";
			break;
		case 7:
			str = "七月份";
			break;
		case 8:
			str = "八月份";
			break;
		case 9:
			str = "九月份";
			break;
		case 10:
			str = "十月份";
			break;
		case 11:
			str = "十一月份";
			break;
		case 12:
			str = "十二月份";
			break;
		}
		return str;
	}	
	
	
	
}
