package app.data.model;

import java.io.Serializable;

/**
 * Serializable holder for one state name, which is null until set.
 */
public class UserSession implements Serializable {
	
	public String stateName;
}
