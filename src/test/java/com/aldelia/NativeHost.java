/*
 * Base class for tests that use the native library: @BeforeClass loads it once per class, and each
 * test swaps System.out for hostOutput, then restores it afterwards.
 */
package com.aldelia;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

/**
 * Loads the host's native stand-in and collects what it prints.
 */
public abstract class NativeHost
{
    protected final ByteArrayOutputStream hostOutput = new ByteArrayOutputStream();
    private final PrintStream standardOutput = System.out;

    @BeforeClass
    public static void loadHost()
    {
        // The path is resolved against the working directory, so tests must start in the directory
        // that holds target.
        System.load(new File("target/libhost.so").getAbsolutePath());
    }

    @Before
    public void captureHost()
    {
        System.setOut(new PrintStream(hostOutput, true));
    }

    @After
    public void releaseHost()
    {
        System.setOut(standardOutput);
    }
}
