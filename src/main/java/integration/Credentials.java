/*
 * Immutable username and password pair carried through the linking and sync calls.
 */
package integration;

public class Credentials {
	public final String username;
	public final String password;
	
	public Credentials(String username, String password) {
		this.username = username;
		this.password = password;
	}
}
