package at.talrerix.ts.api.core.internal.webservice.retrofit.services;

import retrofit.http.GET;
import retrofit.http.Query;

/**
 * RESTful Wording API service.
 */
public interface WordingFacadeRestClientService {

    /**
     * Get the wording json.
     *
     * @param language  the language of the wording json.
     * @param namespace the namespace of the wording json.
     * @return the wording json.
     */
    @GET("/api/locales/v1/resources.json")
    String getWording(
            @Query("lng") String language,
            @Query("ns") String namespace);
}
