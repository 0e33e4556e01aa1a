// Stand-in for the platform's provider of a site's reservation calculator.
package com.dralelor.beehive.bts.capi.orderprocess.inventory;

import com.dralelor.beehive.core.capi.domain.Domain;

public class ReservationCalculatorProvider {

    public ReservationCalculator getReservationCalculator(Domain site) {
        return new ReservationCalculator(site);
    }
}
