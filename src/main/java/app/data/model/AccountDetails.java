package app.data.model;

/**
 * One payment gateway; paymentGatewayImage is the image file name and isLoggedIn the tick state.
 */
public class AccountDetails {
	public String paymentGatewayId;
	public String paymentGatewayName;
	public String paymentModeId;
	public String paymentGatewayImage;
	public boolean isLoggedIn = false;
	
	public String getPaymentModeId() {
		return paymentModeId;
	}
	
}
