/*
 * A plain holder for one card deposit. Every field is a String, the amount included.
 */
package app.data.model;

/**
 * One deposit to the prepaid card.
 */
public class Deposit {
	public String date;
	public String depositAmount;
	public String depositId;
	public String orderNo;
	public String status;
	public String refundMessage;
}
