package ir.tapsell.plus.model;

import java.util.List;

/**
 * The ad networks the backend lists for an app, with the app's id on each.
 */
public class AdNetworkListModel {
    public List<AdNetworkId> networks;

    public static class AdNetworkId {
        public AdNetworkEnum name;
        public String id;
    }
}
