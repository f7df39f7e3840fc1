package app.data.model;

/**
 * Holds one account number string, which is null until assigned.
 */
public class BankAccount {
	public String accountNo;
}
