package com.lorverex.patient.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class NetWork {

    /**
     * Whether a network connection is up.
     */
    public static boolean isOk(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when there is no network. isConnected is false while a connection is still being
        // set up.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The device's first IPv4 address that is not the loopback one, sent as the payer's client_ip;
     * null when there is none.
     */
    public static String getLocalIpAddress(Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // IPv6 addresses are skipped. The first match in interface order wins, so with
                    // several networks up the result depends on that order.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A GET of the older API as the logged-in user: the URI template's variables take the values
     * in order, and the phone number and token of the session go with them. The reply is read by
     * Jackson; null when the request fails.
     */
    public static <T> T getWithToken(Context context, String url, Class<T> responseType, Object... urlVariables) {
        List<Object> values = new ArrayList<Object>();
        // A null varargs array adds nothing; the phone number and token are then the only values.
        if (urlVariables != null) {
            values.addAll(Arrays.asList(urlVariables));
        }
        // Added last so they fill {phoneNo} and {token}, which follow every variable already in
        // url.
        values.add(GetPreference.getPhoneNo(context));
        values.add(GetPreference.getToken(context));
        try {
            // A new template per call; the Jackson converter maps the reply onto responseType.
            RestTemplate restTemplate = new RestTemplate();
            restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
            // Uses & when url already has a query, otherwise ?. E.g. "a.do?id={id}" with 5 becomes
            // "a.do?id=5&phoneNo=...&token=...".
            return restTemplate.getForObject(url + (url.contains("?") ? "&" : "?") + "phoneNo={phoneNo}&token={token}",
                    responseType, values.toArray());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * getWithToken for the older API's evaluateOrder.do: its URL names no variables, so the
     * order id, the evaluation and the star level go with the names of UriPath.EVALUATE_ORDER.
     */
    public static <T> T getWithTo(Context context, String url, Class<T> responseType, String orderId, String evaluation, String starLevel) {
        // url must end in ? or &. The names are appended straight after it, and getWithToken then
        // adds & because the text contains ?.
        return getWithToken(context, url + "orderId={orderId}&evaluation={evaluation}&reviewStarLevel={reviewStarLevel}",
                responseType, orderId, evaluation, starLevel);
    }
}
