package app.data.model;

import java.io.Serializable;

/**
 * Every plan field, including amount, is held as a string with no parsing.
 */
public class PlanItem implements Serializable {
	public String amount;
	public String validity;
	public String description;
	public String talktime;
}
