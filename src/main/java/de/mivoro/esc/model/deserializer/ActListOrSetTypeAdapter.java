/*
 * Reads and writes an ActListOrSet that arrives either as a JSON object from act-code names to
 * points or as an array of act-code names. mIsArray records which shape was read, so write
 * produces the same shape again. A name that matches no ActCode becomes a pair with a null code
 * rather than an error.
 */
package de.mivoro.esc.model.deserializer;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import de.mivoro.esc.model.pojos.liveupdates.ActCode;
import de.mivoro.esc.model.pojos.liveupdates.ActListOrSet;
import de.mivoro.esc.model.pojos.liveupdates.ActPair;

import java.io.IOException;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Used for (de)serializing {@link ActListOrSet}.
 */
public class ActListOrSetTypeAdapter extends TypeAdapter<ActListOrSet> {

    final Logger LOG = LoggerFactory.getLogger(getClass());

    @Override
    public void write(JsonWriter out, ActListOrSet value) throws IOException {
        // A null value is replaced by a fresh ActListOrSet instead of writing JSON null.
        if (value == null) {
            value = new ActListOrSet();
        }
        // serialize as object set only if it was read as one
        if (value.mIsArray != null && !value.mIsArray) {
            out.beginObject();
            // A pair with a null code is written under an empty name, which read() maps back to null.
            for (ActPair pair : value) {
                out.name(pair.getLeft() == null ? "" : pair.getLeft().name())
                        .value(pair.getRight())
                ;
            }
            out.endObject();
        } else {
            // serialize as array of code names; a null code as an empty name, as above
            out.beginArray();
            for (ActPair pair : value) {
                out.value(pair.getLeft() == null ? "" : pair.getLeft().name());
            }
            out.endArray();
        }
    }

    @Override
    public ActListOrSet read(JsonReader in) throws IOException {
        ActListOrSet result = new ActListOrSet();
        // The first token decides the shape, and that choice is stored in mIsArray for write.
        if (in.peek() == JsonToken.BEGIN_OBJECT) {
            // object set
            result.mIsArray = false;
            in.beginObject();
            while (in.hasNext()) {
                ActCode nextActCode;
                try {
                    // Upper-casing with Locale.US lets lowercase names match the enum constants; a
                    // name that matches none, including the empty name write uses for null, gives
                    // a null code.
                    nextActCode = ActCode.valueOf(in.nextName().toUpperCase(Locale.US));
                } catch (Exception e) {
                    nextActCode = null;
                }
                // Each member needs a numeric value; JSON null or a non-numeric string makes
                // nextInt throw.
                Integer points = in.nextInt();
                result.add(new ActPair(nextActCode, points));
            }
            in.endObject();
        } else if (in.peek() == JsonToken.BEGIN_ARRAY) {
            // act array
            result.mIsArray = true;
            in.beginArray();
            while (in.hasNext()) {
                ActCode nextActCode;
                try {
                    nextActCode = ActCode.valueOf(in.nextString().toUpperCase(Locale.US));
                } catch (Exception e) {
                    nextActCode = null;
                }
                result.add(new ActPair(nextActCode, null));
            }
            in.endArray();
        } else {
            // Any other leading token, such as null or a bare string, fails with an IOException
            // naming the token.
            throw new IOException("Nope, deserialization was wrong: " + in.peek().name());
        }
        return result;
    }
}
