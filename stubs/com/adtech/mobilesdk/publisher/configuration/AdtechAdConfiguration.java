// Stand-in of the Adtech mobile SDK (an ad service, not shipped here): only the members this app calls.
// It keeps what it is given, so that tests can read what an ad load asked for.
package com.adtech.mobilesdk.publisher.configuration;

import java.util.HashMap;
import java.util.Map;

public class AdtechAdConfiguration {
    public String domain;
    public int networkId;
    public int subnetworkId;
    public String alias;
    public final Map<String, String> keyValues = new HashMap<>();
    private final CloseButtonConfiguration closeButtonConfiguration = new CloseButtonConfiguration();

    public AdtechAdConfiguration(String applicationName) {
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setNetworkId(int networkId) {
        this.networkId = networkId;
    }

    public void setSubnetworkId(int subnetworkId) {
        this.subnetworkId = subnetworkId;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void addKeyValueParameter(String key, String value) {
        keyValues.put(key, value);
    }

    public CloseButtonConfiguration getCloseButtonConfiguration() {
        return closeButtonConfiguration;
    }

    public static class CloseButtonConfiguration {
        public void setCloseButtonBackgroundResource(int resourceId) {
        }
    }
}
