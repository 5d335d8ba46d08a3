/*
 * Computes MD5 or SHA-1 digests of a byte range or of a string's UTF-8 bytes, returned either as
 * raw bytes or as lowercase hex. Every public method goes through DIGEST, which first checks the
 * range with checkInputs, and the hex variants then pass the result to toHexString. An invalid
 * range, a null or empty string, an encoding failure or an unavailable algorithm yields null
 * instead of an exception, and that null carries through the hex conversion.
 */
package com.evrania.sdk.common.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MessageDigestHelper {

	private static final String HASH_TYPE_MD5 = "MD5";
	private static final String HASH_TYPE_SHA1 = "SHA1";
	/**
	 * Lookup table indexed by a nibble value from 0 to 15.
	 */
	private static final char[] HEX_CHARS = {'0', '1', '2', '3', '4', '5', '6', '7','8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
	
    /**
     * Writes each byte as two characters, high nibble first. A null or empty array returns null,
     * which is how a failed digest reaches the hex callers.
     */
    private static String toHexString(byte[] input) {
    	
    	String rst = null;
    	if( input != null && input.length > 0) {
    	
	    	int len = input.length;
	    	StringBuilder sb = new StringBuilder( len * 2 );
	    	
	    	int temp = 0;
	    	
	        for( int i = 0; i < len; i++) {
	        	
	        	// The byte is sign-extended into an int, so (byte)0xAB becomes 0xFFFFFFAB; masking
	        	// with 0xf0 and shifting gives index 10 ('a'), and masking with 0xf gives 11
	        	// ('b'), producing "ab".
	        	temp = input[i];
	        	sb.append(HEX_CHARS[(temp & 0xf0) >>> 4]);
	        	sb.append(HEX_CHARS[temp & 0xf]);
	        }
	        
	        rst = sb.toString();
	        
	        return rst;
    	}
    	
        return rst;
    }
    
	/**
	 * Accepts only a non-empty range that lies entirely inside the array. For example, with length
	 * 10 and offset 8, the last index is 9: len 2 ends at 8+2-1=9 and passes, while len 3 ends at
	 * 10 and is rejected.
	 */
	public static boolean checkInputs(byte[] input, int offset, int len) {
		
		if( input == null || offset < 0 || len <= 0) {
			return false;
		}
		
		int input_len = input.length;
		if( input_len <= 0) {
			return false;
		}
		
		int last_index = input_len - 1;
		if( offset > last_index ) {
			return false;
		}
		
		if(offset + len - 1 > last_index) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * Creates a new MessageDigest on every call, so calls share no digest state.
	 */
	private static byte[] DIGEST(byte[] input, int offset, int len, String hashType) {
		
		boolean isValid = checkInputs(input, offset, len);
		if( !isValid) {
			return null;
		}
		
		byte[] rst = null;

		try {
        
			MessageDigest md = MessageDigest.getInstance(hashType);
			md.update(input, offset, len);
			rst = md.digest();
		}
		catch (NoSuchAlgorithmException e) {
			
			e.printStackTrace();

			rst = null;
		}
		
        return rst;
    }
	
    public static byte[] MD5_DIGEST(byte[] input, int offset, int len) {
    	
    	return DIGEST(input, offset, len, HASH_TYPE_MD5);
    }
    
    public static String MD5_DIGEST_HEX(byte[] input, int offset, int len) {
    	
    	return toHexString(MD5_DIGEST(input, offset, len));
    }

    /**
     * A null or empty string returns null before encoding; other strings are hashed over their
     * UTF-8 bytes.
     */
    public static String MD5_DIGEST_HEX(String input){
    	
    	if( input == null || "".equals(input)) {
    		
    		return null;
    	}
    	
    	try {
			byte[] inputBytes = input.getBytes("utf-8");
	    	return MD5_DIGEST_HEX(inputBytes, 0, inputBytes.length);
		} catch (UnsupportedEncodingException e) {
			
			e.printStackTrace();
			return null;
		}
    	catch(Exception e) {
    	 
    		e.printStackTrace();
			return null;
    	}
    }    
    
    public static byte[] SHA1_DIGEST(byte[] input, int offset, int len) {
    	
    	return DIGEST(input, offset, len, HASH_TYPE_SHA1);
    }	

    public static String SHA1_DIGEST_HEX(byte[] input, int offset, int len) {
    	
    	return toHexString(SHA1_DIGEST(input, offset, len));
    }
    
    /**
     * Same contract as the MD5 string variant, using SHA-1.
     */
    public static String SHA1_DIGEST_HEX(String input) {
    	
    	if( input == null|| "".equals(input)) {
    		
    		return null;
    	}
    	
    	try {
    		
			byte[] inputBytes = input.getBytes("utf-8");
	    	return SHA1_DIGEST_HEX(inputBytes, 0, inputBytes.length);
    	}
    	catch(Exception e) {
    	 
    		e.printStackTrace();
			return null;
    	}
    }
}
