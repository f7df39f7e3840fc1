package app.data.model;

import java.io.Serializable;

/**
 * isBirthDayDiscount starts false; the amounts default to 0.0 until set.
 */
public class TopUpRequest implements Serializable {
	public String rechargeType;
	public boolean isCouponDiscount;
	public boolean isBirthDayDiscount = false;
	public double discountAmount;
	public double netAmount;
	public double payableAmount;
	public double rechargeAmount;
	public String couponCode;
}
