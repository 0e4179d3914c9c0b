/*
 * A lazily created single instance whose methods read system properties on every call, so a value
 * set later, as the tests do, applies at once. An unset host list gives one default host.
 */
package com.renveto.wallet.trngcn.trn;

/*
 * Where the game's server is: the system properties trngcn.hosts (comma separated,
 * the first is the main host) and trngcn.router (its router endpoint), read when asked.
 */
public class Sndmntron {

	private static Sndmntron instance;

	public static Sndmntron getInstance()
	{
		if (instance == null)
		{
			instance = new Sndmntron();
		}
		return instance;
	}

	public String[] scnjgsnms()
	{
		return System.getProperty("trngcn.hosts", "www.project.example").split(",");
	}

	public String gtsfkd()
	{
		return System.getProperty("trngcn.router", "");
	}
}
