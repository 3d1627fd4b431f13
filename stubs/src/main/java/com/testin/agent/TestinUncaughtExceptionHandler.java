/*
 * Stand-in for the Testin crash agent: the app's own hook, called after a crash is reported.
 */
package com.testin.agent;

public interface TestinUncaughtExceptionHandler {
    void testinUncaughtException();
}
