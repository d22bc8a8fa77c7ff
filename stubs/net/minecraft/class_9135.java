// Stand-in for Minecraft 1.21's PacketCodecs (intermediary class_9135): the int codec.
package net.minecraft;

import io.netty.buffer.ByteBuf;

public final class class_9135 {
    public static final class_9139<ByteBuf, Integer> field_48550 = class_9139.method_56438((value, buf) -> buf.writeInt(value), ByteBuf::readInt);
}
