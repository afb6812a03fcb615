// Stand-in for DataFixerUpper.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.util.function.Function;

public interface Codec<A> {
    Codec<Boolean> BOOL = of(JsonElement::getAsBoolean, JsonPrimitive::new);

    /**
     * Throws on bad input, where DataFixerUpper returns a DataResult.
     */
    A decode(JsonElement json);

    JsonElement encode(A value);

    static <A> Codec<A> of(Function<JsonElement, A> decoder, Function<A, JsonElement> encoder) {
        return new Codec<>() {
            public A decode(JsonElement json) {
                return decoder.apply(json);
            }

            public JsonElement encode(A value) {
                return encoder.apply(value);
            }
        };
    }

    default MapCodec<A> fieldOf(String name) {
        return optionalFieldOf(name, null);
    }

    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return new MapCodec<>() {
            public A decode(JsonObject json) {
                if (json.has(name)) {
                    return Codec.this.decode(json.get(name));
                }
                if (defaultValue == null) {
                    throw new JsonParseException("No key " + name + " in " + json);
                }
                return defaultValue;
            }

            public void encode(A value, JsonObject json) {
                // Always writes the field, even a default value, which DataFixerUpper's
                // optionalFieldOf leaves out.
                json.add(name, Codec.this.encode(value));
            }
        };
    }
}
