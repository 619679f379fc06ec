/*
 * Reads the user's balances and hold flag from JSON, with every key optional. The texts default to
 * empty strings and hold defaults to false.
 */
package com.jalladex.studentlifemobileapi.resource;

import app.json.CommonUtils;

import org.json.JSONObject;

/**
 * The current user's account balances and whether a hold is placed on the account.
 */
public class UserFinance extends AbstractResource {

    public final String balance;
    public final String balance_currency;
    public final String secondary_balance;
    public final String secondary_balance_currency;
    public final String secondary_balance_name;
    public final boolean hold;

    public UserFinance(JSONObject jsonObject) {
        super(jsonObject);
        // Balances are kept as strings, not numbers, so any arithmetic or formatting must parse
        // them first. An empty string also covers an absent key.
        balance = CommonUtils.getStringOrDefault(jsonObject, "balance", "");
        balance_currency = CommonUtils.getStringOrDefault(jsonObject, "balance_currency", "");
        secondary_balance = CommonUtils.getStringOrDefault(jsonObject, "secondary_balance", "");
        secondary_balance_currency = CommonUtils.getStringOrDefault(jsonObject, "secondary_balance_currency", "");
        secondary_balance_name = CommonUtils.getStringOrDefault(jsonObject, "secondary_balance_name", "");
        // A missing hold key reads as false, the same as no hold.
        hold = CommonUtils.getBooleanOrDefault(jsonObject, "hold", false);
    }
}
