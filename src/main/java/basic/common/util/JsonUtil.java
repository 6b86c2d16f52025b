/*
 * Converts loosely typed JSON values, such as numbers sent as strings or booleans sent as 0/1,
 * into requested Java types. opt reads one key, while newInstaceFromJson walks a bean's class
 * hierarchy and assigns each matching field. Both send every value through convert, which picks
 * the coercion from the target class.
 */
package basic.common.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Reads typed values out of JSON, and fills a bean's fields from the keys of the same name.
 */
public class JsonUtil {

    /**
     * The value under key, as type; null when the key is absent or null, or when json (a
     * JSONObject or its text) is not a JSON object.
     */
    public static <T> T opt(Object json, String key, Class<T> type) throws JSONException {
        if (json == null) {
            return null;
        }
        JSONObject obj;
        try {
            // Text that does not parse as an object gives null rather than an exception.
            obj = json instanceof JSONObject ? (JSONObject) json : new JSONObject(json.toString());
        } catch (JSONException e) {
            return null;
        }
        Object value = obj.opt(key);
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        // Errors from convert still surface: "abc" as Integer throws NumberFormatException. A
        // value that convert leaves unchanged but that is of another class throws
        // ClassCastException.
        return type.cast(convert(value, type));
    }

    /**
     * Sets each non-static field of bean (its class and superclasses) that has a key of the same
     * name in json.
     */
    public static void newInstaceFromJson(JSONObject json, Object bean) throws JSONException, IllegalAccessException {
        // Starts at the runtime class and climbs up to, but not including, Object, so inherited
        // fields are filled too. A field name declared in both a subclass and its superclass is
        // set in each.
        for (Class<?> c = bean.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                // Final fields are skipped as well, and keys in json with no matching field are
                // ignored.
                if (Modifier.isStatic(mod) || Modifier.isFinal(mod) || !json.has(field.getName())) {
                    continue;
                }
                Object value = json.get(field.getName());
                // A JSON null leaves the field at its current value instead of clearing it.
                if (value == JSONObject.NULL) {
                    continue;
                }
                field.setAccessible(true);
                // Reflection unboxes values into primitive fields. A converted value that does not
                // fit the field's type, e.g. a JSONArray into a List field, throws
                // IllegalArgumentException.
                field.set(bean, convert(value, field.getType()));
            }
        }
    }

    private static Object convert(Object value, Class<?> type) throws JSONException {
        if (type == String.class) {
            return value.toString();
        }
        if (type == Integer.class || type == int.class) {
            // Numbers are narrowed, so 12.9 becomes 12. Strings are trimmed then parsed, so " 42 "
            // gives 42.
            return value instanceof Number ? ((Number) value).intValue() : Integer.valueOf(value.toString().trim());
        }
        if (type == Long.class || type == long.class) {
            return value instanceof Number ? ((Number) value).longValue() : Long.valueOf(value.toString().trim());
        }
        if (type == Double.class || type == double.class) {
            return value instanceof Number ? ((Number) value).doubleValue() : Double.valueOf(value.toString().trim());
        }
        if (type == Float.class || type == float.class) {
            return value instanceof Number ? ((Number) value).floatValue() : Float.valueOf(value.toString().trim());
        }
        if (type == Short.class || type == short.class) {
            return value instanceof Number ? ((Number) value).shortValue() : Short.valueOf(value.toString().trim());
        }
        if (type == Boolean.class || type == boolean.class) {
            if (value instanceof Boolean) {
                return value;
            }
            if (value instanceof Number) {
                // Any non-zero number is true: 2 gives true, 0 gives false.
                return ((Number) value).intValue() != 0;
            }
            // Boolean.valueOf is true only for "true" in any letter case, so "yes" gives false.
            return Boolean.valueOf(value.toString().trim());
        }
        // JSON text stored as a string is parsed into an object; text that does not parse throws
        // JSONException.
        if (type == JSONObject.class && !(value instanceof JSONObject)) {
            return new JSONObject(value.toString());
        }
        if (type == JSONArray.class && !(value instanceof JSONArray)) {
            return new JSONArray(value.toString());
        }
        // Any other target type gets the JSON value as it is.
        return value;
    }
}
