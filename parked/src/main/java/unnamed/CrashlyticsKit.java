/*
 * Groups three kits (core, answers and crash reporting) under one parent kit and hands them out
 * through getKits; it also reports its own identifier and version. Its background step does
 * nothing and returns null.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

public class CrashlyticsKit extends Kit<Void> implements KitGroup {

    public final Collection<? extends Kit> kits;

    public CrashlyticsKit() {
        this(new CoreKit(), new AnswersKit(), new CrashReportingKit());

    }

    public CrashlyticsKit(CoreKit core, AnswersKit answers, CrashReportingKit crashlytics) {
        // The read-only wrapper rejects add and remove, and Arrays.asList keeps the order core,
        // answers, crash reporting.
        kits = Collections.unmodifiableCollection(Arrays.asList(
                core,
                answers,
                crashlytics
        ));
    }

    @Override
    public Collection<? extends Kit> getKits() {
        return kits;
    }

    @Override
    public String getIdentifier() {
        return "com.crashlytics.sdk.android:crashlytics";
    }

    @Override
    public String getVersion() {
        return "2.9.9.32";
    }

    @Override
    public Void doInBackground() {
        return null;
    }
}
