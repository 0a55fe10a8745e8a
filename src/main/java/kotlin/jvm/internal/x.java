/*
 * Checks and reports casts of objects to Kotlin's FunctionN types. a accepts null, or an object
 * that c confirms is a kotlin.Function of the requested arity, with b reading the arity. Otherwise
 * f builds a message from the runtime class, and g throws a ClassCastException after d trims its
 * stack trace through Intrinsics.sanitizeStackTrace with this class's name.
 */
package kotlin.jvm.internal;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function10;
import kotlin.jvm.functions.Function11;
import kotlin.jvm.functions.Function12;
import kotlin.jvm.functions.Function13;
import kotlin.jvm.functions.Function14;
import kotlin.jvm.functions.Function15;
import kotlin.jvm.functions.Function16;
import kotlin.jvm.functions.Function17;
import kotlin.jvm.functions.Function18;
import kotlin.jvm.functions.Function19;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function20;
import kotlin.jvm.functions.Function21;
import kotlin.jvm.functions.Function22;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.functions.Function5;
import kotlin.jvm.functions.Function6;
import kotlin.jvm.functions.Function7;
import kotlin.jvm.functions.Function8;
import kotlin.jvm.functions.Function9;

public class x {
    /**
     * Returns obj unchanged when it passes. Example: a two-argument lambda passes a(obj, 2), while
     * a(obj, 3) throws with the message "<class> cannot be cast to
     * kotlin.jvm.functions.Function3".
     */
    public static Object a(Object obj, int arity) {
        if (obj == null) {
            return null;
        }
        if (!c(obj, arity)) {
            // f never returns normally, since g always throws.
            f(obj, "kotlin.jvm.functions.Function" + arity);
        }
        return obj;
    }

    // Arity of a function object, or -1 if it is none of the known function types.
    public static int b(Object obj) {
        // Checked before the FunctionN interfaces, so for any FunctionBase instance getArity() decides the
        // result.
        if (obj instanceof FunctionBase) return ((FunctionBase) obj).getArity();
        if (obj instanceof Function0) return 0;
        if (obj instanceof Function1) return 1;
        if (obj instanceof Function2) return 2;
        if (obj instanceof Function3) return 3;
        if (obj instanceof Function4) return 4;
        if (obj instanceof Function5) return 5;
        if (obj instanceof Function6) return 6;
        if (obj instanceof Function7) return 7;
        if (obj instanceof Function8) return 8;
        if (obj instanceof Function9) return 9;
        if (obj instanceof Function10) return 10;
        if (obj instanceof Function11) return 11;
        if (obj instanceof Function12) return 12;
        if (obj instanceof Function13) return 13;
        if (obj instanceof Function14) return 14;
        if (obj instanceof Function15) return 15;
        if (obj instanceof Function16) return 16;
        if (obj instanceof Function17) return 17;
        if (obj instanceof Function18) return 18;
        if (obj instanceof Function19) return 19;
        if (obj instanceof Function20) return 20;
        if (obj instanceof Function21) return 21;
        if (obj instanceof Function22) return 22;
        // Objects of none of these types get -1, which matches no arity from 0 up.
        return -1;
    }

    /**
     * Both must hold: obj is a kotlin.Function and b reports exactly this arity. A null obj fails
     * instanceof, so the result is false.
     */
    public static boolean c(Object obj, int arity) {
        return obj instanceof kotlin.Function && b(obj) == arity;
    }

    public static <T extends Throwable> T d(T throwable) {
        // Removes this class's frames from the throwable's stack trace and returns it for the
        // caller to throw.
        return Intrinsics.sanitizeStackTrace(throwable, x.class.getName());
    }

    public static ClassCastException e(ClassCastException e) {
        // Declared with a return type but always throws, so the throw in g is never reached.
        throw d(e);
    }

    public static void f(Object obj, String expectedType) {
        // Uses the runtime class name, or "null" for a null obj, followed by the target type name.
        g((obj == null ? "null" : obj.getClass().getName()) + " cannot be cast to " + expectedType);
    }

    public static void g(String message) {
        throw e(new ClassCastException(message));
    }
}
