package com.torrevan.baselib.data;

/**
 * The body of a request whose parameters all travel in the common query (v, r, p) and headers.
 */
public class MRequestBase {
}
