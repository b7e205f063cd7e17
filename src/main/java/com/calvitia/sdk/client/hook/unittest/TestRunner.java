/*
 * Launches an Android test instrumentation described by a shell command string and waits for it to
 * end. The constructor parses the Bundle's "shell" string into InstrumentArguments; run() then
 * builds the ComponentName and flag mask, attaches a binder wrapping the UiAutomation, starts the
 * instrumentation through InstrumentationManager and polls. Status callbacks arrive through
 * statusWatcher, which forwards them to the host Instrumentation and to reportStatus, whose
 * per-test table decides when the run counts as finished. The finished flag is shared between that
 * callback path and the polling loop in waitForTests.
 */
package com.calvitia.sdk.client.hook.unittest;

import android.app.IUiAutomationConnection;
import android.app.Instrumentation;
import android.app.UiAutomation;
import android.content.ComponentName;
import android.os.Bundle;
import android.text.TextUtils;

import com.calvitia.sdk.instrumentation.InstrumentationManager;
import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.reflect.RefHelper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class TestRunner {
    // Instrumentation flags passed when starting the instrumentation
    public static final int FLAG_DISABLE_HIDDEN_API_CHECKS = 1;
    // Test status codes reported through the watcher
    public static final int STATUS_START = 1;
    /**
     * Launch flags use separate bits 1, 2, 4 and 8 so run() can OR them into one mask.
     */
    public static final int FLAG_DISABLE_ISOLATED_STORAGE = 2;
    private static int sCounterA = 0;
    /**
     * STATUS_START (1) is the code reportStatus treats as a test that has begun but not yet ended.
     */
    public static final int STATUS_OK = 0;
    public static final int STATUS_IGNORED = -3;
    public static final int STATUS_FAILURE = -2;
    private static int sCounterB = 1;
    public static final int STATUS_ERROR = -1;
    public static final int STATUS_IN_PROGRESS = 2;
    public static final int STATUS_ASSUMPTION_FAILURE = -4;
    public static final int FLAG_DISABLE_TEST_API_CHECKS = 4;
    public static final int FLAG_NO_RESTART = 8;
    private static int sWatcherCounterA;
    private static int sWatcherCounterB = 1;
    /**
     * Indexed by the bundle's 1-based "current" value minus one; a null slot means that test has
     * not reported yet.
     */
    public TestResult[] results;
    public UiAutomation uiAutomation;
    /**
     * Volatile because it is written from the status callback and read by the polling loop on
     * another thread.
     */
    public volatile boolean finished = false;
    private Object lock = new Object();
    /**
     * Wrapped in an InstrumentWatcher by run(); each status goes first to the host
     * instrumentation, then into this runner's result table.
     */
    private InstrumentStatusCallback statusWatcher = new InstrumentStatusCallback() {

        @Override
        public void onStatus(int resultCode, Bundle results) {
            int i = sWatcherCounterB + 31;
            int i2 = i % 128;
            sWatcherCounterA = i2;
            Instrumentation instrumentation = TestRunner.this.instrumentation;
            if (instrumentation != null) {
                i2 += 57;
                sWatcherCounterB = i2 % 128;
                if (i2 % 2 == 0) {
                    instrumentation.sendStatus(resultCode, results);
                    throw null;
                }
                instrumentation.sendStatus(resultCode, results);
            }
            try {
                // Any Throwable from recording the status is logged and ends the run, so
                // waitForTests stops polling instead of waiting on a table that can no longer
                // complete.
                TestRunner.reportStatusSafe(TestRunner.this, resultCode, results);
            } catch (Throwable th) {
                AppLogger.e(th);
                markFinished();
            }
            int i4 = sWatcherCounterB + 85;
            sWatcherCounterA = i4 % 128;
            if (i4 % 2 != 0) {
                throw null;
            }
        }
    };
    /**
     * Keys listed here are dropped from "-e" pairs during parsing.
     */
    public ArrayList<String> ignoredKeys = new ArrayList<>();
    public Instrumentation instrumentation;
    public InstrumentArguments arguments;

    public TestRunner(Instrumentation instrumentation, Bundle args) {
        // Must be seeded before parseArgs runs, because parseArgs consults this list.
        this.ignoredKeys.add("notAnnotation");
        this.instrumentation = instrumentation;
        this.arguments = parseArgs(args);
    }

    /**
     * Static entry point the watcher callback uses to reach reportStatus.
     */
    public static void reportStatusSafe(TestRunner testRunner, int statusCode, Bundle bundle) {
        int i2 = sCounterA + 55;
        sCounterB = i2 % 128;
        boolean evenCounter = i2 % 2 == 0;
        testRunner.reportStatus(statusCode, bundle);
        if (!evenCounter) {
            int i3 = sCounterB + 37;
            sCounterA = i3 % 128;
            if (i3 % 2 == 0) {
                return;
            }
            throw null;
        }
        throw null;
    }

    // Polls once a second until no instrumented app is left running or the run is marked finished
    private void waitForTests() throws InterruptedException {
        synchronized (this.lock) {
            // Waits up to one second while releasing the monitor, so the running-apps list and the
            // finished flag are checked at most about once per second.
            this.lock.wait(1000);
            List runningApps = InstrumentationManager.get().getRunningApps();
            AppLogger.d("test all app:" + runningApps);
            if (runningApps.isEmpty() || this.finished) {
                AppLogger.d("test over");
            } else {
                // Calls itself while still holding the monitor; Java monitors are reentrant, so
                // the nested synchronized block does not block.
                waitForTests();
            }
        }
    }

    public void run() {
        int i = sCounterA + 61;
        sCounterB = i % 128;
        ComponentName componentName;
        InstrumentArguments instrumentArguments;
        int intValue;
        try {
            String packageName;
            String className;
            if (i % 2 == 0) {
                this.uiAutomation = this.instrumentation.getUiAutomation();
                String[] split = this.arguments.componentName.split("/");
                packageName = split[1];
                className = split[1];
                if (split[1].startsWith(".")) {
                    className = packageName + className;
                }
            } else {
                this.uiAutomation = this.instrumentation.getUiAutomation();
                String[] split = this.arguments.componentName.split("/");
                packageName = split[0];
                className = split[1];
                // A short class name is expanded against the package, so "com.example/.Runner"
                // becomes ComponentName("com.example", "com.example.Runner").
                if (split[1].startsWith(".")) {
                    className = packageName + className;
                }
            }
            componentName = new ComponentName(packageName, className);
            instrumentArguments = this.arguments;
            // Starts the flag mask from the hidden-API bit; with hidden-API checks disabled and
            // no-restart set, the mask ends as 1 | 8 = 9.
            intValue = instrumentArguments.disableHiddenApiChecks ? 1 : 0;
            if (instrumentArguments.disableTestApiChecks) {
                int i3 = sCounterB + 45;
                sCounterA = i3 % 128;
                intValue |= 4;
            }
        } catch (Throwable th) {
            // Failures while getting the UiAutomation or splitting the component (a string without
            // "/" makes split[1] throw) are logged and run returns without starting anything.
            AppLogger.e(th);
            return;
        }
        if (instrumentArguments.disableIsolatedStorage) {
            int i4 = sCounterA;
            int i5 = i4 + 119;
            sCounterB = i5 % 128;
            intValue |= 2;
            int i6 = i4 + 113;
            sCounterB = i6 % 128;
        }
        try {
            if (instrumentArguments.noRestart) {
                intValue |= 8;
            }
            InstrumentWatcher instrumentWatcher = new InstrumentWatcher(this.statusWatcher);
            LiteServiceConnection liteServiceConnection = new LiteServiceConnection(this.uiAutomation);
            // Must be put into args before startInstrumentation, because that same Bundle is
            // passed to the launched instrumentation.
            this.arguments.args.putBinder("HostServiceConnection", liteServiceConnection);
            // Reads the UiAutomation's private connection field by reflection so the started
            // instrumentation shares this process's automation connection.
            IUiAutomationConnection mUiAutomationConnection = (IUiAutomationConnection) RefHelper.getObjectField(this.uiAutomation, "mUiAutomationConnection");
            InstrumentationManager instrumentationManager = InstrumentationManager.get();
            InstrumentArguments launchArguments = this.arguments;
            instrumentationManager.startInstrumentation(componentName, launchArguments.profileFile, intValue, launchArguments.args, instrumentWatcher, mUiAutomationConnection, launchArguments.userId, launchArguments.abi);
            // Blocks the caller until no instrumented app is running or the run is marked
            // finished.
            waitForTests();
        } catch (Throwable th) {
            AppLogger.e(th);
        }
    }

    /**
     * Splits on single spaces and drops the empty tokens that runs of spaces produce; quotes are
     * not honoured, so "am  instrument -w a/.B" gives [am, instrument, -w, a/.B], and a quoted
     * value containing spaces becomes several tokens.
     */
    public LinkedList<String> splitArgs(String command) {
        String trimmed = command.trim();
        LinkedList<String> parts = new LinkedList<>();
        String[] split = trimmed.split(" ");
        int index = 0;
        while (index < split.length) {
            String part = split[index];
            if (!TextUtils.isEmpty(split[index])) {
                int i3 = sCounterB + 43;
                sCounterA = i3 % 128;
                parts.add(part.trim());
            }
            index++;
            int i4 = sCounterA + 123;
            sCounterB = i4 % 128;
        }
        return parts;
    }

    /**
     * Reached from reportStatus once every test has a final code, and from the watcher after a
     * reporting error.
     */
    public void markFinished() {
        boolean z = false;
        int i = sCounterA + 119;
        sCounterB = i % 128;
        if (!(i % 2 == 0)) {
            z = true;
        }
        this.finished = z;
    }

    /**
     * Reads the "shell" string, drops the first two tokens (the command words), takes the last
     * token as the component, then walks the rest left to right; an option that takes a value
     * consumes the token after it. For example "am instrument -w -e class a.B p/.R" yields
     * wait=true, args {class=a.B} and componentName "p/.R".
     */
    public InstrumentArguments parseArgs(Bundle bundle) {
        LinkedList<String> splitArgs = splitArgs(bundle.getString("shell"));
        InstrumentArguments instrumentArguments = new InstrumentArguments();
        dropFirst(splitArgs, 2);
        // Taken before the option loop so the component is never mistaken for an option or an
        // option's value.
        instrumentArguments.componentName = splitArgs.pollLast();
        while (!splitArgs.isEmpty()) {
            String option = splitArgs.poll();
            if (option.equals("-e")) {
                String key = splitArgs.poll();
                String value = splitArgs.poll();
                if (!this.ignoredKeys.contains(key)) {
                    // Only the first character is checked, and one character is then cut from each
                    // end, so "'abc'" becomes abc.
                    if (value.startsWith("'") || value.startsWith("\"")) {
                        value = value.substring(1, value.length() - 1);
                    }
                    instrumentArguments.args.putString(key, value);
                }
            } else if (option.equals("-p")) {
                instrumentArguments.profileFile = splitArgs.poll();
                int i = sCounterB + 41;
                sCounterA = i % 128;
            } else if (option.equals("-w")) {
                instrumentArguments.wait = true;
            } else if (option.equals("-r")) {
                instrumentArguments.rawMode = true;
            } else if (option.equals("-m")) {
                instrumentArguments.protoStd = true;
            } else if (option.equals("-f")) {
                int i2 = sCounterA + 85;
                sCounterB = i2 % 128;
                instrumentArguments.protoFile = true;
                // The file name after "-f" is optional: the next token is consumed only if it does
                // not start with "-"; at the end of the list peek returns null, which
                // TextUtils.isEmpty treats as empty.
                String peek = splitArgs.peek();
                if (!TextUtils.isEmpty(peek)) {
                    int i4 = sCounterA + 59;
                    sCounterB = i4 % 128;
                    if (i4 % 2 == 0) {
                        boolean startsWith = peek.startsWith("-");
                        int unused = 41 / 0;
                        if (!startsWith) {
                            instrumentArguments.profileFile = splitArgs.poll();
                        }
                    } else if (!peek.startsWith("-")) {
                        instrumentArguments.profileFile = splitArgs.poll();
                    }
                }
            } else if (option.equals("--no_window_animation") || option.equals("--no-window-animation")) {
                instrumentArguments.noWindowAnimation = true;
            } else if (option.equals("--no-hidden-api-checks")) {
                int i5 = sCounterB + 59;
                int i6 = i5 % 128;
                sCounterA = i6;
                if (i5 % 2 != 0) {
                    instrumentArguments.disableHiddenApiChecks = false;
                } else {
                    instrumentArguments.disableHiddenApiChecks = true;
                }
                i6 += 95;
                sCounterB = i6 % 128;
            } else if (option.equals("--no-test-api-access")) {
                instrumentArguments.disableTestApiChecks = false;
            } else if (option.equals("--no-isolated-storage")) {
                instrumentArguments.disableIsolatedStorage = true;
            } else if (option.equals("--user")) {
                instrumentArguments.userId = parseUser(splitArgs.poll());
            } else if (option.equals("--abi")) {
                instrumentArguments.abi = splitArgs.poll();
            } else if (option.equals("--no-restart")) {
                int i8 = sCounterB + 125;
                sCounterA = i8 % 128;
                instrumentArguments.noRestart = true;
            } else {
                // Unknown options are only logged; any value that followed them is read as an
                // option on the next pass.
                AppLogger.e("Error：Unknown option :" + option);
            }
        }
        AppLogger.d("parseInstrument:" + instrumentArguments);
        return instrumentArguments;
    }

    // "all" maps to -1, "current"/"cur" to -2, anything else is parsed as a user id
    private int parseUser(String user) {
        if ("all".equals(user)) {
            int i = sCounterB + 97;
            sCounterA = i % 128;
            return -1;
        }
        if (!"current".equals(user)) {
            if (!"cur".equals(user)) {
                return Integer.parseInt(user);
            }
            int i2 = sCounterA + 11;
            sCounterB = i2 % 128;
        }
        return -2;
    }

    /**
     * Removes count items from the front of the list; a list shorter than count makes remove(0)
     * throw IndexOutOfBoundsException.
     */
    private void dropFirst(List<String> list, int count) {
        int i3 = sCounterB + 125;
        sCounterA = i3 % 128;
        int dropped = 0;
        while (dropped < count) {
            list.remove(0);
            dropped++;
            int i7 = sCounterA + 89;
            sCounterB = i7 % 128;
        }
        int i9 = sCounterB + 57;
        sCounterA = i9 % 128;
        if (i9 % 2 != 0) {
            throw null;
        }
    }

    /**
     * One entry per reported test; the private constructor means only TestRunner creates entries.
     */
    public static class TestResult {
        public int resultCode;
        public String testName;
        public int testNumber;

        private TestResult() {
        }
    }

    // Records the status of a single test; marks the run finished once every test has left the start state
    private void reportStatus(int statusCode, Bundle bundle) {
        int i2 = sCounterB + 83;
        sCounterA = i2 % 128;
        // Statuses returned here never enter the table; STATUS_ERROR (-1) is always among them.
        if ((i2 % 2 != 0 ? statusCode == 4 : statusCode == 2) || statusCode == -1) {
            return;
        }
        // The table is sized from "numtests" on the first status that is recorded and is never
        // resized afterwards.
        int i6 = bundle.getInt("numtests");
        if (this.results == null) {
            this.results = new TestResult[i6];
        }
        int i7 = bundle.getInt("current");
        String string = bundle.getString("test");
        // "current" is 1-based, so test 3 of 5 goes into slot 2.
        int i8 = i7 - 1;
        TestResult testResult = this.results[i8];
        // The number and name are set only when the entry is created; later statuses for the same
        // test overwrite only the code.
        if (testResult == null) {
            testResult = new TestResult();
            testResult.testNumber = i7;
            testResult.testName = string;
        }
        testResult.resultCode = statusCode;
        TestResult[] testResultArr = this.results;
        testResultArr[i8] = testResult;
        int length = testResultArr.length;
        boolean allDone = true;
        int i9 = 0;
        // The scan stops at the first slot that is empty or still at code 1; with codes [0, -2, 1]
        // it stops at the third slot and the run stays unfinished.
        while (i9 < length) {
            TestResult testResult2 = testResultArr[i9];
            if (testResult2 == null || testResult2.resultCode == 1) {
                allDone = false;
                break;
            }
            i9++;
            int i10 = sCounterA + 111;
            sCounterB = i10 % 128;
        }
        if (allDone) {
            int i11 = sCounterA + 1;
            sCounterB = i11 % 128;
            boolean evenCounter = i11 % 2 == 0;
            markFinished();
            if (evenCounter) {
                throw null;
            }
        }
    }
}
