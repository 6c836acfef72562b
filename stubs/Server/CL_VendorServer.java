/*
 * Stands in for the vendor's servers: the licence server (activ.vendor.example), the version file
 * host (www.software-vendor.example) and the download hosts (download1/download2.vendor.example).
 * One HTTPS server on 127.0.0.1:443; the program reaches it through stubs/hosts
 * (-Djdk.net.hosts.file) and the trust store written here (-Djavax.net.ssl.trustStore).
 */
package Server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The licence page (/install.aspx) always answers NOTOK; any other path is a file of the folder
 * given on the command line (e.g. UPGRADE/videoconverter.txt, DOWNLOADS/java_videoconverter_install.jar).
 * Run from the project root: java -cp target/videoconverter.jar Server.CL_VendorServer <folder>
 */
public class CL_VendorServer
	{
	public static final String KEYSTORE = "stubs/vendor.p12";
	public static final String TRUSTSTORE = "stubs/vendor-trust.p12";
	public static final String PASSWORD = "changeit";
	private static final String CERTIFICATE = "stubs/vendor.cer";
	private static final String SAN = "SAN=dns:activ.vendor.example,dns:www.software-vendor.example,dns:download1.vendor.example,dns:download2.vendor.example";

	public static void main ( String[] args ) throws Exception
		{
		start ( args[0] );
		System.out.println ( "Vendor stand-in on https://127.0.0.1:443 serving " + args[0] );
		}

	public static HttpsServer start ( String _sFolder ) throws Exception
		{
		makeKeyStores ( );
		KeyManagerFactory kmf = KeyManagerFactory.getInstance ( KeyManagerFactory.getDefaultAlgorithm ( ) );
		kmf.init ( KeyStore.getInstance ( new File ( KEYSTORE ), PASSWORD.toCharArray ( ) ), PASSWORD.toCharArray ( ) );
		SSLContext ssl = SSLContext.getInstance ( "TLS" );
		ssl.init ( kmf.getKeyManagers ( ), null, null );
		HttpsServer server = HttpsServer.create ( new InetSocketAddress ( "127.0.0.1", 443 ), 0 );
		server.setHttpsConfigurator ( new HttpsConfigurator ( ssl ) );
		server.createContext ( "/install.aspx", ex -> answer ( ex, 200, "NOTOK".getBytes ( ) ) );
		Path root = Paths.get ( _sFolder ).toAbsolutePath ( ).normalize ( );
		server.createContext ( "/", ex ->
			{
			Path file = root.resolve ( ex.getRequestURI ( ).getPath ( ).substring ( 1 ) ).normalize ( );
			if ( file.startsWith ( root ) && Files.isRegularFile ( file ) ) answer ( ex, 200, Files.readAllBytes ( file ) );
			else answer ( ex, 404, new byte[0] );
			} );
		server.start ( );
		return server;
		}

	private static void answer ( HttpExchange _ex, int _iStatus, byte[] _body ) throws IOException
		{
		System.out.println ( _iStatus + " " + _ex.getRequestURI ( ) );
		_ex.sendResponseHeaders ( _iStatus, _body.length == 0 ? -1 : _body.length );
		try ( OutputStream out = _ex.getResponseBody ( ) )
			{
			out.write ( _body );
			}
		}

	/**
	 * When missing: a key pair whose certificate names the vendor hosts (KEYSTORE), and a trust
	 * store holding that certificate (TRUSTSTORE) for the program's -Djavax.net.ssl.trustStore.
	 */
	public static void makeKeyStores ( ) throws Exception
		{
		if ( new File ( KEYSTORE ).exists ( ) && new File ( TRUSTSTORE ).exists ( ) ) return;
		new File ( KEYSTORE ).delete ( );
		new File ( TRUSTSTORE ).delete ( );
		new File ( KEYSTORE ).getAbsoluteFile ( ).getParentFile ( ).mkdirs ( );
		String sKeytool = System.getProperty ( "java.home" ) + File.separator + "bin" + File.separator + "keytool";
		keytool ( sKeytool, "-genkeypair", "-alias", "vendor", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=vendor.example", "-ext", SAN, "-storetype", "PKCS12", "-keystore", KEYSTORE, "-storepass", PASSWORD );
		keytool ( sKeytool, "-exportcert", "-alias", "vendor", "-keystore", KEYSTORE, "-storepass", PASSWORD, "-file", CERTIFICATE );
		keytool ( sKeytool, "-importcert", "-noprompt", "-alias", "vendor", "-file", CERTIFICATE, "-storetype", "PKCS12", "-keystore", TRUSTSTORE, "-storepass", PASSWORD );
		new File ( CERTIFICATE ).delete ( );
		}

	private static void keytool ( String... _sCommand ) throws Exception
		{
		Process p = new ProcessBuilder ( _sCommand ).inheritIO ( ).start ( );
		if ( p.waitFor ( ) != 0 ) throw new IOException ( "keytool failed: " + String.join ( " ", _sCommand ) );
		}
	}
