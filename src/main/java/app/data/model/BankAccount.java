package app.data.model;

/**
 * Holds one description string, which is null until assigned.
 */
public class BankAccount {
	public String description;
}
