/*
 * Maps the info-card endpoints onto Retrofit calls. Timetable cards, ticket validity and the
 * current and past journey overviews are read through GETs that carry TsApi cache and error
 * settings. Ticket cards by id, deletion and saving are sent without TsApi settings.
 */
package at.talrerix.ts.api.core.internal.webservice.retrofit.services;

import at.talrerix.ts.api.core.internal.webservice.api.TsApi;
import at.talrerix.ts.api.core.model.infocards.CreateInfocardRequest;
import at.talrerix.ts.api.core.model.infocards.DetailInfocardRequest;
import at.talrerix.ts.api.core.model.infocards.Infocard;
import at.talrerix.ts.api.core.model.infocards.InfocardSyncResponse;
import at.talrerix.ts.api.core.model.infocards.Infocards;
import at.talrerix.ts.api.core.model.infocards.OverviewInfocards;

import java.util.ArrayList;

import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

public interface InfoCardFacadeRestClientService {

    /**
     * ids and fields are single strings sent once each, so several ids must already be combined
     * into one value by the caller.
     */
    @TsApi(cached = true, suppressErrors = 3)
    @GET("/api/infocards/v1/infocards/tickets")
    InfocardSyncResponse checkValidity(@Query("ids") String ids, @Query("fields") String fields);

    @TsApi(cached = true, suppressErrors = 3)
    @GET("/api/order/v1/infocards/?infocardType=pastJourneys")
    OverviewInfocards fetchArchiveInfocardsOverview(@Query("arrivalDatetime") String arrivalDatetime, @Query("departureDatetime") String departureDatetime, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize);

    /**
     * Same query layout as the archive overview, with infocardType=currentJourneys as the fixed
     * value.
     */
    @TsApi(cached = true, suppressErrors = 3)
    @GET("/api/order/v1/infocards/?infocardType=currentJourneys")
    OverviewInfocards fetchCurrentInfocardsOverview(@Query("arrivalDatetime") String arrivalDatetime, @Query("departureDatetime") String departureDatetime, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize);

    /**
     * Loads the infocards used for the timetable.
     *
     * @return data to update the local timetable
     */
    @TsApi(cached = true, suppressErrors = 3)
    @GET("/api/infocards/v1/infocards/timetable")
    Infocards fetchInfocardsTimetable();

    /**
     * The whole list is converted into one request body, not sent as query parameters.
     */
    @POST("/api/infocards/v2/infocards/by-ids/tickets")
    Infocards fetchTicketInfocards(@Body ArrayList<DetailInfocardRequest> detailInfocardRequestList);

    /**
     * The order part id goes out as the "id" query parameter of the DELETE.
     */
    @DELETE("/api/infocards/v1/infocard")
    Infocard.RemoveInfoCardResponse deleteInfoCard(@Query("id") String orderPartId);

    @POST("/api/infocards/v2/infocard")
    Infocard saveInfoCard(@Body CreateInfocardRequest infocardRequest);
}
