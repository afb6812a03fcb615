// Stand-in for Minecraft 1.21.1.
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;

public interface ByteBufCodecs {
    StreamCodec<ByteBuf, Long> VAR_LONG = new StreamCodec<>() {
        public Long decode(ByteBuf buffer) {
            long value = 0L;
            int shift = 0;
            byte next;
            // No length limit here; Minecraft's VarLong throws after ten bytes.
            do {
                next = buffer.readByte();
                value |= (long) (next & 0x7F) << shift;
                shift += 7;
            } while ((next & 0x80) != 0);
            return value;
        }

        public void encode(ByteBuf buffer, Long value) {
            long rest = value;
            while ((rest & ~0x7FL) != 0L) {
                buffer.writeByte((int) (rest & 0x7F) | 0x80);
                rest >>>= 7;
            }
            buffer.writeByte((int) rest);
        }
    };

    StreamCodec<ByteBuf, Integer> VAR_INT = new StreamCodec<>() {
        public Integer decode(ByteBuf buffer) {
            // Cuts to 32 bits, where Minecraft's VarInt throws past five bytes.
            return (int) (long) VAR_LONG.decode(buffer);
        }

        public void encode(ByteBuf buffer, Integer value) {
            VAR_LONG.encode(buffer, value & 0xFFFFFFFFL);
        }
    };

    StreamCodec<ByteBuf, String> STRING_UTF8 = new StreamCodec<>() {
        public String decode(ByteBuf buffer) {
            return buffer.readCharSequence(VAR_INT.decode(buffer), StandardCharsets.UTF_8).toString();
        }

        public void encode(ByteBuf buffer, String value) {
            byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
            VAR_INT.encode(buffer, bytes.length);
            buffer.writeBytes(bytes);
        }
    };
}
