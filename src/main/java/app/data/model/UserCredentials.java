package app.data.model;

import java.io.Serializable;

/**
 * Serializable username and password pair; both start null.
 */
public class UserCredentials implements Serializable {
	public String password;
	public String username;
}
