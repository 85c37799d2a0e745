package com.zaldatec.whatsflash.utils;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class SerializerTest {

    /** The saved contacts list comes back equal; empty, odd or foreign text gives null. */
    @Test
    public void roundTripAndBadInput() {
        ArrayList<String> names = new ArrayList<>(Arrays.asList("Adam", "Zoë"));
        assertEquals(names, Serializer.deserialize(Serializer.serialize(names)));
        assertNull(Serializer.deserialize(""));
        assertNull(Serializer.deserialize("abc"));
        assertNull(Serializer.deserialize("0123456789"));
    }
}
