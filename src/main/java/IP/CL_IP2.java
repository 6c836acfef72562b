/*
 * Sends the software, name, licence and version as query parameters to URL_INSTALL and keeps the
 * trimmed first line of the reply in one static field, which the is...() methods compare against
 * fixed words. The field is shared, so each verify replaces the answer every caller sees.
 */
package IP;

import Constants.CL_Constants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Online licence check. The licence server answers with one word on the first line of the body:
 * OK, NOTOK (unknown or revoked), EXPIRED or DEPRECATED (this version is no longer accepted).
 * The answer of the last verify() is kept for the is...() methods.
 */
public class CL_IP2 implements CL_Constants
	{
	/**
	 * null when the last verify() got no answer.
	 */
	private static String m_sAnswer = null;

	public static void verify ( String _sName, String _sLicence )
		{
		// Cleared first, so a failure leaves isNotConnected() true instead of keeping the previous
		// answer.
		m_sAnswer = null;
		try
			{
			// Each value is URL-encoded as UTF-8 (a space becomes "+"), so names containing spaces
			// or & stay inside their own parameter.
			String sURL = URL_INSTALL + "software=" + encode ( SOFTWARE ) + "&name=" + encode ( _sName ) + "&licence=" + encode ( _sLicence ) + "&version=" + encode ( VERSION );
			URLConnection con = URI.create ( sURL ).toURL ( ).openConnection ( );
			// Both the connect and the read wait at most 5000 ms; a timeout is an IOException, so
			// it counts as no answer.
			con.setConnectTimeout ( 5000 );
			con.setReadTimeout ( 5000 );
			try ( BufferedReader in = new BufferedReader ( new InputStreamReader ( con.getInputStream ( ), StandardCharsets.UTF_8 ) ) )
				{
				String sLine = in.readLine ( );
				// An empty body gives "", which counts as connected but matches none of the words,
				// so every is...() method except isNotConnected returns false.
				m_sAnswer = sLine == null ? "" : sLine.trim ( );
				}
			}
		catch ( IOException e )
			{
			m_sAnswer = null;
			}
		}

	private static String encode ( String _s )
		{
		return URLEncoder.encode ( _s, StandardCharsets.UTF_8 );
		}

	public static boolean isNotConnected ( )
		{
		return m_sAnswer == null;
		}

	public static boolean isOK ( )
		{
		return "OK".equals ( m_sAnswer );
		}

	public static boolean isNotOK ( )
		{
		return "NOTOK".equals ( m_sAnswer );
		}

	public static boolean isExpired ( )
		{
		return "EXPIRED".equals ( m_sAnswer );
		}

	public static boolean isDeprecated ( )
		{
		return "DEPRECATED".equals ( m_sAnswer );
		}
	}
