// Stand-in for Minecraft's ByteBufCodecs (not the game): the basic value codecs.
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;

import java.util.Collection;
import java.util.function.IntFunction;

import net.minecraft.network.FriendlyByteBuf;

public interface ByteBufCodecs {
    StreamCodec<ByteBuf, Integer> VAR_INT = StreamCodec.of(FriendlyByteBuf::writeVarInt, FriendlyByteBuf::readVarInt);
    StreamCodec<ByteBuf, Double> DOUBLE = StreamCodec.of(ByteBuf::writeDouble, ByteBuf::readDouble);
    StreamCodec<ByteBuf, String> STRING_UTF8 = StreamCodec.of(
            (buf, text) -> FriendlyByteBuf.writeUtf(buf, text, FriendlyByteBuf.MAX_STRING_LENGTH),
            buf -> FriendlyByteBuf.readUtf(buf, FriendlyByteBuf.MAX_STRING_LENGTH));

    static <B extends ByteBuf, V, C extends Collection<V>> StreamCodec<B, C> collection(IntFunction<C> factory,
            StreamCodec<? super B, V> element) {
        return StreamCodec.of((buf, values) -> {
            FriendlyByteBuf.writeVarInt(buf, values.size());
            for (V value : values) {
                element.encode(buf, value);
            }
        }, buf -> {
            int size = FriendlyByteBuf.readVarInt(buf);
            // The count read from the buffer goes straight to the factory as capacity, while the
            // game caps this initial capacity at 65536.
            C values = factory.apply(size);
            for (int i = 0; i < size; i++) {
                values.add(element.decode(buf));
            }
            return values;
        });
    }
}
