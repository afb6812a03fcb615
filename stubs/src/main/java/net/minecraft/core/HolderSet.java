// Stand-in for Minecraft 1.21.1.
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;

public class HolderSet<T> implements Iterable<Holder<T>> {
    private final List<Holder<T>> contents;

    HolderSet(List<Holder<T>> contents) {
        this.contents = contents;
    }

    public static <T> HolderSet<T> direct(List<? extends Holder<T>> contents) {
        return new HolderSet<>(List.copyOf(contents));
    }

    public boolean contains(Holder<T> holder) {
        return contents.contains(holder);
    }

    @Override
    public Iterator<Holder<T>> iterator() {
        return contents.iterator();
    }

    public static final class Named<T> extends HolderSet<T> {
        Named(List<Holder<T>> contents) {
            super(contents);
        }
    }
}
