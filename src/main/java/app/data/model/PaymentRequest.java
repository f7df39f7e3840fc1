package app.data.model;

import java.io.Serializable;

/**
 * hasTalviNo starts false and locationName starts empty, not null.
 */
public class PaymentRequest implements Serializable {
	public String providerId;
	public String providerName;
	public double maxRechargeValue;
	public double minRechargeValue;
	public boolean hasTalviNo = false;
	public String locationName = "";
}
