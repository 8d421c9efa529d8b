/*
 * Holds one parsed ad response: a queue of ads whose head is the current ad, plus request
 * metadata. fromJson builds it through a ModelRegistry parser, then runs AdParser over each parsed
 * ad matched to its JSON entry by impression id, dropping ads that fail. Callers then read the
 * head with peekAd, advance with nextAd, replace it with pushAd, or hand it to the impression
 * tracker with fireAd.
 */
package unnamed;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import java.util.LinkedList;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@com.inmobi.media.hi
public final class AdResponse {
    /**
     * Set by fromJson from its timestamp argument, not from the JSON.
     */
    public long timestamp;

    public String source;

    public String placementId = "";

    public boolean active = true;

    /**
     * Copied in fromJson from isReady of the first ad that survives parsing.
     */
    public boolean ready;

    /**
     * The list of {@link Ad}
     */
    @NonNull
    public LinkedList<Ad> ads = new LinkedList<>();

    @Nullable
    public JSONObject json;

    /**
     * The request Id for this ad response
     */
    @NonNull
    public String requestId = "";

    @VisibleForTesting
    public static ModelRegistry<AdResponse> buildParser() {
        // The list factory makes the "ads" field parse into a LinkedList of Ad, matching the
        // declared field type.
        ModelRegistry<AdResponse> responseParser = new ModelRegistry<>();
        responseParser.register(new FieldKey("ads", AdResponse.class), new ListFactory<>(new ObjectConstructor() {
            @NonNull
            @Override
            public final Object construct() {
                return new LinkedList<>();
            }
        }, Ad.class));
        return responseParser;
    }

    /**
     * Replaces the head rather than growing the queue when it is non-empty: [A, B] pushed with C
     * becomes [C, B]; an empty queue becomes [C].
     */
    public final void pushAd(final Ad ad) {
        try {
            Ad lastFailedAd = peekAd();
            if (lastFailedAd != null) {
                ads.removeFirst();
            }
        } catch (Exception ignored) {
        }
        ads.addFirst(ad);
    }

    /**
     * Does nothing on an empty queue, so the listener is not reached through here; otherwise the
     * head ad is fired asynchronously on the tracker's executor.
     */
    public final void fireAd(@NonNull final AdRequestInfo requestInfo, AdLoadListener listener) {
        final Ad responseAd = peekAd();
        if (responseAd != null) {
            ImpressionTracker tracker = ImpressionTracker.getInstance();
            tracker.executor.execute(new ImpressionTracker.FireTask(tracker, responseAd, requestInfo, listener));
        }
    }

    public final boolean isActive() {
        return active;
    }

    @NonNull
    public final String getRequestId() {
        return requestId;
    }

    @NonNull
    public final String getPlacementId() {
        return placementId;
    }

    @Nullable
    public final Ad nextAd() {
        try {
            if (!ads.isEmpty()) {
                ads.removeFirst();
            }
        } catch (Exception ignored) {
        }
        return peekAd();
    }

    @Nullable
    public final Ad peekAd() {
        try {
            if (!ads.isEmpty()) {
                return ads.getFirst();
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    @Nullable
    public final JSONObject getJson() {
        return json;
    }

    /**
     * Parses a JSON to AdResponse.
     *
     * @param adResponse the JSON Object
     * @return AdResponse object.
     */
    @Nullable
    public static AdResponse fromJson(JSONObject adResponse, long timestamp,
                                      String source, @NonNull String apiVersion,
                                      @Nullable AdContext adContext) {
        AdResponse response;
        JSONObject adObject;
        JSONArray ads;
        int adsLength;
        long expiryInMillis = -1;

        try {
            // Expiry is given in seconds; only positive values convert, e.g. 30 becomes 30000 ms,
            // and anything else leaves -1 for AdParser.
            long expiryInSeconds = adResponse.optLong("expiry", -1);
            if (expiryInSeconds > 0) {
                expiryInMillis = TimeUnit.SECONDS.toMillis(expiryInSeconds);
            }
            // A missing "ads" array throws JSONException and yields null, and an empty array
            // returns null just below.
            ads = adResponse.getJSONArray("ads");
            if (ads.length() == 0) {
                return null;
            }

            response = buildParser().parse(adResponse, AdResponse.class);

            // A response without a request id is rejected.
            if (response == null || TextUtils.isEmpty(response.getRequestId())) {
                return null;
            }

            response.timestamp = timestamp;
            response.placementId = apiVersion;
            response.source = source;

            adsLength = ads.length();
            for (int adIndex = 0; adIndex < adsLength; adIndex++) {
                adObject = ads.getJSONObject(adIndex);
                Ad resultAd = null;
                for (Ad ad : response.ads) {
                    // optString gives "" when impressionId is absent; only the first parsed ad
                    // with a matching id is parsed.
                    if (adObject.optString("impressionId").equals(ad.getImpressionId())) {
                        try {
                            AdParser.parseAd(ad, ads.getJSONObject(adIndex), source, adContext,
                                    expiryInMillis);
                        } catch (Exception e) {
                            ErrorReporter.getInstance().report(new ExceptionEvent(e));
                            // An ad that fails to parse is dropped from the response
                            resultAd = ad;
                        }
                        break;
                    }
                }
                // Removal happens after the for-each loop has ended, so the list is not modified
                // while it is being iterated.
                if (resultAd != null) {
                    response.ads.remove(resultAd);
                }
            }


            boolean isAdsEmpty = response.ads.isEmpty();
            if (!isAdsEmpty) {
                response.ready = response.ads.get(0).isReady();
            }
            // Null when every ad was dropped.
            return isAdsEmpty ? null : response;
        } catch (JSONException e) {
            return null;
        }
    }
}
