package app.data.model;

/**
 * One saved number of the directory (mobile, DTH or data card).
 */
public class DirectoryItem {
	// "M", "D" or "R"
	public String serviceType;
	// label text of the service
	public String dataCardNo;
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
	public String operatorName;
	// maximum and minimum recharge amount
	public double longitude;
	public double latitude;
	// the operator has popular plans
	public boolean isPrepaid;
}
