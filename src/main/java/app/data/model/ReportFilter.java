package app.data.model;

/**
 * One earlier successful recharge, offered for repeating. name is the nickname of the number,
 * serviceId "1", "2" or "3", rechargeType "T" or "S", and the recharge limits are numeric text.
 */
public class ReportFilter {
	public int amount;
	public String createdOn;
	public boolean hasTalviNo;
	public String maxRechargeValue;
	public String minRechargeValue;
	public String mobileDthId;
	public String mobileDthNo;
	public String name;
	public String serviceId;
	public String serviceProviderId;
	public String serviceProviderName;
	public String rechargeType;
	public boolean serviceProviderActive;
	public boolean locationActive;
}
