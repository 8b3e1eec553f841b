package com.ixvenor.sem.model;

/**
 * Empty body of getStockStep; the server takes the user from the token.
 */
public class StockQ {
}
