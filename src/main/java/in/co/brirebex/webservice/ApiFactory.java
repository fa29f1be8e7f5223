package in.co.brirebex.webservice;

import retrofit2.Retrofit;

/**
 * The one Retrofit client for Api, on Api.BASE_URL.
 */
public class ApiFactory {

    private static Retrofit retrofit;

    public static Retrofit getClient() {
        // Built on first use and reused afterwards, so the base URL is read only once.
        if (retrofit == null) {
            // No converter factory is added, so Api calls return raw ResponseBody bodies.
            retrofit = new Retrofit.Builder().baseUrl(Api.BASE_URL).build();
        }
        return retrofit;
    }
}
