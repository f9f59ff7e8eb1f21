package ir.tapsell.sdk.ad;

import ir.tapsell.sdk.models.tapsellModel.TapsellAdModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Keeps ad models, oldest first, keyed by the string form of their suggestion id; a model with
 * the same id replaces the earlier one.
 */
public class AdModelCache<T extends TapsellAdModel> {

    HashMap<String, T> models;

    public AdModelCache() {
        models = new LinkedHashMap<>();
    }

    public T get(String suggestionId) {
        return models.get(suggestionId);
    }

    /**
     * Returns a new list, so changes to it do not affect the cache.
     */
    public ArrayList getAll() {
        return new ArrayList<>(models.values());
    }

    public void put(T model) {
        models.put(model.getAdSuggestion().getSuggestionId().toString(), model);
    }

    public void putAll(ArrayList<T> models) {
        for (T model : models) {
            this.models.put(model.getAdSuggestion().getSuggestionId().toString(), model);
        }
    }
}
