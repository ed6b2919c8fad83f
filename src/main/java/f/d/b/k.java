package f.d.b;

/**
 * Property reference with a fixed owner, name and signature, read through its getter.
 */
public final class k extends j {
    private final f.f.b_2 a;
    private final String b;
    private final String c;

    /**
     * Owner, name and signature are what equals and hashCode in i compare.
     */
    public k(f.f.b_2 owner, String name, String signature) {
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

    @Override public final Object k() {
        // Calls the getter with no arguments.
        return j().a(new Object[0]);
    }
}
