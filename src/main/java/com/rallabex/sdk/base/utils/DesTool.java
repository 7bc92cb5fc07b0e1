/*
 * Encrypts text with DES in ECB mode under a key derived from the channel key and returns Base64,
 * or an empty string on any failure.
 */
package com.rallabex.sdk.base.utils;

import com.rallabex.sdk.base.config.Constants;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 描述：DES/ECB/PKCS5Padding加密，密钥为渠道key的前8字节，输出Base64
 */
public class DesTool {

    private DesTool() {
    }

    public static String encrypt(String data) {
        try {
            // Takes the UTF-8 bytes of the channel key, cut to 8 bytes; Arrays.copyOf pads a
            // shorter key with zero bytes.
            byte[] key = Arrays.copyOf(Constants.SDK_CHANNEL_KEY.getBytes(StandardCharsets.UTF_8), 8);
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DES"));
            return Base64.getEncoder().encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            LogUtil.e("des encrypt error: " + e.getMessage());
            // Also reached when data is null; callers can only spot a failure by the empty string.
            return "";
        }
    }
}
