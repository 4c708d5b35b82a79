// Part of the GameAnalytics stand-in (see GameAnalytics.java).
package com.gameanalytics.sdk;

public enum GAErrorSeverity {
    Error
}
