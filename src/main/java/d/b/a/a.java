package d.b.a;

import d.b.a.o.l;

import java.util.Set;

abstract class a extends d.b.a.p.a {
    /**
     * Still abstract, so subclasses must implement it.
     */
    @Deprecated
    abstract Set<Class<?>> b();

    /**
     * Returns null unless a subclass overrides it.
     */
    l.b c() {
        return null;
    }
}
