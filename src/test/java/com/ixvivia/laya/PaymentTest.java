package com.ixvivia.laya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

public class PaymentTest extends GameTest {
    /**
     * The product ids arrive as one comma-separated string.
     */
    private static final String INIT="{\"ProductIds\":\"gem1,gem2\"}";

    @Before
    public void StockStore() {
        BillingClient.products.put("gem1", new ProductDetails("gem1", "Gems", 990000, "USD", "$0.99"));
        BillingClient.products.put("gem2", new ProductDetails("gem2", "Chest", 4990000, "USD", "$4.99"));
    }

    private static String Decoded(String encoded) throws Exception {
        // Undoes the encoding in reverse order: first Base64, then URL decoding as UTF-8.
        return URLDecoder.decode(new String(Base64.decode(encoded, Base64.DEFAULT)), "UTF-8");
    }

    private static void Pay(String product, String order) {
        NativeMarket.Pay("{\"Platform\":\""+product+"\",\"GameSrvOrderId\":\""+order+"\"}");
        // The purchase result is posted to the main looper, so idling delivers it before Pay
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The order that the game was handed last, checked against the store's purchase. */
    private static void AssertHandedOver(Purchase purchase) throws Exception {
        // Parses the latest ListenOrderFinish value. It fails with IndexOutOfBoundsException if
        // nothing was handed over.
        JSONObject order=new JSONObject(Js("ListenOrderFinish").get(Js("ListenOrderFinish").size()-1));
        assertEquals(purchase.getAccountIdentifiers().getObfuscatedAccountId(), order.getString("ChannelOrderId"));
        assertEquals(purchase.getOriginalJson(), Decoded(order.getString("PurchaseJson")));
        assertEquals(purchase.getSignature(), Decoded(order.getString("sign")));
    }

    @Test
    public void InitPaymentConnectsAndAnswersPricesOrFailure() throws Exception {
        Start();
        // With the connection failing, the first InitPayment answers the text null. The second one
        // connects and answers a JSON map from product id to formatted price.
        BillingClient.connectionFails=true;
        NativeMarket.InitPayment(INIT);
        BillingClient.connectionFails=false;
        NativeMarket.InitPayment(INIT);
        assertEquals("null", Js("InitPayment").get(0));
        JSONObject prices=new JSONObject(Js("InitPayment").get(1));
        assertEquals("$0.99", prices.getString("gem1"));
        assertEquals("$4.99", prices.getString("gem2"));
    }

    @Test
    public void PayAnswersNullUnlessPaid() {
        Start();
        // Before InitPayment, Pay answers null. gem9 is not in the store, so it also answers null.
        Pay("gem1", "order-0");
        NativeMarket.InitPayment(INIT);
        Pay("gem9", "order-1");
        assertEquals("[null, null]", Js("Pay").toString());
        Pay("gem1", "order-2");
        // gem1 is known but unpaid: the launch answers {} and the canceled result then answers
        // null, giving [null, null, {}, null].
        assertEquals("[null, null, {}, null]", Js("Pay").toString());
        assertEquals(0, Js("ListenOrderFinish").size());
    }

    @Test
    public void PaidOrderIsHandedToGameAndConsumedOnSuccess() throws Exception {
        Start();
        NativeMarket.InitPayment(INIT);
        BillingClient.paidProducts.add("gem1");
        Pay("gem1", "order-1");
        assertEquals("[{}, {}]", Js("Pay").toString());
        AssertHandedOver(BillingClient.purchases.get(0));
        // SUCCESS consumes the purchase and records a business event. 990000 micros becomes 99
        // cents, giving USD,99,Gems,gem1,,google_play. The callback answers {}.
        NativeMarket.CallbackOrderFinish("SUCCESS");
        assertEquals(0, BillingClient.purchases.size());
        assertEquals("[USD,99,Gems,gem1,,google_play]", Events("business").toString());
        assertEquals("[{}]", Js("CallbackOrderFinish").toString());
    }

    @Test
    public void EarlierOrdersAreHandedOverOneAtATimeAfterInitPayment() throws Exception {
        Purchase first=new Purchase("gem1", "order-1");
        Purchase second=new Purchase("gem2", "order-2");
        BillingClient.purchases.add(first);
        BillingClient.purchases.add(second);
        Start();
        NativeMarket.InitPayment(INIT);
        // Only one earlier order is handed over at a time; the second waits for the game's verdict
        // on the first.
        assertEquals(1, Js("ListenOrderFinish").size());
        AssertHandedOver(first);
        // FAIL leaves the first purchase unconsumed and moves on to the second.
        NativeMarket.CallbackOrderFinish("FAIL");
        AssertHandedOver(second);
        NativeMarket.CallbackOrderFinish("SUCCESS");
        assertEquals(2, Js("ListenOrderFinish").size());
        // Only the SUCCESS order gives a business event: 4990000 micros is 499 cents. The failed
        // first purchase stays in the store.
        assertEquals("[USD,499,Chest,gem2,,google_play]", Events("business").toString());
        assertEquals(first, BillingClient.purchases.get(0));
        assertEquals(1, BillingClient.purchases.size());
    }

    @Test
    public void OrderGoesToGameServerWithCallBackUrl() throws Exception {
        CompletableFuture<String> query=new CompletableFuture<>();
        // Port 0 lets the system pick a free port, which the test then reads back for the
        // CallBackUrl.
        HttpServer server=HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/order", exchange -> {
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
            // The request is answered with status 200 and no body before the future completes with
            // the raw query.
            query.complete(exchange.getRequestURI().getRawQuery());
        });
        server.start();
        try {
            Purchase purchase=new Purchase("gem1", "order-1");
            BillingClient.purchases.add(purchase);
            Start();
            // With a CallBackUrl set, the waiting order goes to that server as query parameters
            // instead of to the game (see the final assertion).
            NativeMarket.InitPayment("{\"ProductIds\":\"gem1\",\"CallBackUrl\":\"http://127.0.0.1:"+server.getAddress().getPort()+"/order\"}");
            Map<String, String> got=new HashMap<>();
            // The client sends the request asynchronously, so the test waits up to 10 seconds for
            // the server to receive it.
            for(String pair : query.get(10, TimeUnit.SECONDS).split("&")){
                // the HTTP client sends each '+' of the Base64 text as a space
                got.put(pair.split("=")[0], URLDecoder.decode(pair.split("=")[1], "UTF-8").replace(' ', '+'));
            }
            assertEquals("order-1", got.get("ChannelOrderId"));
            assertEquals(purchase.getOriginalJson(), Decoded(got.get("PurchaseJson")));
            assertEquals(purchase.getSignature(), Decoded(got.get("sign")));
            assertEquals(0, Js("ListenOrderFinish").size());
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void SkuDetailsPathWhenProductDetailsAreNotSupported() throws Exception {
        // Product details are reported unsupported, so the adapter falls back to SkuDetails.
        // Prices, hand-over and consumption come out the same as on the product-details path.
        BillingClient.productDetailsSupported=false;
        Start();
        NativeMarket.InitPayment(INIT);
        assertEquals("$4.99", new JSONObject(Js("InitPayment").get(0)).getString("gem2"));
        BillingClient.paidProducts.add("gem2");
        Pay("gem2", "order-1");
        AssertHandedOver(BillingClient.purchases.get(0));
        NativeMarket.CallbackOrderFinish("SUCCESS");
        assertEquals("[USD,499,Chest,gem2,,google_play]", Events("business").toString());
        assertTrue(BillingClient.purchases.isEmpty());
    }
}
