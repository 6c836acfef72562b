/*
 * Picks one of the download host names at random, spreading downloads over them.
 */
package Util;

import java.util.Random;

/**
 * The vendor's download hosts (host names only: callers add "https://" and the path).
 */
public class CL_Servers
	{
	private static final String[] m_sServers = { "download1.vendor.example", "download2.vendor.example" };

	public static String getRandomServer ( )
		{
		// nextInt(length) gives 0 or 1 with the two hosts listed.
		return m_sServers[new Random ( ).nextInt ( m_sServers.length )];
		}
	}
