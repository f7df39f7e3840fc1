package app.data.model;

/**
 * Recharge outcome; isSuccess is set apart from statusCode and is never derived from it.
 */
public class RechargeResult {
	public int statusCode;
	public boolean isSuccess;
	public String message;
	public String orderId;
}
