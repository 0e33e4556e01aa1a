// Stand-in for the platform's active-data statistics: how many records and attribute columns a validated CSV file has.
package com.dralelor.component.impex.capi.common;

public class ActiveDataCSVStatistics {

    private final int recordCount;
    private final int attributeCount;

    public ActiveDataCSVStatistics(int recordCount, int attributeCount) {
        this.recordCount = recordCount;
        this.attributeCount = attributeCount;
    }

    public int getRecordCount() {
        return recordCount;
    }

    public int getAttributeCount() {
        return attributeCount;
    }

    @Override
    public String toString() {
        return recordCount + " records, " + attributeCount + " attributes";
    }
}
