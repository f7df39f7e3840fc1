package app.data.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Titled group of plans; getPlans returns this same list, not a copy.
 */
public class PlanCategory implements Serializable {
	public String title;
	public ArrayList<PlanItem> plans;
	public ArrayList<PlanItem> getPlans() {
		return plans;
	}
	
}
