/*
 * Maps the timetable and connection endpoints onto Retrofit calls. These cover station search,
 * timetable loading and scrolling, connection detail, info-card timetable data and the external
 * entry point. Each call blocks and converts the reply into the declared model. The two timetable
 * calls share ConnectionParameter as their body and TimeTableResponse as their result.
 */
package at.talrerix.ts.api.core.internal.webservice.retrofit.services;

import at.talrerix.ts.api.core.internal.webservice.api.TsApi;
import at.talrerix.ts.api.core.model.Connection;
import at.talrerix.ts.api.core.model.ConnectionParameter;
import at.talrerix.ts.api.core.model.Station;
import at.talrerix.ts.api.core.model.connectiondetail.ConnectionDetailObject;
import at.talrerix.ts.api.core.model.connectiondetail.ConnectionDetailParameter;
import at.talrerix.ts.api.core.model.deeplinks.server.parameter.ExternalEntryPointRequestV2;
import at.talrerix.ts.api.core.model.deeplinks.server.response.ExternalEntryPointResponseV2;
import at.talrerix.ts.api.core.model.infocards.InfoCardScrollRequest;
import at.talrerix.ts.api.core.model.infocards.TimeTableInfoCard;
import at.talrerix.ts.api.core.model.infocards.TimetableInfocardTemplateResponse;
import at.talrerix.ts.api.core.model.infocards.TimetableInfocardTicketRequest;
import at.talrerix.ts.api.core.model.infocards.TimetableInfocardTicketResponse;
import at.talrerix.ts.api.core.model.timeTable.TimeTableResponse;

import java.util.List;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

public interface HafasFacadeRestClientService {


    @POST("/api/hafas/v5/connectionDetail")
    ConnectionDetailObject loadNewConnectionDetail(@Body ConnectionDetailParameter body);

    /**
     * count is always sent, while a null name is left out of the query.
     */
    @TsApi(cached = true)
    @GET("/api/hafas/v1/stations")
    List<Station> loadStations(@Query("count") int count, @Query("name") String name);

    @POST("/api/hafas/v4/timetable")
    TimeTableResponse loadTimetable(@Body ConnectionParameter body);

    /**
     * Posts the same ConnectionParameter type as loadTimetable, but to the v1 scroll path.
     */
    @POST("/api/hafas/v1/timetableScroll")
    TimeTableResponse loadTimetableScroll(@Body ConnectionParameter body);

    /**
     * Unlike the other scroll call, returns a bare list of Connection rather than a
     * TimeTableResponse.
     */
    @POST("/api/hafas/v1/timetable/infoCardScroll")
    List<Connection> loadInfoCardTimetableScroll(@Body InfoCardScrollRequest body);

    @POST("/api/hafas/v1/timetable/infoCardTicket")
    TimetableInfocardTicketResponse timetableInfoCardTicket(@Body TimetableInfocardTicketRequest request);

    @POST("/api/hafas/v1/timetable/infoCardTemplate")
    TimetableInfocardTemplateResponse timetableInfocardTemplate(@Body TimeTableInfoCard request);

    /**
     * Explicitly marked cached = false, unlike loadStations.
     */
    @TsApi(cached = false)
    @POST("/api/hafas/v2/externalEntrypoint")
    ExternalEntryPointResponseV2 externalEntryPoint(@Body ExternalEntryPointRequestV2 request);

}
