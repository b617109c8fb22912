/*
 * Plugs into fastjson as both serializer and deserializer for PriceUnitType, so the JSON carries
 * the int code from getCode instead of the object's fields. Registering it on a field or type
 * makes both directions use it.
 */
package cn.calmebex.yoyolib.core.utils.codec;

import com.alibaba.fastjson.parser.DefaultJSONParser;
import com.alibaba.fastjson.parser.JSONToken;
import com.alibaba.fastjson.parser.deserializer.ObjectDeserializer;
import com.alibaba.fastjson.serializer.JSONSerializer;
import com.alibaba.fastjson.serializer.ObjectSerializer;

import java.lang.reflect.Type;

import cn.calmebex.yoyolib.core.bean.request.PriceUnitType;

/**
 * Writes a PriceUnitType as its int code and reads it back from one (unknown codes are weighed).
 */
public class PriceUnitTypeCodec implements ObjectSerializer, ObjectDeserializer {

    @Override
    public void write(JSONSerializer serializer, Object object, Object fieldName, Type fieldType, int features) {
        if (object == null) {
            // A null field is written as JSON null, which deserialze turns back into null.
            serializer.writeNull();
        } else {
            serializer.write(((PriceUnitType) object).getCode());
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T deserialze(DefaultJSONParser parser, Type type, Object fieldName) {
        // parse reads whatever value comes next; toString and parseInt accept both 2 and "2" as
        // code 2, while 2.0 or non-numeric text throws NumberFormatException.
        Object value = parser.parse();
        if (value == null) {
            return null;
        }
        return (T) PriceUnitType.getPriceUnitType(Integer.parseInt(value.toString()));
    }

    @Override
    public int getFastMatchToken() {
        // Tells fastjson to expect an int literal in this position.
        return JSONToken.LITERAL_INT;
    }
}
