package com.selrezo.app.utilities;

/**
 * The HTTP method of a request, with its Volley method code.
 */
public enum HttpVerb {
    GET(0),
    POST(1);

    public final int method;

    HttpVerb(int method) {
        this.method = method;
    }
}
