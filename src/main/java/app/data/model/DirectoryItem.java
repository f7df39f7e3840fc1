/*
 * Holds one directory entry in public fields. The recharge limits are doubles, while ids and flags
 * stay strings, so callers compare serviceAvailable and locationAvailable as text.
 */
package app.data.model;

/**
 * One saved number of the directory (mobile, DTH or data card).
 */
public class DirectoryItem {
	// "M", "D" or "R"
	public String serviceType;
	public String serviceLabel;
	// ActivateStatus and LocActivateStatus, "Y" when usable
	public String serviceAvailable;
	public String locationAvailable;
	public boolean editable;
	public String providerId;
	public String providerName;
	public String mobileNumber;
	public String mobileDthId;
	public String locationId;
	public String locationName;
	public String nickName;
	// service id "1", "2" or "3"
	public String serviceId;
	/**
	 * Both limits default to 0 when they are not set.
	 */
	public double maxRechargeValue;
	public double minRechargeValue;
	// the operator has popular plans
	public boolean hasTalviNo;
}
