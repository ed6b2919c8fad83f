/*
 * Equality requires equal f, g and h and c values that are equal or both null. hashCode mixes only
 * f, g and h, so equal objects always share a hash. Against an f.f.d_2 that is not an i, the
 * comparison is delegated to the reflected object from d. toString uses the reflected object's
 * text, or a fallback naming g when d returns this.
 */
package f.d.b;

/**
 * Base class for property references, compared by owner, name, signature and bound receiver.
 */
public abstract class i extends b_2 implements f.f.d_2 {
    protected final f.f.d_2 i() {
        return (f.f.d_2) super.e();
    }

    @Override public boolean equals(Object obj) {
        if (obj == this) return true;
        if (obj instanceof i) {
            final i other = (i) obj;
            return f().equals(other.f())
                    && g().equals(other.g())
                    && h().equals(other.h())
                    && g_2.a(c(), other.c());
        }
        if (obj instanceof f.f.d_2)
            return obj.equals(d());
        return false;
    }

    @Override public int hashCode() {
        // For example, hashes 1, 2 and 3 give (1·31+2)·31+3 = 1026.
        return (f().hashCode() * 31 + g().hashCode()) * 31 + h().hashCode();
    }

    @Override public String toString() {
        final f.f.a_2 reflected = d();
        if (reflected != this) {
            return reflected.toString();
        }
        else {
            // j and l subclasses obtain their reflected form from o.a, which returns the reference
            // itself, so for them this branch is taken.
            return "property " + g() + " (Kotlin reflection is not available)";
        }
    }
}
