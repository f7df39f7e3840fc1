package app.data.model;

public class ResultStatus {
	public int statusCode;
	public String message;
	public boolean isFlagged = false;
	public int errorCode;
	
	public ResultStatus()
	{
		
	}
	
	public void setMessage(String message)
	{
		this.message = message;
	}
	
	public String getMessage()
	{
		return message;
	}
	
	public void setFlagged(boolean flag)
	{
		this.isFlagged = flag;
	}
	
	/**
	 * Approval means statusCode 1, while pending is read from errorCode instead. The two are
	 * independent.
	 */
	public boolean isApproved()
	{
		return this.statusCode == 1;
	}
	
	public boolean isPending()
	{
		return errorCode == 1;
	}
}
