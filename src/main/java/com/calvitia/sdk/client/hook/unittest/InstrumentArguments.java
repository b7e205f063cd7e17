/*
 * Holds the options parsed from a shell command shaped like Android's am instrument: the target
 * component string, extra key/value arguments in a Bundle, profiling output path, output-mode
 * switches, API-check and storage flags, user id and ABI. TestRunner.parseArgs fills one instance,
 * and TestRunner.run reads its flags to build the launch flag mask.
 */
package com.calvitia.sdk.client.hook.unittest;

import android.os.Bundle;

public class InstrumentArguments {
    /**
     * Target in "package/class" form; TestRunner.run splits it on "/" and expands a class name
     * that begins with "." against the package.
     */
    public String componentName;
    /**
     * Created empty by the constructor so "-e" pairs can be put in without a null check; run()
     * also adds the host connection binder here before launch.
     */
    public Bundle args;
    public String profileFile = null;
    public boolean wait = false;
    public boolean rawMode = false;
    public boolean protoStd = false;
    public boolean protoFile = false;
    public boolean noWindowAnimation = false;
    public boolean disableHiddenApiChecks = false;
    public boolean disableTestApiChecks;
    public boolean disableIsolatedStorage = false;
    /**
     * Stays 0 unless "--user" is given, which stores -1 for "all", -2 for "current" or "cur", or
     * the parsed number.
     */
    public int userId;
    public String abi = null;
    public boolean noRestart;

    private static int sSeed;
    private static int sGuard = 1;

    public InstrumentArguments() {
        args = new Bundle();
    }

    @Override
    public String toString() {
        // Covers all fourteen public fields; parseArgs logs this text after parsing.
        String s = "InstrumentInfo{" +
                "componentNameArg='" + componentName + '\'' +
                ", userId=" + userId +
                ", profileFile='" + profileFile + '\'' +
                ", wait=" + wait +
                ", rawMode=" + rawMode +
                ", protoStd=" + protoStd +
                ", protoFile=" + protoFile +
                ", noWindowAnimation=" + noWindowAnimation +
                ", disableHiddenApiChecks=" + disableHiddenApiChecks +
                ", disableIsolatedStorage=" + disableIsolatedStorage +
                ", abi='" + abi + '\'' +
                ", args=" + args +
                ", disableTestApiChecks=" + disableTestApiChecks +
                ", noRestart=" + noRestart +
                '}';
        int i = sSeed + 51;
        sGuard = i % 128;
        if (i % 2 != 0) {
            return s;
        }
        throw null;
    }
}
