/*
 * Builds RxJava Observables for order, shopping-cart, payment-favourite, ticket and cancellation
 * requests against the OrderFacadeRestClientService returned by getService(). Each method puts one
 * service call inside an anonymous LibraryAdapter method object, adapts it to an Observable, and
 * most then pass it to the base class wrapper apiCall or apicallWithSilentSessionTimeoutHandling,
 * some composing stdApiCall first. Arguments are captured as final locals, so the service call
 * itself runs later inside call(). addShoppingCartItem is the only method that changes its
 * argument before sending, adding debug time and a stored cref with its timestamp.
 */
package at.talrerix.ts.webservice.facades;

import android.text.TextUtils;

import at.talrerix.ts.api.core.internal.webservice.retrofit.services.OrderFacadeRestClientService;
import at.talrerix.ts.api.core.model.DebugParams;
import at.talrerix.ts.api.core.model.DepCode;
import at.talrerix.ts.api.core.model.DeviceTicket;
import at.talrerix.ts.api.core.model.DeviceTickets;
import at.talrerix.ts.api.core.model.coupons.PdfResponse;
import at.talrerix.ts.api.core.model.multiplierTicket.TicketPunchRequest;
import at.talrerix.ts.api.core.model.postcheckout.CancelInfoResponse;
import at.talrerix.ts.api.core.model.postcheckout.OrderItemResponse;
import at.talrerix.ts.api.core.model.postcheckout.PostPaymentOverview;
import at.talrerix.ts.api.core.model.postcheckout.RevertTicketsResponse;
import at.talrerix.ts.api.core.model.postcheckout.SavePaymentFavoriteRequest;
import at.talrerix.ts.api.core.model.postcheckout.UndoRequest;
import at.talrerix.ts.api.core.model.postcheckout.UndoResponse;
import at.talrerix.ts.api.core.model.shoppingcart.CancelRequest;
import at.talrerix.ts.api.core.model.shoppingcart.CancelResponse;
import at.talrerix.ts.api.core.model.shoppingcart.DeletePaymentFavoriteRequest;
import at.talrerix.ts.api.core.model.shoppingcart.EditInfo;
import at.talrerix.ts.api.core.model.shoppingcart.PaymentFavorites;
import at.talrerix.ts.api.core.model.shoppingcart.ReturnJourneyResponse;
import at.talrerix.ts.api.core.model.shoppingcart.ShoppingCartItemCount;
import at.talrerix.ts.api.core.model.shoppingcart.ShoppingCartRequest;
import at.talrerix.ts.api.core.model.shoppingcart.ShoppingCartResponse;
import at.talrerix.ts.api.core.model.shoppingcart.ShoppingCartReview;
import at.talrerix.ts.core.DomainDataManager;
import at.talrerix.ts.utils.DateUtils;
import at.talrerix.ts.utils.DebugUtils;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.SharedPreferenceUtility;

import java.util.List;

import org.joda.time.DateTime;

import retrofit.client.Response;

import rx.Observable;

public class OrdersFacadeRestClient extends BaseFacadeRestClient<OrderFacadeRestClientService> {

    /**
     * Log tag passed to L.debug by the cref check below.
     */
    public static final String TAG = "OrdersFacadeRestClient";

    public OrdersFacadeRestClient() {
        super(OrderFacadeRestClientService.class);
    }

    /**
     * Returns the added cart item's response; silentSessionTimeout only chooses between the two
     * base wrappers, and both branches make the same service call with stdApiCall composed.
     */
    public Observable<ShoppingCartResponse> addShoppingCartItem(final ShoppingCartRequest shoppingCartRequest, boolean silentSessionTimeout) {
        // if a debug time is set, send this time with the request
        if (DebugUtils.INSTANCE.hasToSendDebugTime()) {
            // The request is changed right here, when the Observable is built, not when the
            // service call runs; the time comes from DateUtils.getNow() and is formatted with the
            // millisecond pattern.
            shoppingCartRequest.setDebugParams(new DebugParams(DateUtils.getNow().toString(DateUtils.DateFormat.yyyy_MM_dd_T_HH_mm_ss_SSS.getFormatter())));
        }

        // add cref parameter to shopping cart request, if valid
        updateShoppingCartRequestWithCrefParam(shoppingCartRequest);

        // true uses apicallWithSilentSessionTimeoutHandling, false uses plain apiCall; nothing
        // else differs between the branches.
        if (silentSessionTimeout) {
            return apicallWithSilentSessionTimeoutHandling(LibraryAdapter.adaptNonVoidMethod(new LibraryAdapter.NonVoidMethod<ShoppingCartResponse>() {
                @Override
                public ShoppingCartResponse call() {
                    return getService().addShoppingCartItem(shoppingCartRequest);
                }
            }).compose(this.<ShoppingCartResponse>stdApiCall()));
        } else {
            return apiCall(LibraryAdapter.adaptNonVoidMethod(new LibraryAdapter.NonVoidMethod<ShoppingCartResponse>() {
                @Override
                public ShoppingCartResponse call() {
                    return getService().addShoppingCartItem(shoppingCartRequest);
                }
            }).compose(this.<ShoppingCartResponse>stdApiCall()));
        }

    }

