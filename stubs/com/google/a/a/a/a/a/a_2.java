package com.google.a.a.a.a.a;

/** Stand-in for the desugar runtime's ThrowableExtension under its shrunk name: prints the stack trace. */
public final class a_2 {
    public static void a(Throwable throwable) {
        throwable.printStackTrace();
    }
}
