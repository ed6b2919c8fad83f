package f.d.b;

import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * Base class for callable references. The reflected callable is computed lazily by {@link #b()}.
 */
public abstract class b_2 implements f.f.a_2, Serializable {
    /**
     * Receiver value used when the callable is not bound.
     */
    private static Object c = a_2.a;

    /**
     * Transient, so after deserialisation d() rebuilds it through b().
     */
    private transient f.f.a_2 a;

    private Object b;

    /**
     * Unbound references use the shared placeholder as their receiver.
     */
    public b_2() {
        this(c);
    }

    private b_2(Object receiver) {
        b = receiver;
    }

    /**
     * This object's bound receiver, or the unbound placeholder otherwise.
     */
    public final Object c() {
        return b;
    }

    /**
     * Calls b() only on first use and caches the result; this is unsynchronised, so concurrent
     * first calls may each call b().
     */
    public final f.f.a_2 d() {
        f.f.a_2 result = a;
        if (result == null) {
            result = b();
            a = result;
        }
        return result;
    }

    protected f.f.a_2 e() {
        final f.f.a_2 reflected = d();
        // If b() gave back this object, forwarding would recurse into itself, so e() throws
        // instead.
        if (reflected == this) {
            throw new f.d.a_2();
        }
        else {
            return reflected;
        }
    }

    @Override
    public final Object a(Object... args) {
        return e().a(args);
    }

    protected abstract f.f.a_2 b();

    /**
     * Placeholder value for the receiver of the callable.
     */
    static final class a_2 implements Serializable {
        private static final a_2 a = new a_2();

        private a_2() {}

        /**
         * Keeps the placeholder a single instance across deserialisation, so identity comparisons
         * still hold.
         */
        private Object readResolve() throws ObjectStreamException {
            return a;
        }
    }
}
