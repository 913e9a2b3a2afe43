/*
 * Static helpers for signed back-end requests: a random nonce, a timestamp in seconds, an MD5
 * signature over sorted parameters, and a JSON body, while baseUrl holds the back end's address
 * for other classes to read.
 */
package com.cysano.http;

import com.google.gson.Gson;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;
import java.util.SortedMap;
import java.util.UUID;

/**
 * Signs back-end requests (MD5 of the sorted parameters and the key) and keeps the back end's url.
 */
public class ApiSigner {
    public static String baseUrl = "";

    public static String createNonceStr() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static long getTimestamp() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * The map's own ordering sets the text order, so for {a=1, b=2} and key K the digested text is
     * "a=1&b=2&key=K".
     */
    public static String createSign(String key, SortedMap<Object, Object> params) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<Object, Object> entry : params.entrySet()) {
            text.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(text.append("key=").append(key).toString().getBytes("UTF-8"));
            // The digest is read as an unsigned number and printed as 32 upper-case hex digits,
            // padded with zeros on the left.
            return String.format("%032X", new BigInteger(1, md5));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String toJson(Map<String, String> params) {
        return new Gson().toJson(params);
    }
}
