/*
 * Builds a site whose currency is USD, an authenticated customer on the current request and two
 * products with stock. It then runs the GetBasket, AddProductToBasket and CreateOrder pipelets in
 * that order, each reading its inputs from a JSObject and passing its output on through the
 * returned dictionary. It ends by printing the order's document number, its product line items and
 * each product's getATS value on the site.
 */
import com.dralelor.beehive.bts.capi.orderprocess.ProductLineItem;
import com.dralelor.beehive.bts.capi.orderprocess.basket.Basket;
import com.dralelor.beehive.bts.internal.orderprocess.fulfillment.OrderPO;
import com.dralelor.beehive.core.capi.currency.Currency;
import com.dralelor.beehive.core.capi.domain.Domain;
import com.dralelor.beehive.core.capi.request.Request;
import com.dralelor.beehive.core.capi.request.Session;
import com.dralelor.beehive.xcs.capi.product.Product;
import com.dralelor.component.foundation.customer.Customer;
import com.dralelor.core.script.capi.adapter.scriptobject.JSObject;

import dw.system.Pipelet;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Plays the host once: a site, a customer's request and session, two products with stock; then a
 * script's basket and order calls through dw.system.Pipelet.
 */
public class Example {

    public static void main(String[] args) throws Exception {
        Domain site = new Domain("Example-Site", new Domain("Example-Organization", null));
        site.setCurrency(new Currency("USD"));
        Customer customer = new Customer(true);
        customer.setAuthenticated(true);
        // Sets the request as current before any pipelet runs, so code that reads
        // Request.getCurrent() and its session finds this site and customer.
        Request.setCurrent(new Request(site, new Session(customer)));
        Product shirt = product(site, "shirt-blue-m", 10);
        Product mug = product(site, "mug-white", 5);

        // Create is the string "true", so a basket is made when the customer has none; the Basket
        // entry of the returned dictionary is the platform basket.
        Basket basket = (Basket) new Pipelet("GetBasket", new JSObject().put("Create", "true"))
            .execute(new JSObject().put("CurrentCustomer", customer)).get("Basket");
        new Pipelet("AddProductToBasket").execute(new JSObject().put("Basket", basket).put("Product", shirt).put("Quantity", 2));
        // No Quantity is bound for the mug.
        new Pipelet("AddProductToBasket").execute(new JSObject().put("Basket", basket).put("Product", mug));
        // The basket holds its items for ten minutes, so placing the order reserves them.
        basket.setInventoryReservationExpiry(new Date(System.currentTimeMillis() + 10 * 60 * 1000));
        OrderPO order = (OrderPO) new Pipelet("CreateOrder").execute(new JSObject().put("Basket", basket)).get("Order");

        System.out.println("Order " + order.getDocumentNo());
        for (ProductLineItem item : order.getProductLineItems()) {
            System.out.println("  " + item);
        }
        for (Product product : new Product[] {shirt, mug}) {
            System.out.println("Stock left of " + product.getSKU() + ": " + product.getAvailabilityModel(site).getATS());
        }
    }

    /**
     * Stock is set on the product's availability model for the given site only.
     */
    private static Product product(Domain site, String sku, int stock) {
        Product product = new Product(sku);
        product.getAvailabilityModel(site).setStock(BigDecimal.valueOf(stock));
        return product;
    }
}
