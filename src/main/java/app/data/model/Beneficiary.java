package app.data.model;

import java.io.Serializable;

/**
 * Serializable payee record; isVerified defaults to false until set.
 */
public class Beneficiary implements Serializable {
	public String name;
	public String accountNo;
	public String ifsc;
	public boolean isVerified;
}
