/*
 * Answer of GetOrders: the RootResponse status plus one page of orders.
 */
package mytrip.app.mytripapp.webService.model.response;

import java.util.List;

import mytrip.app.mytripapp.Medol.Order;

public class OrdersResponse extends RootResponse {
    private List<Order> orders;

    public List<Order> getOrders() {
        return orders;
    }
}