    /**
     * Copies the stored cref and its timestamp into the request only while the cref is still
     * within its validity window; otherwise the request is left unchanged, and any cref already
     * set on it is kept.
     */
    public final void updateShoppingCartRequestWithCrefParam(ShoppingCartRequest shoppingCartRequest) {
        // Read on every call, so a changed domain setting takes effect at once; it is added with
        // plusHours, so the unit is hours.
        int crefValidityPeriod = DomainDataManager.getInstance().getModel().getDomain().getCrefValidityPeriod();

        String cref = SharedPreferenceUtility.getCref();
        DateTime crefTimestamp = SharedPreferenceUtility.getCrefTimeStamp();
        L.debug(TAG, "updateShoppingCartRequestWithCrefParam", "cref value: %s, timestamp: %s crefValidityPeriod: %d",
                cref, crefTimestamp, crefValidityPeriod);

        // All three conditions must hold; for example, a timestamp of 10:00 with a period of 24
        // stays valid until just before 10:00 the next day, and a period of 0 or an empty or
        // missing value means the cref is never sent.
        if (!TextUtils.isEmpty(cref) && crefTimestamp != null && DateUtils.getNow().isBefore(crefTimestamp.plusHours(crefValidityPeriod))) {
            // cref is valid and set to shopping cart request
            L.debug(TAG, "updateShoppingCartRequestWithCrefParam",
                    "it's valid! using cref value for shoping cart request: %s", cref);
            shoppingCartRequest.setCref(cref);
            // The creation time is sent together with the cref, so the server gets both values or
            // neither.
            shoppingCartRequest.setCrefCreatedAt(DateUtils.convertToString(crefTimestamp));
        } else {
            L.debug(TAG, "updateShoppingCartRequestWithCrefParam", "not setting cref vaue");
        }
    }

    /**
     * Uses neither base wrapper nor stdApiCall and returns the raw Response; lastChangeDate is
     * converted inside call(), so it is read when the call runs.
     */
    public Observable<Response> deleteShoppingItem(final String itemId, final DateTime lastChangeDate) {
        return LibraryAdapter.adaptVoidMethod(new LibraryAdapter.VoidMethod() {
            @Override
            public Response call() {
                return getService().deleteShoppingCartItem(itemId, DateUtils.convertToString(lastChangeDate));
            }
        });
    }

    public Observable<PaymentFavorites> getPaymentFavorites() {
        return apicallWithSilentSessionTimeoutHandling(LibraryAdapter.adaptNonVoidMethod(new LibraryAdapter.NonVoidMethod<PaymentFavorites>() {
            @Override
            public PaymentFavorites call() {
                return getService().getPaymentFavorites();
            }
        }).compose(this.<PaymentFavorites>stdApiCall()));
    }

    /**
     * Result type is Observable<?> because the void adapter yields a Response, which callers are
     * not expected to read.
     */
    public Observable<?> deletePaymentFavorite(final String favoriteNumber, final DeletePaymentFavoriteRequest request) {
        return apicallWithSilentSessionTimeoutHandling(LibraryAdapter.adaptVoidMethod(new LibraryAdapter.VoidMethod() {
            @Override
            public Response call() {
                return getService().deletePaymentFavorite(favoriteNumber, favoriteNumber, request);
            }
        }).compose(this.<Response>stdApiCall()));
    }

