// Stand-in for Minecraft 1.21's RegistryByteBuf (intermediary class_9129): a netty heap buffer with
// var-int and boolean writes.
package net.minecraft;

import io.netty.buffer.UnpooledByteBufAllocator;
import io.netty.buffer.UnpooledHeapByteBuf;

/**
 * No registry access is held, unlike Minecraft's RegistryByteBuf, which wraps a buffer with its
 * registries.
 */
public class class_9129 extends UnpooledHeapByteBuf {
    public class_9129() {
        super(UnpooledByteBufAllocator.DEFAULT, 64, Integer.MAX_VALUE);
    }

    public class_9129 method_10804(int value) {
        while ((value & ~0x7F) != 0) {
            writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        writeByte(value);
        return this;
    }

    public int method_10816() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            byte b = readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
            if (shift >= 28) throw new IllegalStateException("VarInt too big");
        }
    }

    public class_9129 method_52964(boolean value) {
        writeBoolean(value);
        return this;
    }
}
