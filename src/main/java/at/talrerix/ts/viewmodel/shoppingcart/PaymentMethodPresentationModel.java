/*
 * Backs one payment option in the shopping cart: it holds one ExpandableMethodData, tracks whether
 * the option is expanded and which description text it shows, and derives the view's visibility
 * values from that state. Instances coordinate through ShoppingCartBus: expanding sends
 * METHOD_SELECTED, undo sends METHOD_DESELECTED, and each instance subscribed in its constructor
 * collapses when a deselection arrives. The view is updated by firing "expanded" and
 * "description"; getters marked DependsOnStateOf are reread whenever "expanded" fires.
 * downloadTicketInfocards is a separate chain that fetches infocard overviews, then their details,
 * and hands the results to InfocardDatabaseManager.
 */
package at.talrerix.ts.viewmodel.shoppingcart;

import android.text.Spanned;
import android.view.View;

import at.talrerix.ts.api.core.model.Price;
import at.talrerix.ts.api.core.model.infocards.DetailInfocardRequest;
import at.talrerix.ts.api.core.model.infocards.Infocards;
import at.talrerix.ts.api.core.model.infocards.OverviewInfocard;
import at.talrerix.ts.api.core.model.infocards.OverviewInfocards;
import at.talrerix.ts.api.core.model.shoppingcart.ShoppingCartResponse;
import at.talrerix.ts.core.BaseViewModel;
import at.talrerix.ts.infocards.InfocardDatabaseManager;
import at.talrerix.ts.rxbus.ShoppingCartBus;
import at.talrerix.ts.shoppingcart.invoice.InvoiceData;
import at.talrerix.ts.utils.HtmlUtils;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.RxUtils;
import at.talrerix.ts.utils.Utils;
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;

import org.robobinding.annotation.DependsOnStateOf;
import org.robobinding.annotation.PresentationModel;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

@PresentationModel
public class PaymentMethodPresentationModel extends BaseViewModel {

	public static final String TAG = PaymentMethodPresentationModel.class.getSimpleName();

	/**
	 * Shared cart model, consulted for the current selection and for the list of other payment
	 * options.
	 */
	public final ShoppingCartPresentationModel mainModel;
	/**
	 * Handle to the bus subscription created in the constructor, held for the lifetime of this
	 * object.
	 */
	public final Subscription subscription;
	public final ExpandableMethodData paymentMethod;

	public int visibility = View.VISIBLE;
	/**
	 * Starts collapsed; after construction setExpanded is the only method here that writes it, and
	 * it always fires "expanded" when the value changes.
	 */
	public boolean expanded = false;
	/**
	 * Holds HTML text: it starts as the method's plain text, becomes the selected text on expand
	 * when one exists, and goes back to the plain text on collapse.
	 */
	public String description;

	public PaymentMethodPresentationModel(final ExpandableMethodData paymentMethod, final ShoppingCartPresentationModel model) {
		mainModel = model;
		this.paymentMethod = paymentMethod;
		this.description = paymentMethod.getText();

		L.info(TAG, "Initializing payment method " + this.paymentMethod);

        subscription = ShoppingCartBus.getInstance().subscribe(new Action1<ShoppingCartBus.ShoppingCartEvent>() {
			@Override
			public void call(ShoppingCartBus.ShoppingCartEvent event) {
				switch (event.eventType) {
					case METHOD_SELECTED:
						final ExpandableMethodData selectedPaymentMethod = event.paymentMethod;
						break;
					// A deselection sent by any instance reaches every subscriber, and
					// setExpanded(false) does nothing on an already collapsed one, so only the
					// expanded option actually changes.
					case METHOD_DESELECTED:
						// a deselection collapses every payment method
						setExpanded(false);
						break;
				}
			}
		});

	}

	public void setMethodVisibility(final int visibility) {
		L.info(TAG, "", "Setting visibility for %s to %d", paymentMethod, visibility);
		this.visibility = visibility;
	}

	public int getMethodVisibility() {
		return visibility;
	}

	public int getIcon() {
		return paymentMethod.getIcon();
	}

	public String getTitle() {
		return paymentMethod.getTitle();
	}

	@DependsOnStateOf("expanded")
    public Spanned getDescription() {
        // The stored string is parsed as HTML on every read, so setDescriptionString only has to
        // fire a change for the view to show new styled text.
        return HtmlUtils.fromHtml(description);
	}

	/**
	 * Example: expanded is true, getPaymentMethods() has 0 entries and the favorites are null or
	 * empty, so the result is INVISIBLE; INVISIBLE keeps the button's layout space, unlike GONE.
	 */
	@DependsOnStateOf("expanded")
	public int getUndoVisibility() {
		// undo is only shown while expanded and other payment options exist
		return (expanded && (mainModel.getPaymentMethods().size() > 0 || !Utils.isNullOrEmpty(mainModel.getPaymentFavorites()))) ? View.VISIBLE : View.INVISIBLE;
	}

	@DependsOnStateOf("expanded")
	public int getFormVisibility() {
		// GONE removes the form from the layout entirely while the option is collapsed.
		return expanded ? View.VISIBLE : View.GONE;
	}

