// Stand-in for the platform's order process manager: baskets and orders in memory by UUID, line items, order numbers and placing.
package com.dralelor.beehive.bts.capi.orderprocess;

import com.dralelor.beehive.bts.capi.orderprocess.basket.Basket;
import com.dralelor.beehive.bts.capi.orderprocess.fulfillment.Order;
import com.dralelor.beehive.bts.capi.orderprocess.fulfillment.OrderConstants.OrderExportStatus;
import com.dralelor.beehive.bts.capi.orderprocess.fulfillment.OrderConstants.OrderStatus;
import com.dralelor.beehive.bts.internal.orderprocess.fulfillment.OrderPO;
import com.dralelor.beehive.bts.internal.orderprocess.inventory.ItemNotAvailableException;
import com.dralelor.beehive.core.capi.common.CreateException;
import com.dralelor.beehive.core.capi.common.Status;
import com.dralelor.beehive.core.capi.domain.Domain;
import com.dralelor.beehive.core.capi.domain.DomainProvider;
import com.dralelor.beehive.xcs.capi.option.ProductOptionModel;
import com.dralelor.beehive.xcs.capi.product.Product;
import com.dralelor.component.foundation.customer.Customer;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OrderProcessMgr {

    private final Map<String, Basket> baskets = new LinkedHashMap<String, Basket>();
    private final Map<String, OrderPO> orders = new LinkedHashMap<String, OrderPO>();
    private final Map<Domain, Integer> orderSequences = new HashMap<Domain, Integer>();
    private final List<String> statusMails = new ArrayList<String>();
    private int rollbackOnlyMarks;

    /** A new open basket with one default shipment. */
    public Basket createBasket(Customer customer, Domain domain, String currencyCode) {
        Basket basket = new Basket(domain, customer, currencyCode);
        basket.createShipment();
        baskets.put(basket.getUUID(), basket);
        return basket;
    }

    public Basket getBasket(String uuid) {
        return uuid == null ? null : baskets.get(uuid);
    }

    /** The customer's newest open basket in the current basket domain. */
    public Basket getBasketByCustomer(Customer customer) {
        return getBasketByCustomer(customer, DomainProvider.getInstance().getBasketDomain(), null);
    }

    /** The customer's newest open basket in the domain, other than the basket with the excluded UUID. */
    public Basket getBasketByCustomer(Customer customer, Domain domain, String excludedUUID) {
        Basket found = null;
        for (Basket basket : baskets.values()) {
            if (basket.getStatus() == 0 && customer.equals(basket.getCustomer()) && basket.getDomain() == domain
                && !basket.getUUID().equals(excludedUUID)) {
                found = basket;
            }
        }
        return found;
    }

    public String getBasketPersistenceType(Domain domain) {
        return domain.getBasketPersistenceType();
    }

    public long getBasketModificationInterval() {
        return DomainProvider.getInstance().getSiteDomain().getBasketModificationInterval();
    }

    /** Last modified longer ago than its site's basket lifetime. */
    public boolean isBasketExpired(Basket basket) {
        return basket.getLastModified() != null
            && System.currentTimeMillis() - basket.getLastModified().getTime() > basket.getDomain().getBasketLifetime();
    }

    public void invalidateBasket(Basket basket) {
        basket.setStatus(1);
    }

    /** The stand-in has nothing to update when a customer logs in. */
    public void onCustomerLogin(Basket basket, Customer customer) {
    }

    public ProductLineItem addProduct(Product product, BigDecimal quantity, ProductOptionModel optionModel,
                                      LineItemCtnr lineItemCtnr, LineItemGroup shipment, String inventoryListID) {
        if (quantity.signum() <= 0) {
            throw new CreateException("Quantity " + quantity + " is not above 0.");
        }
        ProductLineItem item = new ProductLineItem(product, quantity, optionModel, inventoryListID,
                                                   shipment == null ? lineItemCtnr.getDefaultShipment() : shipment);
        lineItemCtnr.addProductLineItem(item);
        return item;
    }

    public void removeProductLineItem(ProductLineItem item) {
        item.getShipment().getLineItemCtnr().remove(item);
    }

    public void removeLineItemGroupWithLineItems(LineItemGroup group) {
        for (ProductLineItem item : group.getProductLineItems()) {
            group.getLineItemCtnr().remove(item);
        }
        for (Object item : group.getGiftCertificateLineItems()) {
            group.getLineItemCtnr().remove(item);
        }
        group.getLineItemCtnr().remove(group);
    }

    public void removeStaticAddress(StaticAddress address) {
        address.getLineItemCtnr().remove(address);
    }

    /** An order in status CREATED from the basket, numbered as given or by the site's sequence. */
    public OrderPO createOrder(Basket basket, Domain domain, String orderNo, OrderInitializers initializers,
                               boolean createCustomerNo) {
        String documentNo = orderNo;
        if (documentNo == null) {
            int next = orderSequences.merge(domain, 1, Integer::sum);
            documentNo = String.format("%05d", next);
        }
        if (findOrder(domain.getID(), documentNo) != null) {
            throw new CreateException("Order number " + documentNo + " is already used.");
        }
        OrderPO order = new OrderPO(basket, domain, documentNo);
        Map<LineItemGroup, LineItemGroup> shipments = new HashMap<LineItemGroup, LineItemGroup>();
        for (LineItemGroup shipment : basket.getLineItemGroups()) {
            LineItemGroup copy = order.createShipment();
            copy.setShippingMethod(shipment.getShippingMethod());
            shipments.put(shipment, copy);
        }
        for (ProductLineItem item : basket.getProductLineItems()) {
            order.addProductLineItem(new ProductLineItem(item.getProduct(), item.getQuantityValue(), item.getOptionModel(),
                                                         item.getInventoryListID(), shipments.get(item.getShipment())));
        }
        orders.put(order.getUUID(), order);
        return order;
    }

    /** As above in the current order domain, but first checks that the site's stock covers every item. */
    public OrderPO createOrder(Basket basket, String orderNo, OrderInitializers initializers, boolean createCustomerNo)
        throws ItemNotAvailableException {
        Domain domain = DomainProvider.getInstance().getOrderDomain();
        for (ProductLineItem item : basket.getProductLineItems()) {
            if (item.getProduct().getAvailabilityModel(domain).getATS().compareTo(item.getQuantityValue()) < 0) {
                throw new ItemNotAvailableException("Product " + item.getProduct().getSKU() + " is not available.");
            }
        }
        return createOrder(basket, domain, orderNo, initializers, createCustomerNo);
    }

    public OrderPO findOrder(String domainID, String documentNo) {
        for (OrderPO order : orders.values()) {
            if (order.getDomainID().equals(domainID) && order.getDocumentNo().equals(documentNo)) {
                return order;
            }
        }
        return null;
    }

    /** CREATED becomes NEW; any other status can't be placed. */
    public boolean placeOrder(Order order) {
        OrderPO orderPO = (OrderPO) order;
        if (orderPO.getOrderStatus() != OrderStatus.CREATED) {
            return false;
        }
        orderPO.setOrderStatus(OrderStatus.NEW);
        return true;
    }

    /** The stand-in keeps every change at once; there is no transaction data to store. */
    public void storeTransaction() {
    }

    /** The stand-in has no coupon redemptions to check. */
    public void verifyCoupons(Basket basket, Order order) {
    }

    public void markTransactionRollbackOnly() {
        rollbackOnlyMarks++;
    }

    public int getRollbackOnlyMarks() {
        return rollbackOnlyMarks;
    }

    public void sendOrderStatusMail(Order order, String orderNo, String message) {
        statusMails.add("Order " + orderNo + ": " + message);
    }

    public void sendOrderStatusMail(String subject, Order order, String basketUUID, String message) {
        statusMails.add(subject + " Basket " + basketUUID + ": " + message);
    }

    public List<String> getStatusMails() {
        return statusMails;
    }

    /** An error for an exported order or one that is not placed (NEW or OPEN). */
    public Status validateCreateBasketForOrderEdit(Order order, Calendar currentTime) {
        if (order.getExportStatus() == OrderExportStatus.EXPORTED.getStatus()) {
            return new Status("OrderExported", "Order " + order.getDocumentNo() + " is exported.");
        }
        if (order.getStatus() != OrderStatus.NEW.getStatus() && order.getStatus() != OrderStatus.OPEN.getStatus()) {
            return new Status("OrderNotPlaced", "Order " + order.getDocumentNo() + " is not placed.");
        }
        return new Status();
    }

    /** A new basket of the order's customer holding the order's items. */
    public Basket createBasketForOrderEdit(Order order) {
        OrderPO orderPO = (OrderPO) order;
        Basket basket = createBasket(orderPO.getCustomer(), orderPO.getDomain(), orderPO.getCurrencyCode());
        for (ProductLineItem item : orderPO.getProductLineItems()) {
            addProduct(item.getProduct(), item.getQuantityValue(), item.getOptionModel(), basket, null, item.getInventoryListID());
        }
        return basket;
    }
}
