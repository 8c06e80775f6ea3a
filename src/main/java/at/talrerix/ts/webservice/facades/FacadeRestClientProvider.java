/*
 * Acts as a registry of facade clients, one per backend area, reached through the shared INSTANCE.
 * Each getter checks its field and, only when the field is null, constructs the client, stores it
 * and returns it; later calls return the stored object. The fields are public and not final, so
 * code can read or assign them directly. A field set to null is rebuilt on the next getter call,
 * and a field read before its getter has run is still null. Four clients take their service
 * interface class as a constructor argument; the rest use no-argument constructors.
 */
package at.talrerix.ts.webservice.facades;

import at.talrerix.ts.api.core.internal.webservice.retrofit.services.CardsFacadeRestClientService;
import at.talrerix.ts.api.core.internal.webservice.retrofit.services.WordingFacadeRestClientService;
import at.talrerix.ts.api.core.webservice.retrofit.services.AuthFacadeRestClientService2;
import at.talrerix.ts.api.core.webservice.retrofit.services.DevSettingsService;

public final class FacadeRestClientProvider {

	/**
	 * The class declares no constructor, so the implicit public one allows further instances, each
	 * with its own separate set of clients. INSTANCE is the one that getInstance returns.
	 */
	public static final FacadeRestClientProvider INSTANCE = new FacadeRestClientProvider();

	public static FacadeRestClientProvider getInstance() {
		return INSTANCE;
	}

	/**
	 * Every client field stays null until its getter runs or a caller assigns it.
	 */
	public AuthFacadeRestClient2 authFacadeRestClient2;
	public AuthFacadeRestClient authFacadeRestClient;
	public DomainFacadeRestClient domainFacadeRestClient;
	public WordingFacadeRestClient wordingFacade;
	public HafasFacadeRestClient hafasFacadeRestClient;
	public OffersFacadeRestClient offersFacadeRestClient;
	public OrdersFacadeRestClient ordersFacadeRestClient;
	public UserDataFacadeRestClient userDataFacadeRestClient;
	public InfoCardFacadeRestClient infoCardFacadeRestClient;
	public EventsFacadeRestClient eventsFacadeRestClient;
	public TariffsFacadeRestClient tariffsFacadeRestClient;
	public ShoppingCartFacadeRestClient mShoppingCartFacadeRestClient;
	public CouponFacadeRestClient mCouponFacadeRestClient;
	public PaymentFacadeRestClient paymentFacadeRestClient;
	public CardFacadeRestClient cardSubscriptionRestClient;
	public DevSettingsFacadeRestClient devSettingsFacadeRestClient;

	public AuthFacadeRestClient getAuthFacade() {
		if (authFacadeRestClient == null) {
			authFacadeRestClient = new AuthFacadeRestClient();
		}
		return authFacadeRestClient;
	}

	public AuthFacadeRestClient2 getAuthFacade2()
	{
		if(authFacadeRestClient2 == null) {
			// The service interface class is passed in here. DomainFacadeRestClient,
			// CouponFacadeRestClient and EventsFacadeRestClient instead supply theirs inside their
			// no-argument constructors.
			authFacadeRestClient2 = new AuthFacadeRestClient2(AuthFacadeRestClientService2.class);
		}
		return authFacadeRestClient2;
	}

	public DomainFacadeRestClient getDomainFacade() {
		if (domainFacadeRestClient == null) {
			domainFacadeRestClient = new DomainFacadeRestClient();
		}
		return domainFacadeRestClient;
	}

	public WordingFacadeRestClient getWordingFacade() {
		if (wordingFacade == null) {
			wordingFacade = new WordingFacadeRestClient(WordingFacadeRestClientService.class);
		}
		return wordingFacade;
	}

	public HafasFacadeRestClient getHafasFacade() {
		if (hafasFacadeRestClient == null) {
			hafasFacadeRestClient = new HafasFacadeRestClient();
		}
		return hafasFacadeRestClient;
	}

	public OffersFacadeRestClient getOffersFacade() {
		if (offersFacadeRestClient == null) {
			offersFacadeRestClient = new OffersFacadeRestClient();
		}
		return offersFacadeRestClient;
	}

	public OrdersFacadeRestClient getOrdersFacade() {
		if (ordersFacadeRestClient == null) {
			ordersFacadeRestClient = new OrdersFacadeRestClient();
		}
		return ordersFacadeRestClient;
	}

	public UserDataFacadeRestClient getUserDataFacade() {
		if (userDataFacadeRestClient == null){
			userDataFacadeRestClient = new UserDataFacadeRestClient();
		}
		return userDataFacadeRestClient;
	}

	public InfoCardFacadeRestClient getInfoCardFacade() {
		if (infoCardFacadeRestClient == null) {
			infoCardFacadeRestClient = new InfoCardFacadeRestClient();
		}
		return infoCardFacadeRestClient;
	}

	public EventsFacadeRestClient getEventFacade() {
		if (eventsFacadeRestClient == null) {
			eventsFacadeRestClient = new EventsFacadeRestClient();
		}
		return eventsFacadeRestClient;
	}

	public TariffsFacadeRestClient getTariffsFacade() {
		if (tariffsFacadeRestClient == null) {
			tariffsFacadeRestClient = new TariffsFacadeRestClient();
		}
		return tariffsFacadeRestClient;
	}

	public ShoppingCartFacadeRestClient getShoppingCartFacade() {
		if (mShoppingCartFacadeRestClient == null) {
			mShoppingCartFacadeRestClient = new ShoppingCartFacadeRestClient();
		}
		return mShoppingCartFacadeRestClient;
	}

	public CouponFacadeRestClient getCouponFacade() {
		if (mCouponFacadeRestClient == null) {
			mCouponFacadeRestClient = new CouponFacadeRestClient();
		}
		return mCouponFacadeRestClient;
	}

	public PaymentFacadeRestClient getPaymentFacade() {
		if (paymentFacadeRestClient == null) {
			paymentFacadeRestClient = new PaymentFacadeRestClient();
		}
		return paymentFacadeRestClient;
	}
	
	/**
	 * Returns a CardFacadeRestClient built on CardsFacadeRestClientService and stored in
	 * cardSubscriptionRestClient, so the getter and field names differ from the class name.
	 */
	public CardFacadeRestClient getCardSubscriptionFacade() {
		if (cardSubscriptionRestClient == null) {
			cardSubscriptionRestClient = new CardFacadeRestClient(CardsFacadeRestClientService.class);
		}
		return cardSubscriptionRestClient;
	}

	/**
	 * Unlike the other accessors, this one has no get prefix and shares its name with the field it
	 * fills. Java keeps field and method names in separate namespaces, so both resolve.
	 */
	public DevSettingsFacadeRestClient devSettingsFacadeRestClient(){
		if (devSettingsFacadeRestClient == null) {
			devSettingsFacadeRestClient = new DevSettingsFacadeRestClient(DevSettingsService.class);
		}
		return devSettingsFacadeRestClient;
	}
}
