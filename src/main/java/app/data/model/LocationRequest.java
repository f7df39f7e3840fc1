package app.data.model;

import java.io.Serializable;

/**
 * Serializable direct recharge details from the home screen: id and number the entered number,
 * serviceType "M", "D" or "R", pincode the amount, address the provider id, name the provider
 * name, longitude the maximum amount, latitude the minimum amount and isActive the popular-plans
 * flag.
 */
public class LocationRequest implements Serializable {
	public String id;
	public String number;
	public String serviceType;
	public String name;
	public String address;
	public String pincode;
	public double latitude;
	public double longitude;
	public boolean isActive;
}
