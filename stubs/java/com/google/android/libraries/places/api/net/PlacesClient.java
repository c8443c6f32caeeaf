// Stand-in for Google Places SDK's com.google.android.libraries.places.api.net.PlacesClient (not on Maven Central).
package com.google.android.libraries.places.api.net;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.Task;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.PlaceLikelihood;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Answers from a small place list of its own instead of Google's service: autocomplete gives the
 * places whose name or address contains the query (ignoring case), in the requested country only;
 * details are looked up by place id; the current place is the listed place nearest to the fix
 * that the system property {@code stub.location} ("lat,lng") gives, and fails when it is unset.
 * Every answer arrives on the main thread; a cancelled autocomplete fails with CANCELED.
 */
public class PlacesClient {

    private static final String NOT_FOUND = "NOT_FOUND";

    private static final List<Entry> PLACES = Arrays.asList(
            new Entry("GB-LHR", "GB", "Heathrow Airport", "Longford, Hounslow TW6, United Kingdom", 51.4700, -0.4543),
            new Entry("GB-KGX", "GB", "King's Cross Station", "Euston Rd, London N1 9AL, United Kingdom", 51.5320, -0.1233),
            new Entry("GB-SAV", "GB", "The Savoy", "Strand, London WC2R 0EZ, United Kingdom", 51.5104, -0.1204),
            new Entry("HK-HKG", "HK", "Hong Kong International Airport", "1 Sky Plaza Rd, Chek Lap Kok, Hong Kong", 22.3080, 113.9185),
            new Entry("HK-IFC", "HK", "International Finance Centre", "8 Finance St, Central, Hong Kong", 22.2855, 114.1588),
            new Entry("CN-PEK", "CN", "Beijing Capital International Airport", "Shunyi District, Beijing, China", 40.0799, 116.6031),
            new Entry("CN-BJS", "CN", "Beijing South Railway Station", "Fengtai District, Beijing, China", 39.8652, 116.3786),
            new Entry("TH-BKK", "TH", "Suvarnabhumi Airport", "Racha Thewa, Bang Phli, Samut Prakan 10540, Thailand", 13.6900, 100.7501),
            new Entry("US-JFK", "US", "John F. Kennedy International Airport", "Queens, NY 11430, United States", 40.6413, -73.7781),
            new Entry("US-PEN", "US", "Penn Station", "New York, NY 10001, United States", 40.7506, -73.9935));

    public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request) {
        Task<FindAutocompletePredictionsResponse> task = new Task<>();
        CancellationToken token = request.getCancellationToken();
        if (token != null && token.isCancellationRequested()) {
            task.setException(new ApiException(new Status(CommonStatusCodes.CANCELED)));
            return task;
        }
        String query = request.getQuery() == null ? "" : request.getQuery().trim().toLowerCase(Locale.ROOT);
        List<AutocompletePrediction> predictions = new ArrayList<>();
        if (!query.isEmpty()) {
            for (Entry entry : PLACES) {
                if (request.getCountry() != null && !entry.country.equalsIgnoreCase(request.getCountry())) {
                    continue;
                }
                if (entry.name.toLowerCase(Locale.ROOT).contains(query) || entry.address.toLowerCase(Locale.ROOT).contains(query)) {
                    predictions.add(AutocompletePrediction.builder(entry.id)
                            .setPrimaryText(entry.name)
                            .setFullText(entry.name + ", " + entry.address)
                            .build());
                }
            }
        }
        task.setResult(new FindAutocompletePredictionsResponse(predictions));
        return task;
    }

    public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
        Task<FetchPlaceResponse> task = new Task<>();
        Entry entry = find(request.getPlaceId());
        if (entry == null) {
            task.setException(new ApiException(new Status(CommonStatusCodes.ERROR, NOT_FOUND)));
        } else {
            task.setResult(new FetchPlaceResponse(entry.toPlace(request.getPlaceFields())));
        }
        return task;
    }

    public Task<FindCurrentPlaceResponse> findCurrentPlace(FindCurrentPlaceRequest request) {
        Task<FindCurrentPlaceResponse> task = new Task<>();
        double[] fix = currentFix();
        if (fix == null) {
            task.setException(new ApiException(new Status(CommonStatusCodes.ERROR, NOT_FOUND)));
            return task;
        }
        Entry nearest = null;
        double best = Double.MAX_VALUE;
        for (Entry entry : PLACES) {
            double d = Math.pow(entry.lat - fix[0], 2) + Math.pow(entry.lng - fix[1], 2);
            if (d < best) {
                best = d;
                nearest = entry;
            }
        }
        List<PlaceLikelihood> likelihoods = new ArrayList<>();
        likelihoods.add(new PlaceLikelihood(nearest.toPlace(request.getPlaceFields()), 1.0));
        task.setResult(new FindCurrentPlaceResponse(likelihoods));
        return task;
    }

    private static Entry find(String id) {
        for (Entry entry : PLACES) {
            if (entry.id.equals(id)) {
                return entry;
            }
        }
        return null;
    }

    private static double[] currentFix() {
        String value = System.getProperty("stub.location");
        if (value == null) {
            return null;
        }
        String[] parts = value.split(",");
        try {
            return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static final class Entry {
        final String id;
        final String country;
        final String name;
        final String address;
        final double lat;
        final double lng;

        Entry(String id, String country, String name, String address, double lat, double lng) {
            this.id = id;
            this.country = country;
            this.name = name;
            this.address = address;
            this.lat = lat;
            this.lng = lng;
        }

        Place toPlace(List<Place.Field> fields) {
            return new Place(fields.contains(Place.Field.ID) ? id : null,
                    fields.contains(Place.Field.NAME) ? name : null,
                    fields.contains(Place.Field.ADDRESS) ? address : null,
                    fields.contains(Place.Field.LAT_LNG) ? new LatLng(lat, lng) : null);
        }
    }
}
