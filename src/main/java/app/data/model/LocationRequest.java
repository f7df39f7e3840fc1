package app.data.model;

import java.io.Serializable;

/**
 * Serializable direct recharge details from the home screen: id and number the entered number,
 * serviceType "M", "D" or "R".
 */
public class LocationRequest implements Serializable {
	public String id;
	public String number;
	public String serviceType;
	public String providerName;
	public String providerId;
	public String amount;
	public double minRechargeValue;
	public double maxRechargeValue;
	public boolean hasTalviNo;
}
