// Stand-in: plain stand-in of Fabric API (not served), with the members the mod uses.
package net.fabricmc.fabric.api.event;

/** Listeners of one kind; invoker() calls them all. */
public abstract class Event<T> {
    protected volatile T invoker;

    public final T invoker() {
        return invoker;
    }

    public abstract void register(T listener);
}
