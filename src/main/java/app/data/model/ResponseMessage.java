package app.data.model;

/**
 * Holds a single message string, which is null until assigned.
 */
public class ResponseMessage {
	public String message;
}
