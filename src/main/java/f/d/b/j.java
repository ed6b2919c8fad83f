package f.d.b;

/**
 * Base class for property references read through a getter without arguments.
 */
public abstract class j extends i implements f.f.e_2 {

    /**
     * o.a returns this object itself, so i() throws and toString uses its fallback text.
     */
    @Override protected final f.f.a_2 b() {
        return o.a(this);
    }

    @Override public final Object a() {
        return k();
    }

    @Override public final f.f.e_2.a_2 j() {
        return ((f.f.e_2) i()).j();
    }

}
