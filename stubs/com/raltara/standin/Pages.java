// Stand-in for the SDK's backend server (sign-in and billing backend): the small web pages its URLs point at.
package com.raltara.standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Base64;
import java.util.Map;

/** Serves GET /page/<name>: ticket, popup, pay, deletion, terms, privacy (HTML) and icon.png. */
final class Pages {

    /** A 1x1 transparent PNG for the floating button icons. */
    private static final byte[] ICON = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR4nGNgYGD4DwABBAEAwS2OUAAAAABJRU5ErkJggg==");

    private Pages() {
    }

    static void serve(BackendServer server, HttpExchange ex, String name, String query) throws IOException {
        if (name.equals("icon.png")) {
            BackendServer.send(ex, "image/png", ICON);
            return;
        }
        Map<String, String> q = BackendServer.parseQuery(query);
        String body;
        switch (name) {
            case "pay":
                body = payPage(server, q);
                break;
            case "popup":
                body = "<p>Popup type " + esc(q.getOrDefault("type", "")) + "</p>" + CLOSE;
                break;
            case "deletion":
                body = "<p>Account " + esc(q.getOrDefault("userId", "")) + " is scheduled for deletion.</p>" + CLOSE;
                break;
            case "ticket":
                body = "<p>Customer service ticket page.</p>" + CLOSE;
                break;
            case "terms":
            case "privacy":
                body = "<p>Stand-in " + name + " page.</p>" + CLOSE;
                break;
            default:
                body = "<p>Unknown page " + esc(name) + ".</p>";
        }
        BackendServer.send(ex, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<title>" + esc(name) + "</title></head><body><h1>" + esc(name) + "</h1>" + body + "</body></html>");
    }

    private static final String CLOSE = "<button id=\"close\" onclick=\"android.starCloseWindow()\">Close</button>";

    /** Pay page: productId from the query; payId, amount, currencyCode and extra from the query when given. */
    private static String payPage(BackendServer server, Map<String, String> q) {
        String productId = q.getOrDefault("productId", "");
        String price = server.price(productId);
        String payId = q.getOrDefault("payId", "");
        String json = "{productId:" + js(productId) + ",payId:" + js(payId)
                + ",amount:" + js(q.getOrDefault("amount", price == null ? "" : price))
                + ",currencyCode:" + js(q.getOrDefault("currencyCode", "USD"))
                + ",extra:" + js(q.getOrDefault("extra", payId)) + "}";
        return "<p>Pay for " + esc(productId.isEmpty() ? "(no product)" : productId) + "</p>"
                + "<button id=\"buy\" onclick=\"android.starIabPurchase(JSON.stringify(" + esc(json) + "))\">"
                + "Buy</button>"
                + CLOSE;
    }

    /** A JavaScript string literal. */
    private static String js(String s) {
        StringBuilder sb = new StringBuilder("'");
        for (char c : s.toCharArray()) {
            if (c == '\'' || c == '\\' || c < 0x20 || c == '<' || c == '>') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('\'').toString();
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
