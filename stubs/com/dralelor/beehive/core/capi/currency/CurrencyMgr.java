// Stand-in for the platform's currency manager: a site's currency is the one its domain holds.
package com.dralelor.beehive.core.capi.currency;

import com.dralelor.beehive.core.capi.domain.Domain;

public class CurrencyMgr {

    public Currency getSiteCurrency(Domain domain) {
        return domain.getCurrency();
    }
}
