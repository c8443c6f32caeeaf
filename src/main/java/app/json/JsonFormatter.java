package app.json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

/**
 * Indents JSON text for logs.
 */
public class JsonFormatter {

    /**
     * Text that is not valid JSON is returned unchanged.
     */
    public static String format(String json) {
        if (json == null || json.isEmpty()) {
            return json;
        }
        try {
            return JSON.toJSONString(JSON.parse(json), SerializerFeature.PrettyFormat, SerializerFeature.WriteMapNullValue);
        } catch (Exception e) {
            return json;
        }
    }
}
