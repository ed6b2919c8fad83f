package f.d.b;

/**
 * Property reference with a fixed owner, name and signature, read through a one-argument getter.
 */
public final class m extends l {
    private final f.f.b_2 a;
    private final String b;
    private final String c;

    /**
     * Owner, name and signature are what equals and hashCode in i compare.
     */
    public m(f.f.b_2 owner, String name, String signature) {
        this.a = owner;
        this.b = name;
        this.c = signature;
    }

    @Override public final f.f.b_2 f() {
        return a;
    }

    @Override public final String g() {
        return b;
    }

    @Override public final String h() {
        return c;
    }

    @Override public final Object b(Object receiver) {
        // Passes the receiver as the getter's single argument.
        return a().a(new Object[]{receiver});
    }
}