    /**
     * Unlike the cart calls, no stdApiCall is composed here, so the overview comes back only
     * through the silent session-timeout wrapper.
     */
    public Observable<PostPaymentOverview> getOrderOverview(final String orderId, final String tid, final Boolean success, final String pid, final String rid) {
        return apicallWithSilentSessionTimeoutHandling(LibraryAdapter.adaptNonVoidMethod(new LibraryAdapter.NonVoidMethod<PostPaymentOverview>() {
            @Override
            public PostPaymentOverview call() {
                return getService().getOrderOverview(orderId, tid, success, pid, rid);
            }
        }));
    }

    public Observable<UndoResponse> undoOrder(final String orderId) {
        return apicallWithSilentSessionTimeoutHandling(LibraryAdapter.adaptNonVoidMethod(new LibraryAdapter.NonVoidMethod<UndoResponse>() {
            @Override
            public UndoResponse call() {
                return getService().undoOrder(new UndoRequest(orderId));
            }
        }));
    }

    /**
     * Varargs are passed straight through as an array; no order ids means an empty array is sent.
     */
    public Observable<PdfResponse> getPdfOrder(final String... orderIds) {
        return apicallWithSilentSessionTimeoutHandling(LibraryAdapter.adaptNonVoidMethod(new LibraryAdapter.NonVoidMethod<PdfResponse>() {
            @Override
            public PdfResponse call() {
                return getService().getOrderPdf(orderIds);
            }
        }));
    }

    /**
     * Same endpoint as getDeviceTicket below; the trailing true is the only difference and selects
     * the variant that includes infocards.
     */
    public Observable<DeviceTickets> getDeviceTicketAndInfocards(final String orderPartId, final String deviceId, final String deviceType, final int displayWidth) {
        return apicallWithSilentSessionTimeoutHandling(LibraryAdapter.adaptNonVoidMethod(new LibraryAdapter.NonVoidMethod<DeviceTickets>() {
            @Override
            public DeviceTickets call() {
                return getService().getDeviceTicket(orderPartId, deviceId, deviceType, displayWidth, true);
            }
        }));
    }

    /**
     * Passes false as the last argument where getDeviceTicketAndInfocards passes true.
     */
    public Observable<DeviceTickets> getDeviceTicket(final String orderPartId, final String deviceId, final String deviceType, final int displayWidth) {
        return apicallWithSilentSessionTimeoutHandling(LibraryAdapter.adaptNonVoidMethod(new LibraryAdapter.NonVoidMethod<DeviceTickets>() {
            @Override
            public DeviceTickets call() {
                return getService().getDeviceTicket(orderPartId, deviceId, deviceType, displayWidth, false);
            }
        }));
    }

    /**
     * Asks the server to create a PDF for the given order parts and email; only success or failure
     * matters, since the Response is not typed.
     */
    public Observable<?> createPdf(final String email, final String... orderPartId) {
        return apicallWithSilentSessionTimeoutHandling(LibraryAdapter.adaptVoidMethod(new LibraryAdapter.VoidMethod() {
            @Override
            public Response call() {
                return getService().createPdf(email, orderPartId);
            }
        }).compose(this.<Response>stdApiCall()));
    }

    /**
     * Same arguments as createPdf, but the server returns a DepCode object.
     */
    public Observable<DepCode> createDepCode(final String email, final String... orderPartId) {
        return apicallWithSilentSessionTimeoutHandling(LibraryAdapter.adaptNonVoidMethod(new LibraryAdapter.NonVoidMethod<DepCode>() {
            @Override
            public DepCode call() {
                return getService().createDepCode(email, orderPartId);
            }
        }).compose(this.<DepCode>stdApiCall()));
    }

    public Observable<ReturnJourneyResponse> getReturnJourney() {
        return apicallWithSilentSessionTimeoutHandling(LibraryAdapter.adaptNonVoidMethod(new LibraryAdapter.NonVoidMethod<ReturnJourneyResponse>() {
            @Override
            public ReturnJourneyResponse call() {
                return getService().getReturnJourney();
            }
        }));
    }

    public Observable<CancelResponse> cancel(final String orderpartId, final CancelRequest cancelRequest) {
        return apicallWithSilentSessionTimeoutHandling(LibraryAdapter.adaptNonVoidMethod(new LibraryAdapter.NonVoidMethod<CancelResponse>() {
            @Override
            public CancelResponse call() {
                return getService().cancel(orderpartId, cancelRequest);
            }
        }));
    }

