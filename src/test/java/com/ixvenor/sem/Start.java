package com.ixvenor.sem;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/** Entry of the README's start command: runs {@link StartApp} in Robolectric. */
public class Start {
    public static void main(String[] args) {
        Result result = new JUnitCore().run(StartApp.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
