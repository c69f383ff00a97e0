// Stand-in for the SDK's backend server (sign-in and billing backend): the small web pages its URLs point at.
package com.raltara.standin;

import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

import javax.imageio.ImageIO;

/** Serves GET /page/<name>: ticket, popup, pay, deletion, terms, privacy (HTML) and the icons. */
final class Pages {

    /** The floating button's icons: one solid opaque square each, in a colour of its own (RGB). */
    private static final Map<String, Integer> ICONS = Map.of(
            "icon.png", 0x43A047, "icon-ticket.png", 0xFB8C00, "icon-popup.png", 0x8E24AA);

    private Pages() {
    }

    static void serve(BackendServer server, HttpExchange ex, String name, String query) throws IOException {
        if (ICONS.containsKey(name)) {
            BufferedImage icon = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
            icon.setRGB(0, 0, ICONS.get(name));
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(icon, "png", png);
            BackendServer.send(ex, "image/png", png.toByteArray());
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
