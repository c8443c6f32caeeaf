package lib.api.client;

import java.util.LinkedList;
import java.util.List;

import okhttp3.Interceptor;

/**
 * App-wide interceptors added at start; NetworkManager puts them on every En request.
 */
public class ApiClient {

    private static final ApiClient INSTANCE = new ApiClient();

    private final List<Interceptor> interceptors = new LinkedList<>();

    private ApiClient() {
    }

    public static ApiClient getInstance() {
        return INSTANCE;
    }

    public synchronized void addInterceptor(Interceptor interceptor) {
        interceptors.add(interceptor);
    }

    public synchronized List<Interceptor> getInterceptors() {
        return new LinkedList<>(interceptors);
    }
}
