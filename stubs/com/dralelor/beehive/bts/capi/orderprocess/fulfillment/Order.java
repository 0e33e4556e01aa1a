// Stand-in for the platform's order type; OrderPO is the one that the order-process stand-in makes.
package com.dralelor.beehive.bts.capi.orderprocess.fulfillment;

import java.util.Date;

public interface Order {

    int getStatus();

    boolean isAnonymous();

    String getDocumentNo();

    String getDomainID();

    int getExportStatus();

    String getUUID();

    void setInventoryReservationDate(Date date);
}
