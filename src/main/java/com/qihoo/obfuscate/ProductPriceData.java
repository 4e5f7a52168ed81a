package com.qihoo.obfuscate;

/** A product's entry in the price table for one channel; limitInfo is empty when it has none. */
final class ProductPriceData {
    String limitInfo = "";
}
