package com.huawei.cloud.iot.simulator.mqtt.client.utils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HmacSHA256 of a text under a key, as lower-case hex; the MQTT password is the device secret
 * signed with the yyyyMMddHH timestamp as key.
 */
public class HMACSHA256 {

    public static String sha256_HMAC(String message, String key) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        // Both key and message are taken as UTF-8 bytes.
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        byte[] bytes = mac.doFinal(message.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            // The mask keeps each byte non-negative and the format pads to two digits, so the
            // 32-byte digest gives 64 hex characters.
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
