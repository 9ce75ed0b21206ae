package com.crashlytics.android;

/** Stand-in for the Crashlytics kit (not served); it collects nothing. */
public class Crashlytics {
}
