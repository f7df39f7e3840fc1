package app.data.model;

import java.io.Serializable;

/**
 * Serializable name and email pair, filled from sign-in JSON in SignInResponseHandler.
 */
public class UserProfile implements Serializable{
	public String email;
	public String name;

	public String getEmail() {
		return email;
	}
	
}
