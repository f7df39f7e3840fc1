/*
 * The class is Serializable so it can be carried in an Intent extra. The OperatorInfo field must
 * be Serializable as well, or serialization fails.
 */
package app.data.model;

import java.io.Serializable;

/**
 * The payment mode and amount chosen for adding money, handed to the gateway list.
 */
public class PaymentDetails implements Serializable {
	public OperatorInfo paymentMode;
	public String serviceProviderId;
	public String amount;
	public boolean isPreferred;
}
