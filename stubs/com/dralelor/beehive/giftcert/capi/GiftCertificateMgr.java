// Stand-in for the platform's gift certificate manager: deletes a gift certificate line item from its basket.
package com.dralelor.beehive.giftcert.capi;

public class GiftCertificateMgr {

    public void delete(GiftCertificateLineItem item) {
        item.getShipment().getLineItemCtnr().remove(item);
    }
}
