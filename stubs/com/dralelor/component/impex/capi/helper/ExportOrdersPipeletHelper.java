// Stand-in for the platform's order export helper: writes the dictionary's orders as XML to a file of the impex folder (-Ddralelor.impex.dir, default target/impex).
package com.dralelor.component.impex.capi.helper;

import com.dralelor.beehive.bts.capi.orderprocess.ProductLineItem;
import com.dralelor.beehive.bts.capi.orderprocess.fulfillment.OrderConstants;
import com.dralelor.beehive.bts.internal.orderprocess.fulfillment.OrderPO;
import com.dralelor.beehive.core.capi.log.LogScope;
import com.dralelor.beehive.core.capi.log.Logger;
import com.dralelor.beehive.core.capi.pipeline.PipelineDictionary;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * Reads "Orders" (a java.util.Collection, any Iterable, or an Iterator of orders) and "ExportFile"
 * (a file name relative to the impex folder). Orders that are exported already are left out. Writes
 * &lt;orders&gt;&lt;order order-no&gt; with customer-uuid, currency and product-lineitem (sku, quantity)
 * elements, then marks the written orders exported: 1. No order left to export, no file name, or a
 * file that can't be written: 2.
 */
public class ExportOrdersPipeletHelper {

    private final PipelineDictionary dict;

    public ExportOrdersPipeletHelper(PipelineDictionary dict) {
        this.dict = dict;
    }

    public int execute() {
        Object value = dict.get("Orders");
        Iterator<?> iterator = value instanceof Iterable ? ((Iterable<?>) value).iterator() : (Iterator<?>) value;
        int exported = OrderConstants.OrderExportStatus.EXPORTED.getStatus();
        List<OrderPO> orders = new ArrayList<OrderPO>();
        while (iterator != null && iterator.hasNext()) {
            OrderPO order = (OrderPO) iterator.next();
            if (order.getExportStatus() != exported) {
                orders.add(order);
            }
        }
        String exportFile = (String) dict.get("ExportFile");
        if (orders.isEmpty() || exportFile == null) {
            Logger.log(LogScope.WARN, "impex", this, "No orders to export, or no ExportFile.");
            return 2;
        }
        File file = new File(System.getProperty("dralelor.impex.dir", "target/impex"), exportFile);
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            XMLStreamWriter xml = XMLOutputFactory.newInstance().createXMLStreamWriter(out, "UTF-8");
            xml.writeStartDocument("UTF-8", "1.0");
            xml.writeStartElement("orders");
            for (OrderPO order : orders) {
                xml.writeStartElement("order");
                xml.writeAttribute("order-no", order.getDocumentNo());
                if (order.getCustomer() != null) {
                    element(xml, "customer-uuid", order.getCustomer().getUUID());
                }
                element(xml, "currency", order.getCurrencyCode());
                for (ProductLineItem item : order.getProductLineItems()) {
                    xml.writeEmptyElement("product-lineitem");
                    xml.writeAttribute("sku", item.getProduct().getSKU());
                    xml.writeAttribute("quantity", item.getQuantityValue().stripTrailingZeros().toPlainString());
                }
                xml.writeEndElement();
            }
            xml.writeEndElement();
            xml.writeEndDocument();
            xml.close();
        } catch (IOException | XMLStreamException e) {
            Logger.log(LogScope.ERROR, "impex", this, "Export file " + exportFile + " can't be written: " + e);
            return 2;
        }
        for (OrderPO order : orders) {
            order.setExportStatus(exported);
        }
        return 1;
    }

    private static void element(XMLStreamWriter xml, String name, String text) throws XMLStreamException {
        xml.writeStartElement(name);
        xml.writeCharacters(text);
        xml.writeEndElement();
    }
}
