/*
 * A plain holder of the profile fields. All of them are strings, dob included, and none is
 * checked.
 */
package app.data.model;

/**
 * Personal details shown and edited on the My Profile screen.
 */
public class Profile {
	public String name;
	public String address;
	public String city;
	public String state;
	public String pincode;
	public String email;
	public String mobile;
	public String dob;
}
