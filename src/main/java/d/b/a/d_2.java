package d.b.a;

import android.content.Context;

import d.b.a.o.l;

import java.util.Map;

public final class d_2 {
    private final Map<Class<?>, k<?, ?>> a_4 = new c.b.a<>();
    private d.b.a.n.o.i b;
    private int k = 4;
    private d.b.a.n.o.x.e_2 c;
    private d.b.a.n.o.x.b d_4;
    private d.b.a.n.o.y.h_2 e;
    private d.b.a.n.o.y.a.a_2 h;
    private d.b.a.n.o.z.a f;
    private d.b.a.n.o.z.a g;
    private d.b.a.n.o.y.i i;
    private d.b.a.o.d_2 j;
    private d.b.a.r.g_2 l = new d.b.a.r.g_2();
    private l.b m;

    /**
     * Returns this for chaining; the factory is wrapped in l only when a(Context) runs.
     */
    d_2 a(l.b factory) {
        this.m = factory;
        return this;
    }

    /**
     * Only components still null get defaults, so values set earlier are kept.
     */
    public c_2 a(Context context) {
        if (this.f == null) {
            this.f = d.b.a.n.o.z.a.d();
        }

        if (this.g == null) {
            this.g = d.b.a.n.o.z.a.c();
        }

        // i has to exist before c, d_4 and e, because their sizes are read from it.
        if (this.i == null) {
            this.i = (new d.b.a.n.o.y.i.a(context)).a();
        }

        if (this.j == null) {
            this.j = new d.b.a.o.f_2();
        }

        int size;
        if (this.c == null) {
            size = this.i.b();
            // A size of zero or less selects f_2 instead of a sized k.
            if (size > 0) {
                this.c = new d.b.a.n.o.x.k(size);
            } else {
                this.c = new d.b.a.n.o.x.f_2();
            }
        }

        if (this.d_4 == null) {
            size = this.i.a();
            this.d_4 = new d.b.a.n.o.x.j(size);
        }

        if (this.e == null) {
            size = this.i.c();
            this.e = new d.b.a.n.o.y.g_2(size);
        }

        if (this.h == null) {
            this.h = new d.b.a.n.o.y.f_2(context);
        }

        // Built after e, h, g and f so it gets the final instances.
        if (this.b == null) {
            this.b = new d.b.a.n.o.i(this.e, this.h, this.g, this.f, d.b.a.n.o.z.a.e(), d.b.a.n.o.z.a.b());
        }

        l wrapper = new l(this.m);
        // Called on l before l is handed to c_2.
        this.l.F();
        return new c_2(context, this.b, this.e, this.c, this.d_4, wrapper, this.j, this.k, this.l, this.a_4);
    }
}
