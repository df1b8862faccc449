/*
 * Shared in-memory store for connection settings (north-side address, port and app credentials,
 * south CoAP and MQTT addresses), the UI language, a selected device id, and registered products
 * and devices. Products must be registered before their devices, because a device copies its
 * product type from a product already stored and is dropped otherwise. Both lists reject a second
 * entry with an id already present.
 */
package com.huawei.cloud.iot.simulator.base;

import com.huawei.cloud.iot.simulator.model.na.DeviceInfo;
import com.huawei.cloud.iot.simulator.model.na.ProductInfo;

import java.util.ArrayList;
import java.util.List;

public class ConfigController {
    /**
     * Created eagerly at class load, so every caller of getInstance shares this one object.
     */
    private static ConfigController instance = new ConfigController();

    public static ConfigController getInstance() {
        if (instance == null) {
            instance = new ConfigController();
        }
        return instance;
    }

    private List<DeviceInfo> deviceList = new ArrayList<>();
    private List<ProductInfo> productList = new ArrayList<>();

    private String northIp;
    private String northPort;
    private String northAppId;
    private String northAppPwd;

    private String southCoapIp;

    private String southMqttIp;
    private String southMqttPort;

    private String deviceId;
    private String language = "Chinese";

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getNorthAppId() {
        return northAppId;
    }

    public void setNorthAppId(String northAppId) {
        this.northAppId = northAppId;
    }

    public String getNorthAppPwd() {
        return northAppPwd;
    }

    public void setNorthAppPwd(String northAppPwd) {
        this.northAppPwd = northAppPwd;
    }

    public String getNorthIp() {
        return northIp;
    }

    public void setNorthIp(String northIp) {
        this.northIp = northIp;
    }

    public String getNorthPort() {
        return northPort;
    }

    public void setNorthPort(String northPort) {
        this.northPort = northPort;
    }

    public String getSouthCoapIp() {
        return southCoapIp;
    }

    public void setSouthCoapIp(String southCoapIp) {
        this.southCoapIp = southCoapIp;
    }

    public String getSouthMqttIp() {
        return southMqttIp;
    }

    public void setSouthMqttIp(String southMqttIp) {
        this.southMqttIp = southMqttIp;
    }

    public String getSouthMqttPort() {
        return southMqttPort;
    }

    public void setSouthMqttPort(String southMqttPort) {
        this.southMqttPort = southMqttPort;
    }


    /**
     * Adds one product despite the name; a product whose id is already stored is ignored, so the
     * first registration wins. Example: adding ("p1", "A") then ("p1", "B") leaves p1 with type A.
     */
    public void setProductList(String id, String type) {
        ProductInfo productInfo = new ProductInfo();
        productInfo.setProductId(id);
        productInfo.setProductType(type);
        if (!productList.isEmpty()) {
            for (ProductInfo productInfo1 : productList) {
                if (productInfo1.getProductId().equals(id)) {
                    return;
                }
            }
        }
        productList.add(productInfo);
    }

    /**
     * Returns the live list, so changes made by the caller alter the store itself.
     */
    public List<ProductInfo> getProductList() {
        return productList;
    }

    /**
     * Scans the whole list and keeps the last match; setProductList prevents duplicate ids, so
     * there is at most one. Returns null when no product has that id.
     */
    public ProductInfo getProductById(String productId) {
        ProductInfo productInfo = null;
        if (!productList.isEmpty()) {
            for (ProductInfo productInfo1 : productList) {
                if (productInfo1.getProductId().equals(productId)) {
                    productInfo = productInfo1;
                }
            }

        }
        return productInfo;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Matches against the deviceId field set by setDeviceId, not a parameter; returns null when
     * nothing was selected or no stored device has that id.
     */
    public DeviceInfo getDeviceById() {
        DeviceInfo deviceInfo = null;
        if (!deviceList.isEmpty()) {
            for (DeviceInfo deviceInfo1 : deviceList) {
                if (deviceInfo1.getDeviceId().equals(deviceId)) {
                    deviceInfo = deviceInfo1;
                }
            }
        }
        return deviceInfo;
    }

    /**
     * Returns silently when the product id is unknown; the product type is copied at registration,
     * and a device id already stored leaves the list unchanged.
     */
    public void setDeviceList(String productId, String deviceId, String pwd, String nodeId) {
        ProductInfo productInfo = getProductById(productId);
        if (productInfo == null) {
            return;
        }
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setDeviceId(deviceId);
        deviceInfo.setDevicePwd(pwd);
        deviceInfo.setProductType(productInfo.getProductType());
        deviceInfo.setNodeId(nodeId);
        if (!deviceList.isEmpty()) {
            for (DeviceInfo deviceInfo1 : deviceList) {
                if (deviceInfo1.getDeviceId().equals(deviceId)) {
                    return;
                }
            }
        }
        deviceList.add(deviceInfo);
    }

}
