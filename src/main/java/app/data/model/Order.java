/*
 * A plain holder for one history row. Every value, including the amount and the status letters, is
 * a String, so callers compare and format them as text.
 */
package app.data.model;

/**
 * One row of the transaction history.
 */
public class Order {
	public String amount;
	public String serviceName;
	public String orderNo;
	public String orderDate;
	public String mobileNo;
	// OxicashTransactionDetail, shown when the row is expanded
	public String details;
	// OrderStatus letter S, C, O, I or J
	public String status;
	// TransactionStatus
	public String errorMessage;
	// CancelTransactionStatus
	public String refundStatus;
	// OxicashTransactionStatus
	public String isPending;
	// PaymentTransactionStatus
	public String flagStatus;
}
