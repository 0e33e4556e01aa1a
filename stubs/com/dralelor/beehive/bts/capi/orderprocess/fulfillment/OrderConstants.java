// Stand-in for the platform's order constants: the order statuses and export statuses with their numbers.
package com.dralelor.beehive.bts.capi.orderprocess.fulfillment;

public class OrderConstants {

    public enum OrderStatus {
        CREATED(0), NEW(3), OPEN(4), CANCELLED(6), FAILED(8);

        private final int status;

        OrderStatus(int status) {
            this.status = status;
        }

        public int getStatus() {
            return status;
        }
    }

    public enum OrderExportStatus {
        NOTEXPORTED(0), EXPORTED(1), READY(2), FAILED(3);

        private final int status;

        OrderExportStatus(int status) {
            this.status = status;
        }

        public int getStatus() {
            return status;
        }

        public static OrderExportStatus valueOf(int status) {
            for (OrderExportStatus exportStatus : values()) {
                if (exportStatus.status == status) {
                    return exportStatus;
                }
            }
            throw new IllegalArgumentException("No export status " + status);
        }
    }
}
