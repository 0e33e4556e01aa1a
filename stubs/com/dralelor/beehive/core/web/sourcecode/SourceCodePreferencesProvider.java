// Stand-in for the platform's source code preferences provider: the preferences that the site carries.
package com.dralelor.beehive.core.web.sourcecode;

import com.dralelor.beehive.core.capi.domain.Domain;

public class SourceCodePreferencesProvider {

    public SourceCodePreferences getSourceCodePreferences(Domain domain) throws SourceCodePreferencesUnavailableException {
        SourceCodePreferences preferences = domain == null ? null : domain.getSourceCodePreferences();
        if (preferences == null) {
            throw new SourceCodePreferencesUnavailableException("No source code preferences for site " + domain);
        }
        return preferences;
    }
}
