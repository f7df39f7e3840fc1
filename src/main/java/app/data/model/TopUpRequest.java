package app.data.model;

import java.io.Serializable;

/**
 * isSent starts false; the location fields default to 0.0 until set.
 */
public class TopUpRequest implements Serializable {
	public String mobileNo;
	public boolean isPostpaid;
	public boolean isSent = false;
	public double latitude;
	public double longitude;
	public double altitude;
	public double accuracy;
	public String deviceId;
}
