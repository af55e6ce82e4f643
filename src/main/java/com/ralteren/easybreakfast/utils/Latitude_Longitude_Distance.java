/*
 * Computes the haversine great-circle distance in metres between two points given in degrees,
 * longitude before latitude, on a sphere of radius 6378137 m.
 */
package com.ralteren.easybreakfast.utils;

public class Latitude_Longitude_Distance {
	/**
	 * @param Lng1
	 *            第一点经度
	 */
	public static double Distance(double Lng1, double Lat1, double Lng2,
			double Lat2)// ，返回距离，单位m
	{
		double dDistance = 0.0;

		double radLat1 = Math.PI * Lat1 / 180.0;
		double radLat2 = Math.PI * Lat2 / 180.0;
		double radLatDiif = radLat1 - radLat2;
		double radLongDiff = (Lng1 - Lng2) * Math.PI / 180.0;

		double dA = Math.sin(radLatDiif / 2.0) * Math.sin(radLatDiif / 2.0)
				+ Math.cos(radLat1) * Math.cos(radLat2)
				* Math.sin(radLongDiff / 2.0) * Math.sin(radLongDiff / 2.0);
		double dB = 2 * Math.asin(Math.sqrt(dA));

		double dRadius_Earth = 6378137;
		// Example: points one degree of latitude apart on one meridian give dB ≈ 0.017453 rad, so
		// about 111319 m.
		dDistance = dRadius_Earth * dB;
		return dDistance;
	}

}
