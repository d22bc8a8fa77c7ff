// Stand-in for Minecraft 1.21's PacketCodec (intermediary class_9139): encodes a value into a buffer
// and decodes it back.
package net.minecraft;

import java.util.function.BiConsumer;
import java.util.function.Function;

public interface class_9139<B, V> {
    V decode(B buf);

    void encode(B buf, V value);

    static <B, V> class_9139<B, V> method_56438(BiConsumer<V, B> encoder, Function<B, V> decoder) {
        return new class_9139<>() {
            @Override
            public V decode(B buf) {
                return decoder.apply(buf);
            }

            @Override
            public void encode(B buf, V value) {
                encoder.accept(value, buf);
            }
        };
    }

    static <B, V> class_9139<B, V> method_56431(V instance) {
        // Encoding here ignores the value; Minecraft's unit codec throws when the value differs
        // from the instance.
        return method_56438((value, buf) -> {}, buf -> instance);
    }

    static <B, C, T1> class_9139<B, C> method_56434(class_9139<? super B, T1> codec, Function<C, T1> from, Function<T1, C> to) {
        return method_56438((value, buf) -> codec.encode(buf, from.apply(value)), buf -> to.apply(codec.decode(buf)));
    }
}
