package json;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Type;

/**
 * JSON text to objects and back, through fastjson.
 */
public class JsonUtils {

    /**
     * type may be a Class or a generic Type (TypeReference.getType()).
     */
    public static <T> T parseObject(String json, Type type) {
        return JSON.parseObject(json, type);
    }

    public static String toJson(Object object) {
        return JSON.toJSONString(object);
    }
}
