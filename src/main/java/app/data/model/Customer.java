/*
 * A plain holder for the signed-in customer with public fields. Nothing here checks or fills them,
 * so absent values stay null or false.
 */
package app.data.model;

/**
 * The signed-in customer, read by ResponseParser.parseCustomer from the login and e-mail check
 * replies. statusCode holds Column1 ("S" known user, "-2" blocked).
 */
public class Customer {
	public String customerId;
	public String emailId;
	public String mobileNo;
	public String name;
	public String cardNo;
	public String uniqueId;
	public String statusCode;
	// HasOfflineWallet "Y": a corporate account, which may not sign in here.
	public boolean isCorporate;
	// IsPwdAlphaNumeric "Y"; false when the reply lacks the key.
	public boolean isPwdAlphaNumeric;
}
