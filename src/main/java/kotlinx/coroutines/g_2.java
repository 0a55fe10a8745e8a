package kotlinx.coroutines;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

/**
 * Java entry points for launching a coroutine in a scope.
 */
public final class g_2 {
    /**
     * Passes all arguments to h_2.a unchanged and adds no checks or defaults of its own.
     */
    public static final m1_2 a(k0_2 scope, CoroutineContext context, CoroutineStart start,
            Function2<? super k0_2, ? super kotlin.coroutines.c_2<? super kotlin.p_2>, ? extends Object> block) {
        return h_2.a(scope, context, start, block);
    }

    // Variant taking a bit mask of the arguments to replace by their defaults.
    public static m1_2 b(k0_2 scope, CoroutineContext context, CoroutineStart start, Function2 block, int mask, Object marker) {
        return h_2.b(scope, context, start, block, mask, marker);
    }
}
