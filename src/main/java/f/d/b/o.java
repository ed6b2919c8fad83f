package f.d.b;

/**
 * Helpers for the runtime reflection implementation.
 */
public final class o {
    private static final b.e.a_2 a;

    static {
        // The full factory is loaded by class name if it is present; any failure to load or create
        // it falls back to the plain b.e.a_2.
        b.e.a_2 factory = null;
        try {
            factory = (b.e.a_2) Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl").newInstance();
        } catch (ClassCastException e) {
            // ignore
        } catch (ClassNotFoundException e) {
            // ignore
        } catch (InstantiationException e) {
            // ignore
        } catch (IllegalAccessException e) {
            // ignore
        }

        if (factory == null) {
            factory = new b.e.a_2();
        }
        a = factory;
    }

    /**
     * Returns a class reference for a Java class.
     */
    public static f.b.a.e_2.c_2 a(Class type) {
        return new d_2(type);
    }

    /**
     * Returns the lambda's function interface type without its package prefix.
     */
    public static String a(h lambda) {
        // Uses the first generic interface, so "kotlin.jvm.functions.Function1<A, B>" becomes
        // "Function1<A, B>".
        String string = lambda.getClass().getGenericInterfaces()[0].toString();
        // Drop the package prefix of function interfaces
        if (string.startsWith("kotlin.jvm.functions.")) {
            string = string.substring("kotlin.jvm.functions.".length());
        }
        return string;
    }

    /**
     * Returns the property reference itself as its reflected form.
     */
    public static f.f.e_2 a(j propertyReference) {
        // The reference is returned unchanged, so callers see their reflected form equal to
        // themselves.
        return propertyReference;
    }

    /**
     * Returns the property reference itself as its reflected form.
     */
    public static f.f.f_2 a(l propertyReference) {
        return propertyReference;
    }
}
