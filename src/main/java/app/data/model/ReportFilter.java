package app.data.model;

/**
 * Report search filter; searchText starts empty, pageNo starts at 0 and the other strings start
 * null.
 */
public class ReportFilter {
	public String startDate;
	public String endDate;
	public String mobileNo;
	public String status;
	public String operator;
	public String fromDate;
	public int pageNo;
	public String category;
	public boolean showPending;
	public boolean showAll;
	public boolean isSuccess;
	public String searchText = "";
	public String serviceName;
	public String circle;
}