    public Observable<CancelInfoResponse> getCancelInfo(final String orderpartId, final Boolean includeRelatedOrderParts) {
        return apicallWithSilentSessionTimeoutHandling(LibraryAdapter.adaptNonVoidMethod(new LibraryAdapter.NonVoidMethod<CancelInfoResponse>() {
            @Override
            public CancelInfoResponse call() {
                return getService().cancelInfo(orderpartId, orderpartId, includeRelatedOrderParts);
            }
        }));
    }

    public Observable<ShoppingCartItemCount> getShoppingCartItemCount() {
        return apicallWithSilentSessionTimeoutHandling(LibraryAdapter.adaptNonVoidMethod(new LibraryAdapter.NonVoidMethod<ShoppingCartItemCount>() {
            @Override
            public ShoppingCartItemCount call() {
                return getService().getShoppingCartItemCount();
            }
        }));
    }

    public Observable<EditInfo> getEditInfoForShoppingCartItem(final String itemId) {
        return apicallWithSilentSessionTimeoutHandling(LibraryAdapter.adaptNonVoidMethod(new LibraryAdapter.NonVoidMethod<EditInfo>() {
            @Override
            public EditInfo call() {
                return getService().getEditInfo(itemId);
            }
        }));
    }

    public Observable<EditInfo> getEditInfoForShoppingCartItemWithPerfectedOffer(final String itemId) {
        return apicallWithSilentSessionTimeoutHandling(LibraryAdapter.adaptNonVoidMethod(new LibraryAdapter.NonVoidMethod<EditInfo>() {
            @Override
            public EditInfo call() {
                return getService().getEditInfo(itemId, true);
            }
        }));
    }

    /**
     * The list is copied to an array inside call(), so its contents are read when the request
     * runs, and a null list fails at that point.
     */
    public Observable<ShoppingCartReview> getReviewedItems(final List<String> orderItems) {
        return apicallWithSilentSessionTimeoutHandling(LibraryAdapter.adaptNonVoidMethod(new LibraryAdapter.NonVoidMethod<ShoppingCartReview>() {
            @Override
            public ShoppingCartReview call() {
                return getService().getReviewedItems(orderItems.toArray(new String[orderItems.size()]));
            }
        }).compose(this.<ShoppingCartReview>stdApiCall()));
    }

    public Observable<OrderItemResponse> getOrderItem(final String orderId) {
        return apicallWithSilentSessionTimeoutHandling(LibraryAdapter.adaptNonVoidMethod(new LibraryAdapter.NonVoidMethod<OrderItemResponse>() {
            @Override
            public OrderItemResponse call() {
                return getService().getOrderItem(orderId);
            }
        }).compose(this.<OrderItemResponse>stdApiCall()));
    }

    public Observable<?> savePaymentFavorite(final SavePaymentFavoriteRequest savePaymentFavoriteRequest) {
        // Raw NonVoidMethod makes call() return Object, which is why the result is Observable<?>.
        return apicallWithSilentSessionTimeoutHandling(LibraryAdapter.adaptNonVoidMethod(new LibraryAdapter.NonVoidMethod() {
            @Override
            public Object call() {
                return getService().savePaymentFavorite(savePaymentFavoriteRequest);
            }
        }));
    }

    /**
     * Goes through plain apiCall rather than the silent session-timeout wrapper; like
     * getReviewedItems, the list is turned into an array at call time.
     */
    public Observable<RevertTicketsResponse> revertTickets(final List<String> orderItems, final String reaquireMethod) {
        return apiCall(LibraryAdapter.adaptNonVoidMethod(new LibraryAdapter.NonVoidMethod<RevertTicketsResponse>() {
            @Override
            public RevertTicketsResponse call() {
                return getService().revertTickets(orderItems.toArray(new String[orderItems.size()]), reaquireMethod);
            }
        }).compose(this.<RevertTicketsResponse>stdApiCall()));
    }

    public Observable<DeviceTicket> punchTicket(final String orderPartId, final TicketPunchRequest ticketPunchRequest) {
        return apicallWithSilentSessionTimeoutHandling(LibraryAdapter.adaptNonVoidMethod(new LibraryAdapter.NonVoidMethod<DeviceTicket>() {
            @Override
            public DeviceTicket call() {
                return getService().ticketPunch(orderPartId, ticketPunchRequest);
            }
        }));
    }
}
