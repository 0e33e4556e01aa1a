// Stand-in for the platform's log scopes.
package com.dralelor.beehive.core.capi.log;

public enum LogScope {
    DEBUG, INFO, WARN, ERROR
}
