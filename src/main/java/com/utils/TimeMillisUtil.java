/*
 * Builds ID-like strings: a seven-digit, zero-padded call counter followed by the current time in
 * milliseconds. The counter is shared by all callers and is advanced under the class lock.
 */
package com.utils;

public class TimeMillisUtil {
	private static long counter=0;
	private static long timMillis=0;
	private synchronized static String getCounter(){
		counter++;
		if (counter<10) {
			return("000000"	+ String.valueOf(counter));
		}else if (counter<100) {
			return("00000"	+ String.valueOf(counter));
		}else if (counter<1000) {
			return("0000"	+ String.valueOf(counter));
		}else if (counter<10000) {
			return("000"	+ String.valueOf(counter));
		}else if (counter<100000) {
			return("00"	+ String.valueOf(counter));
		}else if (counter<1000000) {
			return("0"	+ String.valueOf(counter));
		}else if (counter<10000000) {
			return(String.valueOf(counter));
		}else {
			// 10000000 would need eight digits, so the counter wraps back to 1 and returns
			// 0000001.
			counter=1;
			return("000000"	+ String.valueOf(counter));
		}
	}
	
	public static String getTimMillis(){
		timMillis=System.currentTimeMillis();
		return(getCounter()+String.valueOf(timMillis));
	}
}
