// Stand-in for the platform's locale information: a locale ID such as "de_DE".
package com.dralelor.beehive.core.capi.localization;

public class LocaleInformation {

    private final String id;

    public LocaleInformation(String id) {
        this.id = id;
    }

    public String getID() {
        return id;
    }

    @Override
    public String toString() {
        return id;
    }
}
