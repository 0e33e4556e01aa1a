// Stand-in for the platform's promotion line item manager: removes a coupon line item from the basket that holds it.
package com.dralelor.component.transaction.promotion.orderprocess;

import com.dralelor.beehive.bts.capi.orderprocess.CouponLineItem;

public class PromotionLineItemMgr {

    public void removeCouponLineItem(CouponLineItem coupon) {
        coupon.getLineItemCtnr().remove(coupon);
    }
}
