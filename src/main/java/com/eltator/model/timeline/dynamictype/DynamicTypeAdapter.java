package com.eltator.model.timeline.dynamictype;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * Reads a model whose "data" member takes its type from another member of the same object (see
 * {@link DynamicData#dynamicTypeName()}): the rest of the object is read as usual, then "data" is
 * read as the type {@link #determineDynamicType(String)} gives for that name. With no name, or a
 * name that maps to no type, data stays null. Used through {@code @JsonAdapter} on the model.
 */
public abstract class DynamicTypeAdapter<T extends DynamicTypeAdapter.DynamicData> implements TypeAdapterFactory {

    /** A model with a member whose type is named by another member. */
    public interface DynamicData {
        String dynamicTypeName();

        void dynamicData(Object data);
    }

    private static final String DATA = "data";

    private final Class<T> clazz;

    protected DynamicTypeAdapter(Class<T> clazz) {
        this.clazz = clazz;
    }

    public abstract Type determineDynamicType(String typeName);

    @Override
    public <R> TypeAdapter<R> create(final Gson gson, TypeToken<R> type) {
        if (!clazz.isAssignableFrom(type.getRawType())) {
            return null;
        }
        final TypeAdapter<R> delegate = gson.getDelegateAdapter(this, type);
        final TypeAdapter<JsonElement> elements = gson.getAdapter(JsonElement.class);
        return new TypeAdapter<R>() {
            @Override
            public void write(JsonWriter out, R value) throws IOException {
                delegate.write(out, value);
            }

            @Override
            public R read(JsonReader in) throws IOException {
                JsonElement element = elements.read(in);
                if (element == null || !element.isJsonObject()) {
                    return delegate.fromJsonTree(element);
                }
                JsonObject object = element.getAsJsonObject().deepCopy();
                JsonElement data = object.remove(DATA);
                R result = delegate.fromJsonTree(object);
                String typeName = ((DynamicData) result).dynamicTypeName();
                Type dataType = typeName == null ? null : determineDynamicType(typeName);
                if (dataType != null && data != null && !data.isJsonNull()) {
                    ((DynamicData) result).dynamicData(gson.fromJson(data, dataType));
                }
                return result;
            }
        };
    }
}
