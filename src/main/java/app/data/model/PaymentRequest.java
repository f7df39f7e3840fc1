package app.data.model;

import java.io.Serializable;

/**
 * Amounts are doubles; isWallet starts false and couponCode starts empty, not null.
 */
public class PaymentRequest implements Serializable {
	public String orderId;
	public String mobileNo;
	public double amount;
	public double fee;
	public boolean isWallet = false;
	public String couponCode = "";
}
