/*
 * Converts any AbstractMap subtype to a flat JSON object of string members and back with Gson.
 * Reading creates the target type reflectively and then adds each trimmed member.
 */
package de.mivoro.esc.model.deserializer;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import de.mivoro.esc.model.pojos.interfaces.AbstractMap;

import java.io.IOException;

public final class AbstractMapTypeAdapter<T extends AbstractMap> extends TypeAdapter<T> {

    private final Class<T> mapClass;

    public AbstractMapTypeAdapter(Class<T> mapClass) {
        this.mapClass = mapClass;
    }

    @Override
    public final void write(JsonWriter out, T map) throws IOException {
        out.beginObject();
        for (String key : map.keys()) {
            out.name(key)
                    .value(map.get(key));
        }
        out.endObject();
    }

    @Override
    public final T read(JsonReader in) throws IOException {
        try {
            // Needs an accessible no-argument constructor; a failure to create the map surfaces as
            // an IOException.
            T result = mapClass.newInstance();
            String key, value;
            in.beginObject();
            while (in.hasNext()) {
                // Names and values are both trimmed, and a member whose name is blank after
                // trimming, such as " ", is dropped; a numeric value is read as its string form.
                key = in.nextName()
                        .trim();
                value = in.nextString()
                        .trim();
                if (!key.isEmpty()) {
                    result.add(key, value);
                }
            }
            in.endObject();
            return result;
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IOException("Could not instanciate class");
        }
    }
}
