package com.raltara.andsdk.network.base;

import org.json.JSONObject;

/**
 * Parsed server envelope {"code": int, "msg": string, "data": ...}. Code 0 is success; any other
 * code is a failure described by error.
 */
public final class NetworkResponse {
    public static final int CODE_SUCCESS = 0;

    public boolean success;
    public Object data;
    public ApiError error;

    /**
     * Returns null when the body is not a JSON object with a numeric code.
     */
    public static NetworkResponse parse(String body, ResponseParser parser) {
        try {
            JSONObject envelope = new JSONObject(body);
            NetworkResponse response = new NetworkResponse();
            int code = envelope.getInt("code");
            response.success = code == CODE_SUCCESS;
            Object data = envelope.isNull("data") ? null : envelope.get("data");
            if (response.success) {
                response.data = parser != null ? parser.parse(data) : data;
            } else {
                response.error = new ApiError(code, envelope.optString("msg"));
            }
            return response;
        } catch (Exception e) {
            return null;
        }
    }
}
