/*
 * Builds the Retrofit proxy for ClassicAPIInterface on the first request and hands back the same
 * cached instance afterwards, with every call aimed at one fixed endpoint.
 */
package app.classic.com.networking;

import retrofit.RestAdapter;

public class ClassicAPICall {

    static ClassicAPIInterface dpi;

    public static ClassicAPIInterface getCallingAPIInterface(){
        RestAdapter restAdapter;

        if (dpi != null)
            return dpi;

        else {
            // Requests carry passwords and tokens in the query string, so they are not logged
            restAdapter = new RestAdapter.Builder()
                    .setLogLevel(RestAdapter.LogLevel.NONE)
                    .setEndpoint("http://backend.example/app/app.asmx")
                    .build();

            // The proxy is cached in the static field and never rebuilt, so later changes to the
            // endpoint or log level here only apply in a fresh process.
            dpi = restAdapter.create(ClassicAPIInterface.class);

            return dpi;
        }
    }

}
