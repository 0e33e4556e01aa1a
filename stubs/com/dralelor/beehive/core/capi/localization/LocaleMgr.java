// Stand-in for the platform's locale manager: finds a locale among the current site's locales.
package com.dralelor.beehive.core.capi.localization;

import com.dralelor.beehive.core.capi.domain.Domain;
import com.dralelor.beehive.core.capi.domain.DomainProvider;

public class LocaleMgr {

    /** The current site's locale with this ID, or null. */
    public LocaleInformation getLocaleByID(String id) {
        Domain site = DomainProvider.getInstance().getSiteDomain();
        if (site == null) {
            return null;
        }
        for (LocaleInformation locale : site.getLocales()) {
            if (locale.getID().equals(id)) {
                return locale;
            }
        }
        return null;
    }
}
