/*
 * Encrypts by drawing a fresh random 16-byte IV, running AES/CBC/PKCS5Padding with the key from
 * KEY_HEX, and Base64-encoding the IV followed by the ciphertext without line breaks. decrypt
 * reverses this, taking the first 16 bytes as the IV and the rest as ciphertext. For a 5-byte
 * text, padding gives 16 bytes of ciphertext, 32 bytes in all, which encode to 44 characters.
 */
package com.g.is;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 后台接口 data 字段的加解密：AES/CBC/PKCS5Padding，随机 IV 放在密文前，整体 Base64。
 */
public class AesUtils {

    private static final String KEY_HEX = "6c6f672d736572766963652d6b657931";

    public static String encrypt(String plain) throws Exception {
        byte[] iv = new byte[16];
        // A new IV on each call makes equal texts give different outputs.
        new SecureRandom().nextBytes(iv);
        byte[] body = cipher(Cipher.ENCRYPT_MODE, iv).doFinal(plain.getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[iv.length + body.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(body, 0, out, iv.length, body.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decrypt(String encoded) throws Exception {
        byte[] in = Base64.decode(encoded, Base64.NO_WRAP);
        byte[] iv = new byte[16];
        System.arraycopy(in, 0, iv, 0, iv.length);
        byte[] plain = cipher(Cipher.DECRYPT_MODE, iv).doFinal(in, iv.length, in.length - iv.length);
        return new String(plain, StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode, byte[] iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // Both directions build a fresh Cipher with the same key and the given IV.
        cipher.init(mode, new SecretKeySpec(DeviceInfo.hexToBytes(KEY_HEX), "AES"), new IvParameterSpec(iv));
        return cipher;
    }
}
