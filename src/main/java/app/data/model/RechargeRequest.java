package app.data.model;

import java.io.Serializable;

/**
 * couponCode starts as an empty string, not null; the other strings start null.
 */
public class RechargeRequest implements Serializable {
	
	public String mobileNo;
	public boolean isPrepaid;
	public String customerId;
	public String emailId;
	public String operatorCode;
	public String circleCode;
	public double latitude;
	public double longitude;
	public String deviceId;
	public String couponCode = "";
}
