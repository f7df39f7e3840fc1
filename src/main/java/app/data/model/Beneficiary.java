package app.data.model;

import java.io.Serializable;

/**
 * Serializable preferred payment gateway; isVerified is the tick state and defaults to false.
 */
public class Beneficiary implements Serializable {
	public String paymentGatewayId;
	public String paymentGatewayName;
	public String paymentModeId;
	public boolean isVerified;
}
