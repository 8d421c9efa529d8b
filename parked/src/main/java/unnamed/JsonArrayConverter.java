/*
 * Converts between Java object arrays and JSON values. encode turns each element through
 * JsonEncoderUtil and collects the results in a list. isSupported accepts any array class. decode
 * returns null unless the input's class is exactly a, and rejects generic array types. Otherwise
 * it fills a new array of the target's component type, decoding each element through
 * JsonDecoderUtil.
 */
package unnamed;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.alipay.a;

public final class JsonArrayConverter
implements JsonEncoder,
Converter {
    @Override
    public Object encode(Object object) {
        ArrayList<Object> arrayList = new ArrayList<Object>();
        // The cast needs an array of a reference type; an int[] passes isSupported but fails here
        // with ClassCastException.
        for (Object element : (Object[])object) {
            arrayList.add(JsonEncoderUtil.encode(element));
        }
        return arrayList;
    }

    @Override
    public boolean isSupported(Class<?> clazz) {
        return clazz.isArray();
    }

    @Override
    public Object decode(Object object, Type type) {
        // The class must match exactly, so a subclass of a also yields null.
        if (!object.getClass().equals((Object)a.class)) {
            return null;
        }
        a array = (a)object;
        if (type instanceof GenericArrayType) {
            throw new IllegalArgumentException("Does not support generic array!");
        }
        // type must be a Class here; for String[].class the new array's component type is String.
        Class clazz = ((Class)type).getComponentType();
        int length = array.a();
        Object result = Array.newInstance((Class)clazz, (int)length);
        for (int i = 0; i < length; ++i) {
            Array.set((Object)result, (int)i, (Object)JsonDecoderUtil.decode(array.a(i), clazz));
        }
        return result;
    }
}
