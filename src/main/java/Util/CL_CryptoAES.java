/*
 * Turns a string into Base64 of its AES encryption under one constant key, and back again. encrypt
 * wraps any failure in IllegalStateException. decrypt swallows every failure and returns "", so
 * callers only see a value that later fails to parse.
 */
package Util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES with a fixed key, as Base64 text that can stand in an XML value. It only hides the BASE
 * date (last successful licence check); it is no licence key.
 */
public class CL_CryptoAES
	{
	/**
	 * The 16 ASCII characters give 16 bytes, which makes this an AES-128 key.
	 */
	private static final SecretKeySpec m_key = new SecretKeySpec ( "VCBASE-DATE-2026".getBytes ( StandardCharsets.UTF_8 ), "AES" );

	public static String encrypt ( String _sPlain )
		{
		try
			{
			// A new Cipher on each call, so no Cipher state is shared between calls or threads.
			Cipher cipher = Cipher.getInstance ( "AES/ECB/PKCS5Padding" );
			cipher.init ( Cipher.ENCRYPT_MODE, m_key );
			return Base64.getEncoder ( ).encodeToString ( cipher.doFinal ( _sPlain.getBytes ( StandardCharsets.UTF_8 ) ) );
			}
		catch ( Exception e )
			{
			throw new IllegalStateException ( e );
			}
		}

	/**
	 * "" for a value that does not decrypt (e.g. an unset BASE), so that the caller's date parse
	 * fails with a ParseException.
	 */
	public static String decrypt ( String _sCipher )
		{
		try
			{
			Cipher cipher = Cipher.getInstance ( "AES/ECB/PKCS5Padding" );
			cipher.init ( Cipher.DECRYPT_MODE, m_key );
			// Base64 decoding, padding and key errors, as well as a null argument, all land in the
			// catch below.
			return new String ( cipher.doFinal ( Base64.getDecoder ( ).decode ( _sCipher ) ), StandardCharsets.UTF_8 );
			}
		catch ( Exception e )
			{
			return "";
			}
		}
	}
