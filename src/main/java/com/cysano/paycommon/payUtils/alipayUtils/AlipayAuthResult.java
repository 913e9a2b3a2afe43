/*
 * Parses the map that Alipay's sign-in returns: it keeps resultStatus and splits the "result"
 * string into key/value pairs that the getters read.
 */
package com.cysano.paycommon.payUtils.alipayUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Alipay's sign-in answer: resultStatus, and the fields of its "result" (result_code, alipay_open_id,
 * user_id), quotes removed when asked.
 */
public class AlipayAuthResult {
    private final String resultStatus;
    private final Map<String, String> fields = new HashMap<>();

    public AlipayAuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        resultStatus = rawResult.get("resultStatus");
        String result = rawResult.get("result");
        for (String pair : result == null ? new String[0] : result.split("&")) {
            int eq = pair.indexOf('=');
            String value = pair.substring(eq + 1);
            // A pair without "=", or with an empty key, is skipped. The value is everything after
            // the first "=", so "a=b=c" keeps "b=c", a repeated key keeps its last value, and a
            // null result leaves every getter null.
            if (eq > 0) fields.put(pair.substring(0, eq), removeBrackets ? value.replace("\"", "") : value);
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return fields.get("result_code");
    }

    public String getOpenId() {
        return fields.get("alipay_open_id");
    }

    public String getUserId() {
        return fields.get("user_id");
    }
}