	public void onPaymentMethodClicked() {
		// only expands when no payment method has been selected yet
		if (!expanded && mainModel.getSelectedPaymentMethod() == null) {
			// The selection is stored on the main model before expanding, so a later click on any
			// option sees a non-null selection and does nothing.
			mainModel.setSelectedPaymentMethod(paymentMethod);
			setExpanded(true);
		}
	}

	public void onUndoClicked() {
		// clicked on undo --> tell all payment methods that this one was deselected
		ShoppingCartBus.send(new ShoppingCartBus.ShoppingCartEvent(ShoppingCartBus.ShoppingCartEventType.METHOD_DESELECTED, paymentMethod));
	}

	public boolean isExpanded() {
		return expanded;
	}

	/**
	 * Only a real transition acts: calling with the value already held logs and returns, so no
	 * duplicate bus event, description change or property change is produced.
	 */
	public void setExpanded(final boolean expanded) {
		L.info(TAG, "", "Setting %s expanded: %s now: %s", paymentMethod, expanded, this.expanded);

		if (expanded && !this.expanded) {
			// Expanding broadcasts METHOD_SELECTED with this option's data before the flag and
			// description change.
			ShoppingCartBus.send(new ShoppingCartBus.ShoppingCartEvent(ShoppingCartBus.ShoppingCartEventType.METHOD_SELECTED, paymentMethod));
			this.expanded = expanded;
			// The selected text is optional; when it is null the current description is kept.
			if (paymentMethod.getTextSelected() != null) {
				setDescriptionString(paymentMethod.getTextSelected());
			}
			getPresentationModelChangeSupport().firePropertyChange("expanded");
		} else if (!expanded && this.expanded) {
			this.expanded = expanded;
			// Collapsing always restores the plain text, undoing any swap made on expand.
			setDescriptionString(paymentMethod.getText());
			getPresentationModelChangeSupport().firePropertyChange("expanded");
		}
	}

	public ExpandableMethodData getPaymentMethod() {
		return paymentMethod;
	}

	public void setDescriptionString(String description) {
		this.description = description;
		// Firing "description" makes the binder reread getDescription, which parses the new
		// string.
		changeSupport.firePropertyChange("description");
	}

	public void navigateToMissingElement() {
		L.debug(TAG, "Navigating to missing element ...");
	}

	public int getBottomSeparatorMarginLeft() {
		// Read directly from the data object's separatorMargin field, with no conversion.
		return paymentMethod.separatorMargin;
	}

    public void addShoppingCart(ShoppingCartResponse shoppingCart) {
    }

    public void sendPaymentInfo(String token, Price price, boolean etixBooking, String trainGroup, InvoiceData invoiceData) {
    }

    public void downloadTicketInfocards() {
        // The chain maps the overview response to detail requests, flatMaps those into a detail
        // fetch, and delivers each Infocards result to the database manager.
        FacadeRestClientProvider.getInstance().getInfoCardFacade().fetchTicketInfocardsOverview()
                .map(new Func1<OverviewInfocards, ArrayList<DetailInfocardRequest>>() {
                    @Override
                    public ArrayList<DetailInfocardRequest> call(OverviewInfocards overviewInfocards) {
                        // A null response or a null card list is treated like an empty overview
                        // and yields an empty request list.
                        if (overviewInfocards != null && overviewInfocards.getInfocards() != null) {
                            final ArrayList<DetailInfocardRequest> detailInfocardRequests = new ArrayList<>();
                            for (OverviewInfocard card : overviewInfocards.getInfocards()) {
                                detailInfocardRequests.add(new DetailInfocardRequest(card));
                            }
                            return detailInfocardRequests;
                        } else {
                            return new ArrayList<>();
                        }
                    }
                })
                // call the ticket infocards
                .flatMap(new Func1<ArrayList<DetailInfocardRequest>, Observable<Infocards>>() {
                    @Override
                    public Observable<Infocards> call(ArrayList<DetailInfocardRequest> detailInfocardRequests) {
                        if (detailInfocardRequests.size() == 0) {
                            // With no requests, the database manager is given an empty list with
                            // the flag true and the stream completes without emitting, so the
                            // subscriber below is never called.
                            InfocardDatabaseManager.onTicketInfocardsReceivedFromApi(ImmutableList.copyOf(new ArrayList()), true);
                            return Observable.empty();
                        } else {
                            return FacadeRestClientProvider.getInstance().getInfoCardFacade().fetchTicketInfocards(detailInfocardRequests);
                        }

                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Infocards>() {
                    @Override
                    public void call(Infocards infocards) {
                        // Results with a null object or a null card list are skipped, and the
                        // others are passed on with the flag false.
                        if (infocards != null && infocards.getInfocards() != null) {
                            InfocardDatabaseManager.onTicketInfocardsReceivedFromApi(ImmutableList.copyOf(infocards.getInfocards()), false);
                        }
                    }

                }, RxUtils.stdErrorHandler);
    }
}
