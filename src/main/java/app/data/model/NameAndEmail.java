package app.data.model;

/**
 * Plain holder for a name and an email; both start null.
 */
public class NameAndEmail {
	public String name;
	public String email;
}
