package app.data.model;

import java.io.Serializable;

/**
 * Serializable payment mode name and id; getName returns modeId as stored.
 */
public class OperatorInfo implements Serializable {
	public String modeName;
	public String modeId;
	public String getName() {
		return modeId;
	}
}
