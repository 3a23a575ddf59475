package com.valvonia.angeltrain.comm.model;

/**
 * A location fix, kept as JSON in the "gps_information" preference.
 */
public class GpsInfo {

	private double latitude;
	private double longitude;

	public GpsInfo(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
