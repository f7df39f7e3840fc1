package app.data.model;

import java.io.Serializable;

/**
 * locationName starts as an empty string, not null; the other strings start null.
 */
public class RechargeRequest implements Serializable {
	
	public String mobileDthId;
	public boolean hasTalviNo;
	public String providerId;
	public String serviceId;
	public String mobileNumber;
	public String providerName;
	public double minRechargeValue;
	public double maxRechargeValue;
	public String amount;
	public String locationName = "";
}
