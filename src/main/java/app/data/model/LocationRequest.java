package app.data.model;

import java.io.Serializable;

/**
 * Serializable location record; latitude and longitude default to 0.0 until set.
 */
public class LocationRequest implements Serializable {
	public String id;
	public String name;
	public String address;
	public String city;
	public String pincode;
	public double latitude;
	public double longitude;
	public boolean isActive;
}
