package app.data.model;

/**
 * Plain holder for a provider name and a location name; both start null.
 */
public class NameAndEmail {
	public String providerName;
	public String locationName;
}
