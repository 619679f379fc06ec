/*
 * Reads one postal address of the user from JSON into eight final fields: an integer type and
 * seven strings for the address lines, city, province, country and postal code. Each string takes
 * "" as the default, so a partial address is filled with empty parts.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;

import app.json.CommonUtils;

import org.json.JSONObject;

/**
 * A postal address of the user; address_type 0 is the home address, 1 the mailing address.
 */
public class UserPersonalAddress extends AbstractResource.AbstractSubResource {

    public final int address_type;
    public final String address_1;
    public final String address_2;
    public final String address_3;
    public final String city;
    public final String province;
    public final String country;
    public final String postal_code;

    public UserPersonalAddress(JSONObject jsonObject) {
        super(jsonObject);
        // The default type is 0, the home address, so an entry without "address_type" is taken as
        // the home address.
        address_type = CommonUtils.getIntegerOrDefault(jsonObject, "address_type", 0);
        address_1 = CommonUtils.getStringOrDefault(jsonObject, "address_1", "");
        address_2 = CommonUtils.getStringOrDefault(jsonObject, "address_2", "");
        address_3 = CommonUtils.getStringOrDefault(jsonObject, "address_3", "");
        city = CommonUtils.getStringOrDefault(jsonObject, "city", "");
        province = CommonUtils.getStringOrDefault(jsonObject, "province", "");
        country = CommonUtils.getStringOrDefault(jsonObject, "country", "");
        postal_code = CommonUtils.getStringOrDefault(jsonObject, "postal_code", "");
    }
}
