package at.talrerix.ts.api.core.internal.webservice.retrofit;

import at.talrerix.ts.api.core.RequestParameterProvider;
import at.talrerix.ts.api.core.internal.Configuration;

import java.util.List;

import retrofit.RequestInterceptor;
import retrofit.client.Header;

/**
 * Interceptor to add needed header data and all headers given by header list to every request
 * Used to handle app build virtualizations right now, but extendable wiht some more headers
 */
public final class TsApiInterceptor implements RequestInterceptor {

    public final List<Header> headerList;


    public TsApiInterceptor(List<Header> headerList) {
        this.headerList = headerList;
    }

    /**
     * Adds the version path parameter and common headers to every request.
     */
    @Override
    public void intercept(RequestFacade request) {
        RequestParameterProvider requestParameterProvider
            = Configuration.getRequestParameterProvider();

        request.addPathParam("version", requestParameterProvider.getVersion());

        request.addHeader("Channel", "mob_andr");

        // add accept header to every request
        request.addHeader("Accept", "application/json, text/plain, */*");


        String sessionId = requestParameterProvider.getSessionId();

        // Blank ids and tokens are left out, not sent empty.
        if (sessionId != null && !"".equals(sessionId.trim())) {
            request.addHeader("SessionId", sessionId);
        }

        String supporId = requestParameterProvider.getSupportId();

        if (supporId != null && !"".equals(supporId.trim())) {
            request.addHeader("x-ts-supportid", supporId);
        }

        String accessToken = requestParameterProvider.getAccessToken();
        if (accessToken != null && !"".equals(accessToken.trim())) {
            request.addHeader("AccessToken", accessToken);
        }

        request.addHeader("Lang", Configuration.getLanguageGetter().getUserLanguage());

        // add headers to every request, at the moment only used for virtualization-headers
        if(headerList != null && !headerList.isEmpty()) {
            for (Header h : headerList) {
                request.addHeader(h.getName(), h.getValue());
            }
        }

        request.addHeader("User-Agent", requestParameterProvider.getUserAgent());

    }
}
