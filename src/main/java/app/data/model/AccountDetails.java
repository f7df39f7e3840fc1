package app.data.model;

/**
 * Account fields; isLoggedIn starts false and the strings start null.
 */
public class AccountDetails {
	public String customerId;
	public String mobileNo;
	public String emailId;
	public String name;
	public boolean isLoggedIn = false;
	
	public String getEmailId() {
		return emailId;
	}
	
}
