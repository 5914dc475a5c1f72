package com.pelrivex.waktusolatbrunei.rx;

import android.location.Address;

import rx.functions.Func1;

/**
 * Func that converts an {@link Address} object into a {@link String}.
 */
public class AddressToStringFunc implements Func1<Address, String> {

    @Override
    public String call(Address address) {

        // Returned as is for a null address; otherwise each line ends with a newline, so two lines
        // give "a\nb\n".
        String addressString = "";

        if(address == null)
            return addressString;

        // get the highest line index in the address object
        int addrIndex = address.getMaxAddressLineIndex();

        // loop through all the lines in the address object
        for (int i=0; i<=addrIndex; i++) {
            addressString += address.getAddressLine(i) + "\n";

        }

        return addressString;
    }
}
