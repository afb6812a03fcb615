// Stand-in for DataFixerUpper.
package com.mojang.serialization.codecs;

import com.google.gson.JsonObject;
import com.mojang.serialization.MapCodec;

import java.util.function.Function;

public final class RecordCodecBuilder<O, F> {
    private final MapCodec<F> field;
    private final Function<O, F> getter;

    public RecordCodecBuilder(MapCodec<F> field, Function<O, F> getter) {
        this.field = field;
        this.getter = getter;
    }

    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, MapCodec<O>> builder) {
        return builder.apply(new Instance<>());
    }

    private void encode(O value, JsonObject json) {
        field.encode(getter.apply(value), json);
    }

    public static final class Instance<O> {
        /**
         * Only four-field groups exist here, unlike DataFixerUpper.
         */
        public <A, B, C, D> P4<O, A, B, C, D> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b,
                RecordCodecBuilder<O, C> c, RecordCodecBuilder<O, D> d) {
            return new P4<>(a, b, c, d);
        }
    }

    public record P4<O, A, B, C, D>(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b,
            RecordCodecBuilder<O, C> c, RecordCodecBuilder<O, D> d) {
        /**
         * The instance is ignored, and the first field that fails to decode throws instead of
         * giving a DataResult.
         */
        public MapCodec<O> apply(Instance<O> instance, Function4<A, B, C, D, O> constructor) {
            return new MapCodec<>() {
                public O decode(JsonObject json) {
                    return constructor.apply(a.field.decode(json), b.field.decode(json), c.field.decode(json), d.field.decode(json));
                }

                public void encode(O value, JsonObject json) {
                    a.encode(value, json);
                    b.encode(value, json);
                    c.encode(value, json);
                    d.encode(value, json);
                }
            };
        }
    }

    public interface Function4<A, B, C, D, R> {
        R apply(A a, B b, C c, D d);
    }
}
