/*
 * Wraps one lazily created Gson that converts objects to and from JSON, catching every exception
 * so that callers receive "" or null instead. The Gson skips fields without @Expose, both when
 * writing and when reading.
 */
package cyrabex.dv.ae.androidApp.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;
import java.util.List;

public class JsonUtil {

    private static Gson INSTANCE;
    public static Gson getInstance()

    {

        if (INSTANCE == null) {

            INSTANCE = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

        }

        return INSTANCE;

    }

    public static String toJson(final Object obj)
    {

        // Remains "" if serialization throws.
        String json = "";

        try {

            json = getInstance().toJson(obj);

        } catch (Exception e) {

            e.printStackTrace();

        }

        return json;

    }

    public static <T> T fromJson(final String json, final Class<T> clazz)
    {

        // Remains null on malformed input.
        T obj = null;

        try {

            obj = getInstance().fromJson(json, clazz);

        } catch (Exception e) {

            e.printStackTrace();
        }

        return obj;

    }

    /**
     * The Type must describe the whole list, e.g. new TypeToken<List<X>>(){}.getType(); the result
     * is null if parsing fails.
     */
    public static <T> List<T> fromJsonList(final String json, final Type type) {

        List<T> jsonList = null;

        try {

            jsonList = getInstance().fromJson(json, type);

        } catch (Exception e) {

            e.printStackTrace();

        }

        return jsonList;

    }

    public static boolean isValidJSON(String json)

    {

        // Only the first character is checked, so "{oops" passes, while " {}" with a leading space
        // fails.
        boolean isValid = (!StringUtil.isEmpty(json) && (json.startsWith("[") || json.startsWith("{")));

        return isValid;

    }
}
