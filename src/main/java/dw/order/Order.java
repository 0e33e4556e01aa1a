package dw.order;

import com.dralelor.beehive.bts.capi.orderprocess.fulfillment.OrderConstants;

/**
 * The script API's order: the export status that the order pipelets compare with.
 */
public class Order
{
    public static final int EXPORT_STATUS_EXPORTED = OrderConstants.OrderExportStatus.EXPORTED.getStatus();
}
