package com.zaldatec.whatsflash.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * This class helps to serialize an object to store it using SharedPreferences by
 * converting it into hex string and the reverse: To get back an object from hex string.
 */
public class Serializer {

    /**
     * Gets the object from a hex string.
     * @param hexString hexadecimal string that represents the object
     * @return Object deserialized.
     */
    public static Object deserialize(String hexString) {
        Object obj = null;
        // Null or empty input yields null without opening any stream.
        if ((hexString == null) || (hexString.length() == 0)) {
            return null;
        }

        // Any failure, such as malformed text or an unknown class, is swallowed and null is
        // returned.
        try {
            ByteArrayInputStream byteStream = new ByteArrayInputStream(
                    fromHex(hexString));
            ObjectInputStream objectStream = new ObjectInputStream(
                    byteStream);
            obj = objectStream.readObject();
        } catch (Exception e) {
        }

        return obj;
    }

    /**
     * Serialize a Java standard Object into a hex string to store it easily
     * using SharedPreferences
     * @param obj Java standard Object to be converted
     * @return String hexadecimal that represents the Object.
     */
    public static String serialize(Serializable obj) {
        // A null object becomes an empty string, which deserialize maps back to null.
        if (obj == null) {
            return "";
        }

        String hexString = null;
        try {
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            ObjectOutputStream objectStream = new ObjectOutputStream(
                    byteStream);
            objectStream.writeObject(obj);
            // Closing flushes the object stream's buffered bytes before they are read out.
            objectStream.close();
            // Returns null if writing fails, for example when a nested field is not serializable.
            hexString = toHex(byteStream.toByteArray());
        } catch (Exception e) {
        }

        return hexString;
    }

    /**
     * Helper method to convert a standard Java byte array into a hex string.
     * @param byte_array Array of bytes to be converted.
     * @return String hexadecimal that represents the byte array.
     */
    public static String toHex(byte[] byte_array) {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < byte_array.length; i++) {
            // Each byte becomes two letters from 'a' to 'p', high nibble first, not the usual
            // 0-9a-f digits; e.g. 0x3F gives "dp".
            buf.append((char) (((byte_array[i] >> 4) & 0xF) + 'a'));
            buf.append((char) (((byte_array[i]) & 0xF) + 'a'));
        }
        return buf.toString();
    }

    /**
     * Helper method to convert back a hex string into a standard java array
     * of bytes in its original state.
     * @param hex Hex String to be converted.
     * @return Array of bytes represented by the hex string.
     */
    public static byte[] fromHex(String hex) {
        // Expects an even length of letters 'a' to 'p' as written by toHex; an odd length throws
        // on charAt(i + 1).
        byte[] array = new byte[hex.length() / 2];
        for (int i = 0; i < hex.length(); i += 2) {
            array[i / 2] = (byte) ((hex.charAt(i) - 'a') << 4);
            // Adding the low nibble equals ORing it, because the shifted high nibble leaves the
            // low four bits zero.
            array[i / 2] += (byte) (((hex.charAt(i + 1) - 'a')));
        }
        return array;
    }
}
