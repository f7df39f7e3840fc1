package app.data.model;

import java.io.Serializable;

/**
 * Serializable operator code and name; getName returns name as stored.
 */
public class OperatorInfo implements Serializable {
	public String code;
	public String name;
	public String getName() {
		return name;
	}
}
