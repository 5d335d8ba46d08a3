/*
 * Encrypts and decrypts local data with AES, using a key built from a constant string. It offers
 * raw byte methods plus Base64 string wrappers that treat text as UTF-8. Each failure is printed
 * and turned into a null return instead of being thrown.
 */
package com.evrania.sdk.sec;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class LocalDataProtection {

    /**
     * Its ASCII bytes become the AES key; AES accepts only 16, 24 or 32 bytes, so a key of any
     * other length makes init throw.
     */
    private final String key = "REPLACE_ME_16CHR";
    private SecretKeySpec skeySpec;

    private Cipher encrypt;
    private Cipher decrypt;

    public LocalDataProtection() {
        init();
    }

    /**
     * If anything here throws, the exception is caught and the Cipher fields stay null, so each
     * later encrypt or decrypt hits a caught exception and returns null.
     */
    private void init(){
        try{
            byte[] raw = key.getBytes("ASCII");
            skeySpec = new SecretKeySpec(raw, "AES");

            // There is one cipher per direction; doFinal returns each cipher to its initialized
            // state, so it can be reused from call to call.
            this.encrypt = Cipher.getInstance("AES");
            this.encrypt.init(Cipher.ENCRYPT_MODE, skeySpec);

            this.decrypt = Cipher.getInstance("AES");
            this.decrypt.init(Cipher.DECRYPT_MODE, skeySpec);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 加密
     */
    public byte[] encrypt(byte[] plain_bytes){
        byte[] encrypted_bytes = null;
        try{
            if(plain_bytes == null || plain_bytes.length <=0) return null;
            encrypted_bytes = this.encrypt.doFinal(plain_bytes);
        }catch (Exception e){
            e.printStackTrace();
        }
        return encrypted_bytes;
    }

    public byte[] decrypt(byte[] encrypted_bytes ,int offset, int len){
        // The offset isn't checked; an out-of-range offset or length, a wrong key or bad padding
        // makes doFinal throw, and the method returns null.
        if(encrypted_bytes  == null  ||  len <= 0) return null;
        byte[] plain_bytes = null;
        try{
            plain_bytes = this.decrypt.doFinal(encrypted_bytes,offset,len);
        }catch (Exception e){
            e.printStackTrace();
        }
        return plain_bytes;
    }

    public String encrypt_base64(String content){
        // An empty string gives zero bytes, which encrypt rejects, so the result is null as well.
        if(content == null) return null;
        try{
            byte[] plain_bytes = content.getBytes("utf-8");
            byte[] encrypted_bytes = encrypt(plain_bytes);
            if(encrypted_bytes == null || encrypted_bytes.length<=0) return null;
            // Base64.DEFAULT output contains line breaks, which decoding with the same flag
            // accepts.
            return Base64.encodeToString(encrypted_bytes,Base64.DEFAULT);
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    public String decrypt_base64(String content){
        if(content==null) return null;
        try{
            // Invalid Base64 throws IllegalArgumentException, which is caught below; "" decodes to
            // an empty array, which decrypt rejects through its len check.
            byte[] encrypted_bytes = Base64.decode(content,Base64.DEFAULT);
            byte[] plain_bytes = decrypt(encrypted_bytes,0,encrypted_bytes.length);
            if(plain_bytes ==null || plain_bytes.length<=0) return null;
            return new String(plain_bytes,"utf-8");
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

}
