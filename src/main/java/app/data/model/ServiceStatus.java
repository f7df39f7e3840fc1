package app.data.model;

/**
 * Status code and message; statusCode defaults to 0 when unset.
 */
public class ServiceStatus {
	public int statusCode;
	public String message;	
}
