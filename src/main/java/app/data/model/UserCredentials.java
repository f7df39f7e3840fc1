package app.data.model;

import java.io.Serializable;

/**
 * Serializable location id and name pair; both start null.
 */
public class UserCredentials implements Serializable {
	public String locationName;
	public String locationId;
}
