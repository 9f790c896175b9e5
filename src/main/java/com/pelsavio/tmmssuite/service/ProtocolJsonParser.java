/*
 * Converts between Java values and the JSON text of the server protocol. genRequest turns a map of
 * request fields into one JSON object string, recursing through nested maps, arrays and
 * collections. parseResponse builds a response class through fillParameters, which matches each
 * public non-static field, including inherited ones, to the JSON key of the same name.
 * fillParameters converts booleans, ints and longs and stores anything else as a string.
 * parseResponse then requires responseCode and wraps every JSON failure in
 * ResponseDecodingException, so callers handle a single checked exception.
 */
package com.pelsavio.tmmssuite.service;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Map;

/**
 * Writes the JSON body of a request and reads a server answer into one of the response classes
 * below. A response's public fields are named as the keys of the JSON answer.
 */
public final class ProtocolJsonParser {

    private ProtocolJsonParser() {
    }

    /** Fields every server answer carries: "0" means success, anything else is an error number. */
    public static class BaseResponse {
        public String responseCode;
        public String responseError;

        @Override
        public String toString() {
            return getClass().getSimpleName() + "(responseCode=" + responseCode + ", responseError=" + responseError + ")";
        }
    }

    public static class GetLicenseResponse extends BaseResponse {
        public String LicenseStatus;
        public String BizType;
        public String ExpireDate;
        public String AutoRenew;
        public boolean IsTransferable;
        public String InAppPurchase;
        public String UpdatedAuthKey;
        public String AvailableTMMSLicense;
        public String AvailableTiLicense;
        public String Account;
        public String LatestAK;
        public String Serial;
        public String UpdatedPID;
        public String UpdatedVID;
        public String GracePeriodEndDate;
        public boolean PremiumService;
        public String SubscriptionPlanID;
        public String ActivateCodeType;
        public String DisplayName;
        public String AccountEntitlement;
        public String IsFlexibleLicense;
        public String Channel;
        public String IAPNotificationType;
    }

    public static class RegisterWithExistAccountResponse extends BaseResponse {
        public String LicenseStatus;
        public String BizType;
        public String ExpireDate;
        public String AutoRenew;
        public String UpdatedPID;
        public String UpdatedVID;
        public String GracePeriodEndDate;
        public String UpdatedAuthKey;
        public String SuperKey;
        public boolean IsTransferable;
    }

    public static class GetPopupByDeviceResponse extends BaseResponse {
        public boolean NeedPopup;
        public String PopupName;
        public String PopupContent;
    }

    public static class PmacUpgrateResponse extends BaseResponse {
        public String Notification;
        public String URL;
    }

    public static class DwmCrossMonitorResponse extends BaseResponse {
        public String Result;
        /** When the monitoring was set up and last changed (0 when never). */
        public long create_time;
        public long modify_time;
    }

    /** The request body: the request's fields as one JSON object. */
    public static String genRequest(Class<?> requestClass, Map<String, ?> data) throws JSONException {
        JSONObject body = new JSONObject();
        for (Map.Entry<String, ?> entry : data.entrySet()) {
            // Each value passes through toJson, so nested maps become objects and arrays or
            // collections become JSON arrays.
            body.put(entry.getKey(), toJson(entry.getValue()));
        }
        return body.toString();
    }

    private static Object toJson(Object value) throws JSONException {
        if (value == null) {
            // JSONObject.put with a Java null removes the key, so JSONObject.NULL keeps it as an
            // explicit null in the body.
            return JSONObject.NULL;
        }
        if (value instanceof Map) {
            JSONObject object = new JSONObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                // Keys go through String.valueOf, so an Integer key 5 becomes "5".
                object.put(String.valueOf(entry.getKey()), toJson(entry.getValue()));
            }
            return object;
        }
        if (value instanceof Object[]) {
            JSONArray array = new JSONArray();
            for (Object item : (Object[]) value) {
                array.put(toJson(item));
            }
            return array;
        }
        if (value instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object item : (Collection<?>) value) {
                array.put(toJson(item));
            }
            return array;
        }
        // Strings, numbers, booleans and already-built JSON values pass through unchanged.
        return value;
    }

    /** Reads an answer; one that is not a JSON object or has no responseCode is undecodable. */
    public static <T extends BaseResponse> T parseResponse(Class<T> responseClass, String body)
            throws ResponseDecodingException {
        T response;
        try {
            response = fillParameters(responseClass, body, null);
        } catch (JSONException e) {
            throw new ResponseDecodingException(e);
        }
        // A body such as {"foo":1} parses without error but leaves responseCode null, so it is
        // rejected here. Any responseCode, even an error number, passes, and the caller must check
        // its value.
        if (response.responseCode == null) {
            throw new ResponseDecodingException("no responseCode in " + responseClass.getSimpleName());
        }
        return response;
    }

    /**
     * Fills a new response from the JSON object in body, or from its member named key when key is
     * not null. Keys without a field are skipped; fields without a key keep their default.
     */
    public static <T> T fillParameters(Class<T> responseClass, String body, String key) throws JSONException {
        // Throws JSONException when body is not a JSON object, or at getJSONObject when key is
        // absent or not an object.
        JSONObject json = new JSONObject(body);
        if (key != null) {
            json = json.getJSONObject(key);
        }
        T response;
        try {
            // Needs a no-argument constructor reachable by reflection. The nested response classes
            // are static, so each has one without an outer instance.
            response = responseClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(responseClass + " has no public no-argument constructor", e);
        }
        // Walks from the response class up through its superclasses, so BaseResponse's
        // responseCode and responseError are filled for every subclass.
        for (Class<?> c = responseClass; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // Absent keys and JSON nulls are both skipped, so the field keeps its Java default
                // of null, false or 0.
                if (Modifier.isStatic(modifiers) || !Modifier.isPublic(modifiers) || !json.has(field.getName())
                        || json.isNull(field.getName())) {
                    continue;
                }
                try {
                    Class<?> type = field.getType();
                    String name = field.getName();
                    if (type == boolean.class || type == Boolean.class) {
                        Object raw = json.get(name);
                        // A JSON boolean is used as it is. Otherwise "1", "true" or "Y", in any
                        // case, count as true, and everything else is false, e.g. "N", 0 or "yes".
                        field.set(response, raw instanceof Boolean ? raw
                                : "1".equals(String.valueOf(raw)) || "true".equalsIgnoreCase(String.valueOf(raw))
                                || "Y".equalsIgnoreCase(String.valueOf(raw)));
                    } else if (type == int.class || type == Integer.class) {
                        // getInt also accepts numeric strings and truncates fractions, e.g. "42"
                        // and 42.9 both give 42. A non-numeric value throws JSONException and ends
                        // the whole parse.
                        field.set(response, json.getInt(name));
                    } else if (type == long.class || type == Long.class) {
                        field.set(response, json.getLong(name));
                    } else {
                        Object raw = json.get(name);
                        // Any other field type is filled with a string: a number or nested object
                        // becomes its JSON text, e.g. 95000505 becomes "95000505".
                        field.set(response, raw instanceof String ? raw : raw.toString());
                    }
                } catch (IllegalAccessException e) {
                    // Reported as JSONException so that parseResponse wraps it like any other bad
                    // body.
                    throw new JSONException(e.toString());
                }
            }
        }
        return response;
    }
}
