/*
 * The single enum instance reads the table again on each lookup and returns the limitInfo of the
 * first line whose channel and amount fields match. With no match, or when the asset cannot be
 * read, the returned data keeps its empty limitInfo.
 */
package com.qihoo.obfuscate;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * The product price table, the asset product_price.csv: one line per channel and amount
 * ({@code channel,amount,limitInfo}) under a header line.
 */
enum ProductPriceRepo {
    INSTANCE;

    static final String PRICE_TABLE = "product_price.csv";

    ProductPriceData findProduct(Context context, String productId, String channel) {
        ProductPriceData data = new ProductPriceData();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    context.getAssets().open(PRICE_TABLE), "UTF-8"));
            try {
                // Skips the header line.
                reader.readLine();
                for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                    // The limit of 3 keeps commas in the last field inside limitInfo:
                    // "LTWSD,6,a,b" gives channel LTWSD, amount 6 and limitInfo "a,b".
                    String[] fields = line.split(",", 3);
                    if (fields.length == 3 && fields[0].equals(channel) && fields[1].equals(productId)) {
                        data.limitInfo = fields[2];
                        break;
                    }
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            DebugLog.trace();
        }
        return data;
    }
}
