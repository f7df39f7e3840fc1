package app.data.model;

/**
 * One app notification; isRead is set apart from imageType and is never derived from it.
 */
public class RechargeResult {
	public int imageType;
	public boolean isRead;
	public String createdOn;
	public String details;
}
