package app.data.model;

import java.io.Serializable;

/**
 * Serializable holder for one token string, which is null until set.
 */
public class UserSession implements Serializable {
	
	public String token;
}
