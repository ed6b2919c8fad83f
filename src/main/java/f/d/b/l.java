package f.d.b;

/**
 * Base class for property references whose getter takes one argument.
 */
public abstract class l extends i implements f.f.f_2 {

    @Override protected final f.f.a_2 b() {
        return o.a(this);
    }

    /**
     * Forwards to b(receiver), which subclasses implement.
     */
    @Override public final Object a(Object receiver) {
        return b(receiver);
    }

    @Override public final f.f.f_2.a_2 a() {
        return ((f.f.f_2) i()).a();
    }

}
