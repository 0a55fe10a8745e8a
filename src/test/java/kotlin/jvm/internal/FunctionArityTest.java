/*
 * Tests arity checks on Kotlin function objects using two fixtures: Pair, a plain two-argument
 * Function2, and Reported, a Lambda that implements Function2 but passes arity 3 to its
 * constructor. The tests expect a value of the asked arity, or null, to come back as the same
 * reference. They expect the Lambda's constructor arity to be reported and -1 for a non-function.
 * A mismatch must throw a ClassCastException whose message names the value's class and the
 * FunctionN interface of the asked arity.
 */
package kotlin.jvm.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.junit.Test;

public class FunctionArityTest {

    static class Pair implements Function2<Object, Object, Object>, kotlin.Function<Object> {
        public Object invoke(Object a, Object b) {
            return Unit.INSTANCE;
        }
    }

    /**
     * The 3 given to super differs from Function2's two arguments, which lets
     * reportedArityDecidesOverTheInterface tell which of the two is read.
     */
    static class Reported extends Lambda<Object> implements Function2<Object, Object, Object> {
        Reported() {
            super(3);
        }

        public Object invoke(Object a, Object b) {
            return Unit.INSTANCE;
        }
    }

    @Test
    public void passesFunctionsOfTheAskedArityAndNull() {
        Pair pair = new Pair();
        assertSame(pair, x.a(pair, 2));
        assertNull(x.a(null, 5));
    }

    @Test
    public void reportedArityDecidesOverTheInterface() {
        assertEquals(3, x.b(new Reported()));
        assertEquals(-1, x.b("text"));
    }

    @Test
    public void wrongArityThrowsWithTheTypesNamed() {
        try {
            // A String is no function at all, and asking for arity 3 puts Function3 in the
            // message.
            x.a("text", 3);
            fail();
        } catch (ClassCastException e) {
            assertEquals("java.lang.String cannot be cast to kotlin.jvm.functions.Function3", e.getMessage());
        }
        try {
            // Pair takes two arguments, so asking for arity 1 fails even though Pair is a
            // function.
            x.a(new Pair(), 1);
            fail();
        } catch (ClassCastException e) {
            assertEquals(Pair.class.getName() + " cannot be cast to kotlin.jvm.functions.Function1", e.getMessage());
        }
    }
}
