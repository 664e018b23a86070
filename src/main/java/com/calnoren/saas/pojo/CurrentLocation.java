/*
 * Static latitude, longitude and fix time, shared by the whole process rather than held per
 * instance.
 */
package com.calnoren.saas.pojo;

public class CurrentLocation {
	public static double latitude;
	public static double longitude;
	public static long locTime;
}
