/*
 * Runs Jetifier once over a single archive, reading args[0] and writing the AndroidX-rewritten
 * result to args[1], using Jetifier's bundled default mapping config. Set.of needs Java 9 or
 * later, and launching a .java source directly needs Java 11.
 */
import java.io.File;
import java.util.Set;

import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

/**
 * Build step (scripts/android-res.sh): rewrites a library built on the Android support library to
 * AndroidX, as a Gradle build with Jetifier does. Usage: java -cp <jetifier jars> Jetify.java in.aar out.aar
 */
public class Jetify {
    public static void main(String[] args) {
        Processor processor = Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(),
                false, false, true, false, false, null);
        processor.transform2(Set.of(new FileMapping(new File(args[0]), new File(args[1]))), true, false);
    }
}
