/*
 * Builds the parameter map for an Alipay sign-in request, joins it into the key=value query that
 * gets signed, and produces the RSA signature parameter to append to that query.
 */
package com.cysano.paycommon.payUtils.alipayUtils;

import android.util.Base64;

import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Map;
import java.util.TreeMap;

/**
 * Builds the signed Alipay sign-in request: sorted key=value pairs and their RSA signature.
 */
public class AlipayUtils {
    public static Map<String, String> buildAuthInfoMap(String appId, String pid, String targetId, boolean rsa2) {
        // A TreeMap keeps the keys sorted, so the query reads app_id, pid, sign_type, target_id,
        // which is the order the signature is computed over.
        Map<String, String> map = new TreeMap<>();
        map.put("app_id", appId);
        map.put("pid", pid);
        map.put("target_id", targetId);
        map.put("sign_type", rsa2 ? "RSA2" : "RSA");
        return map;
    }

    public static String buildQuery(Map<String, String> map) {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            query.append(query.length() > 0 ? "&" : "").append(entry.getKey()).append('=').append(entry.getValue());
        }
        return query.toString();
    }

    public static String getSign(Map<String, String> map, String privateKey, boolean rsa2) {
        try {
            Signature signature = Signature.getInstance(rsa2 ? "SHA256WithRSA" : "SHA1WithRSA");
            // The private key is a Base64 PKCS#8 string; RSA2 signs with SHA-256 and the other
            // type with SHA-1.
            signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT))));
            signature.update(buildQuery(map).getBytes("UTF-8"));
            // The Base64 signature is URL-encoded because it is appended to a query string.
            return "sign=" + URLEncoder.encode(Base64.encodeToString(signature.sign(), Base64.NO_WRAP), "UTF-8");
        } catch (Exception e) {
            // Any failure, from a bad key to an unknown algorithm, yields the parameter with an
            // empty value instead of an exception.
            return "sign=";
        }
    }
}
