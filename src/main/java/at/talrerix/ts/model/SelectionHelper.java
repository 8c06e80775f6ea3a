/*
 * Static helpers that edit a Selection in place. A Selection holds extras keyed by id, each with a
 * list of reservation scopes; city tickets and tourist extras keyed by id with a validity day; and
 * one night-train choice. Scopes are compared by joining their integer lists with dots, so the
 * list [1, 2] and a stored scope joined as "1.2" count as the same key for lookup, category
 * changes and seat assignment. The add methods create missing collections on the Selection as
 * needed, and the remove methods do nothing when a collection is null or empty.
 */
package at.talrerix.ts.model;

import at.talrerix.ts.api.core.model.Extra;
import at.talrerix.ts.api.core.model.connectiondetail.CityTicketItem;
import at.talrerix.ts.api.core.model.offers.Offers;
import at.talrerix.ts.api.core.model.offers.Offers.CityticketItem;
import at.talrerix.ts.api.core.model.offers.Offers.TouristExtraItem;
import at.talrerix.ts.api.core.model.offers.Selection;
import at.talrerix.ts.api.core.model.offers.Selection.OrderExtraSelection;
import at.talrerix.ts.api.core.model.offers.Selection.OrderExtraSelection.SelectionReservationScope;
import at.talrerix.ts.api.core.model.offers.Selection.SelectionNighttrain;
import at.talrerix.ts.journeyPreview.graphicalReservation.model.SeatReservation;
import at.talrerix.ts.utils.Utils;

import com.google.common.base.Joiner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public final class SelectionHelper {
   /**
    * Clears the chosen seats of every reservation scope of every extra, but leaves the scopes and
    * their categories in place. A null selection, null extras set, null extra, null scope list or
    * null scope is skipped rather than failing.
    */
   public static void removeGraphicalReservation(Selection mSelection) {
      if(mSelection == null || mSelection.getExtras() == null) {
         return;
      }

      Iterator extraIterator = mSelection.getExtras().iterator();

      while(extraIterator.hasNext()) {
         OrderExtraSelection extra = (OrderExtraSelection)extraIterator.next();
         if(extra != null && extra.reservationScopes != null) {
            Iterator scopeIterator = extra.reservationScopes.iterator();

            while(scopeIterator.hasNext()) {
               Selection.OrderExtraSelection.SelectionReservationScope scope = (Selection.OrderExtraSelection.SelectionReservationScope)scopeIterator.next();
               if(scope != null) {
                  // Each scope gets an empty list instead of being removed, so it stays in the
                  // selection with no seats chosen.
                  scope.setSelectedPlaces(Collections.<Selection.OrderExtraSelection.SelectionReservationScope.SeatReservation>emptyList());
               }
            }
         }
      }

   }
   /**
    * Returns the first extra whose id equals extrasId, or null when the extras set is null, empty
    * or has no match. The selection itself must not be null, and every stored extra needs a
    * non-null id, because its id is the receiver of equals.
    */
   public static OrderExtraSelection getExtrasByType(Selection selection, String extrasId) {
      if(Utils.isNullOrEmpty(selection.getExtras())) {
         return null;
      } else {
         Iterator iterator = selection.getExtras().iterator();

         OrderExtraSelection orderExtraSelection;
         // The do-while moves the iterator forward until an id matches; the hasNext check inside
         // the body returns null once the set is exhausted without a match.
         do {
            if(!iterator.hasNext()) {
               return null;
            }

            orderExtraSelection = (OrderExtraSelection)iterator.next();
         } while(!orderExtraSelection.id.equals(extrasId));

         return orderExtraSelection;
      }
   }

   /**
    * Looks up the stored extra with the same id as extra and re-applies the category currently
    * selected on extra to the scope matching extra.getScope(). Nothing is created here, so an
    * extra that is not yet in the selection is ignored.
    */
   public static void changeExtrasCategorySelection(Selection mSelection, Extra extra) {
      if(mSelection.getExtras() == null) {
         mSelection.setExtras(new HashSet<OrderExtraSelection>());
      }

      OrderExtraSelection currentOrderExtraSelection = null;
      if(mSelection.getExtras().size() != 0) {
         Iterator iterator = mSelection.getExtras().iterator();

         // The loop does not stop at the first match, so if several entries share the id, the last
         // one iterated is the one changed.
         while(iterator.hasNext()) {
            OrderExtraSelection orderExtraSelection = (OrderExtraSelection)iterator.next();
            if(orderExtraSelection.id.equals(extra.getId())) {
               currentOrderExtraSelection = orderExtraSelection;
            }
         }
      }

      if(currentOrderExtraSelection != null) {
         changeAccomodationCategory(currentOrderExtraSelection, extra.getScope(), ExtraHelper.getSelectedAccommodationCategory(extra));
      }

   }

   /**
    * Replaces the seats of every reservation scope, across all extras, whose dotted string equals
    * the given scope. For example, scope [0, 3] becomes "0.3" and matches a stored scope [0, 3].
    * Stored scopes with a null scope list are skipped, and nothing happens for a null selection or
    * a null extras set.
    */
   public static void addSeatReservationToSelection(Selection mSelection, List<Integer> scope, List<SeatReservation> selectedSeats) {
      if(mSelection == null) {
         return;
      }

      // Both sides go through the same joiner, so two scopes match exactly when their integers are
      // equal and in the same order.
      Joiner joiner = Joiner.on(".");
      String myScope = joiner.join(scope);
      if(mSelection.getExtras() != null) {
         Iterator extraIterator = mSelection.getExtras().iterator();

         while(extraIterator.hasNext()) {
            OrderExtraSelection extra = (OrderExtraSelection)extraIterator.next();
            if(extra.reservationScopes != null) {
               Iterator scopeIterator = extra.reservationScopes.iterator();

               while(scopeIterator.hasNext()) {
                  Selection.OrderExtraSelection.SelectionReservationScope selectedScope = (Selection.OrderExtraSelection.SelectionReservationScope)scopeIterator.next();
                  if(selectedScope.getScope() != null && joiner.join(selectedScope.getScope()).equals(myScope)) {
                     // Each matching scope gets a new list built from selectedSeats via toModel,
                     // so matching scopes never share one list object.
                     List<SelectionReservationScope.SeatReservation> selectedPlaces = new ArrayList();
                     Iterator seatIterator = selectedSeats.iterator();

                     while(seatIterator.hasNext()) {
                        SeatReservation reservation = (SeatReservation)seatIterator.next();
                        selectedPlaces.add(reservation.toModel());
                     }

                     selectedScope.setSelectedPlaces(selectedPlaces);
                  }
               }
            }
         }
      }

   }

   /**
    * Builds a selection scope from the extra's internal order id, price and selected places. When
    * selectedCategory is set, it also adds a category made of that category's id and selected
    * preferences; with a null selectedCategory the scope has no category. addExtraToSelection uses
    * this with null to seed scopes, and addSelectionReservationScope uses it with the extra's
    * current category.
    */
   public static Selection.OrderExtraSelection.SelectionReservationScope newSelectionReservationScope(List<Integer> scope, Extra.AccommodationCategory selectedCategory, Extra extra) {
      return new Selection.OrderExtraSelection.SelectionReservationScope(extra.getInternalOrderId(), scope, extra.getPrice(), selectedCategory != null?new Selection.OrderExtraSelection.SelectionReservationScope.SelectionAccommodationCategory(selectedCategory.getId(), ExtraHelper.getSelectedPreferences(selectedCategory)):null, extra.getSelectedPlaces());
   }

   /**
    * Adds a section's extra to the selection. It finds the stored extra with the same id (the last
    * match if several), or creates one and adds it. A new extra gets one seeded scope per entry in
    * scopes. Then extra.getScope() is made present and its category is set. Example: with seeds
    * [[0], [1]] and extra scope [2], a third scope [2] is appended that already has its category,
    * and the final step sets that category again.
    */
   public static void addExtraToSelection(Selection mSelection, Extra extra, List<Offers.ReservationScope> scopes) {
      if(mSelection.getExtras() == null) {
         mSelection.setExtras(new HashSet<OrderExtraSelection>());
      }

      OrderExtraSelection currentOrderExtraSelection = null;
      if(mSelection.getExtras().size() != 0) {
         Iterator iterator = mSelection.getExtras().iterator();

         while(iterator.hasNext()) {
            OrderExtraSelection orderExtraSelection = (OrderExtraSelection)iterator.next();
            if(orderExtraSelection.id.equals(extra.getId())) {
               currentOrderExtraSelection = orderExtraSelection;
            }
         }
      }

      // Seeded scopes carry no category. If the extra's own scope is among them,
      // addSelectionReservationScope will not add it again, so it is given the current category
      // at the end.
      if(currentOrderExtraSelection == null) {
         // A new extra starts with a null scope list. If scopes is null, the list is only created
         // later by addSelectionReservationScope, and only when extra.getScope() is not null.
         currentOrderExtraSelection = new OrderExtraSelection(extra.getId(), null);
         if(scopes != null) {
            ArrayList reservationScopes = new ArrayList();
            Iterator scopeIterator = scopes.iterator();

            while(scopeIterator.hasNext()) {
               Offers.ReservationScope reservationScope = (Offers.ReservationScope)scopeIterator.next();
               reservationScopes.add(newSelectionReservationScope(reservationScope.getScope(), null, extra));
            }

            currentOrderExtraSelection.reservationScopes = reservationScopes;
         }

         mSelection.getExtras().add(currentOrderExtraSelection);
      }

      // Both calls read the selected category from the extra again, so the added or existing scope
      // ends with the category the extra holds right now.
      addSelectionReservationScope(currentOrderExtraSelection, extra, ExtraHelper.getSelectedAccommodationCategory(extra));
      changeAccomodationCategory(currentOrderExtraSelection, extra.getScope(), ExtraHelper.getSelectedAccommodationCategory(extra));
   }

   /**
    * Removes the first extra whose id equals extrasId. The break right after remove keeps the
    * iterator from being advanced on a modified set, which fail-fast sets such as the HashSet
    * created by the add methods would reject.
    */
   public static void removeExtrasById(Selection mSelection, String extrasId) {
      if(!Utils.isNullOrEmpty(mSelection.getExtras())) {
         Iterator iterator = mSelection.getExtras().iterator();

         while(iterator.hasNext()) {
            OrderExtraSelection orderExtraSelection = (OrderExtraSelection)iterator.next();
            if(orderExtraSelection.id.equals(extrasId)) {
               mSelection.getExtras().remove(orderExtraSelection);
               break;
            }
         }
      }

   }

   /**
    * Removes one section's scope from the extra with the same id, and drops the whole extra once
    * it has no scopes left. If extra.getScope() is null or empty, removeSelectionReservationScope
    * clears every scope, so the extra is removed entirely.
    */
   public static void removeSectionExtraToSelectedExtras(Selection mSelection, Extra extra) {
      if(!Utils.isNullOrEmpty(mSelection.getExtras())) {
         Iterator iterator = mSelection.getExtras().iterator();

         while(iterator.hasNext()) {
            OrderExtraSelection currentOrderExtraSelection = (OrderExtraSelection)iterator.next();
            if(currentOrderExtraSelection.id.equals(extra.getId())) {
               removeSelectionReservationScope(currentOrderExtraSelection, extra.getScope());
               if(Utils.isNullOrEmpty(currentOrderExtraSelection.reservationScopes)) {
                  mSelection.getExtras().remove(currentOrderExtraSelection);
               }
               // Stops after the first extra with this id, whether or not it was removed, so the
               // iterator is not used after a removal.
               break;
            }
         }
      }

   }

   /**
    * Wraps the offers city-ticket item as a CityTicketInput; the shared overload reads nothing but
    * its id.
    */
   public static void addCityTicketToSelection(Selection mSelection, final CityticketItem item, String day) {
      addCityTicketToSelection(mSelection, new SelectionHelper.CityTicketInput() {
         public String getId() {
            return item.getId();
         }
      }, day);
   }

   /**
    * Same adapter for the connection-detail city-ticket item type.
    */
   public static void addCityTicketToSelection(Selection mSelection, final CityTicketItem cityticket, String day) {
      addCityTicketToSelection(mSelection, new SelectionHelper.CityTicketInput() {
         public String getId() {
            return cityticket.getId();
         }
      }, day);
   }

   /**
    * Adds or updates a city ticket by id. Every existing entry with the id gets day as its
    * validity day, and a new entry is added only when none matched. Calling it twice with the same
    * id and a new day therefore updates the entry rather than adding a second one.
    */
   public static void addCityTicketToSelection(Selection mSelection, SelectionHelper.CityTicketInput input, String day) {
      if(mSelection.getCitytickets() == null) {
         mSelection.setCitytickets(new HashSet<Selection.SelectionCityticket>());
      }

      Selection.SelectionCityticket currentCityTicket = null;
      Iterator iterator = mSelection.getCitytickets().iterator();

      Selection.SelectionCityticket selectionCityticket;
      while(iterator.hasNext()) {
         selectionCityticket = (Selection.SelectionCityticket)iterator.next();
         if(selectionCityticket.id.equals(input.getId())) {
            selectionCityticket.selectedValidityDay = day;
            currentCityTicket = selectionCityticket;
         }
      }

      if(currentCityTicket == null) {
         selectionCityticket = new Selection.SelectionCityticket(input.getId(), day);
         mSelection.getCitytickets().add(selectionCityticket);
      }

   }

   /**
    * Removal adapter for the offers city-ticket item, reduced to its id.
    */
   public static void removeCityTicketFromSelection(Selection mSelection, final CityticketItem item) {
      removeCityTicketFromSelection(mSelection, new SelectionHelper.CityTicketInput() {
         public String getId() {
            return item.getId();
         }
      });
   }

   /**
    * Removal adapter for the connection-detail city-ticket item, reduced to its id.
    */
   public static void removeCityTicketFromSelection(Selection mSelection, final CityTicketItem cityticket) {
      removeCityTicketFromSelection(mSelection, new SelectionHelper.CityTicketInput() {
         public String getId() {
            return cityticket.getId();
         }
      });
   }

   /**
    * Removes the first city ticket with the matching id and stops right after the removal. Any
    * further entries with the same id stay in place.
    */
   public static void removeCityTicketFromSelection(Selection mSelection, SelectionHelper.CityTicketInput input) {
      if(!Utils.isNullOrEmpty(mSelection.getCitytickets())) {
         Iterator iterator = mSelection.getCitytickets().iterator();

         while(iterator.hasNext()) {
            Selection.SelectionCityticket existingSelectionCityticket = (Selection.SelectionCityticket)iterator.next();
            if(existingSelectionCityticket.id.equals(input.getId())) {
               mSelection.getCitytickets().remove(existingSelectionCityticket);
               break;
            }
         }
      }

   }

   /**
    * Adds or updates a tourist extra by id, in the same way as city tickets, with validityDay as
    * the stored day. Every existing entry with the id is updated, and a new one is added only when
    * none matched.
    */
   public static void addTouristExtraToSelection(Selection mSelection, TouristExtraItem order, String validityDay) {
      if(mSelection.getTouristExtras() == null) {
         mSelection.setTouristExtras(new HashSet<Selection.TouristExtraSelection>());
      }

      Selection.TouristExtraSelection currentTouristExtra = null;
      if(mSelection.getTouristExtras().size() != 0) {
         Iterator iterator = mSelection.getTouristExtras().iterator();

         while(iterator.hasNext()) {
            Selection.TouristExtraSelection existing = (Selection.TouristExtraSelection)iterator.next();
            if(existing.id.equals(order.getId())) {
               existing.selectedValidityDay = validityDay;
               currentTouristExtra = existing;
            }
         }
      }

      if(currentTouristExtra == null) {
         Selection.TouristExtraSelection touristExtra = new Selection.TouristExtraSelection(order.getId(), validityDay);
         mSelection.getTouristExtras().add(touristExtra);
      }

   }

   /**
    * Removes the first tourist extra with the same id as touristOrder and breaks at once, so the
    * iterator is not advanced after the set changes.
    */
   public static void removeTouristExtraFromSelection(Selection mSelection, TouristExtraItem touristOrder) {
      if(!Utils.isNullOrEmpty(mSelection.getTouristExtras())) {
         Iterator iterator = mSelection.getTouristExtras().iterator();

         while(iterator.hasNext()) {
            Selection.TouristExtraSelection existingTouristExtra = (Selection.TouristExtraSelection)iterator.next();
            if(existingTouristExtra.id.equals(touristOrder.getId())) {
               mSelection.getTouristExtras().remove(existingTouristExtra);
               break;
            }
         }
      }

   }

   /**
    * Sets or clears the category on the first reservation scope whose dotted string equals scope;
    * a null category clears it. Example: scope [1, 2] looks for "1.2". Nothing changes when scope
    * or the scope list is null or empty, or when no scope matches.
    */
   public static void changeAccomodationCategory(OrderExtraSelection currentOrderExtraSelection, List<Integer> scope, Extra.AccommodationCategory accommodationCategory) {
      if(!Utils.isNullOrEmpty(scope) && !Utils.isNullOrEmpty(currentOrderExtraSelection.reservationScopes)) {
         Iterator iterator = currentOrderExtraSelection.reservationScopes.iterator();

         while(iterator.hasNext()) {
            Selection.OrderExtraSelection.SelectionReservationScope selectedScope = (Selection.OrderExtraSelection.SelectionReservationScope)iterator.next();
            String scopeString = getScopeString(selectedScope);
            // The target string is rebuilt on each pass. The break means that if several scopes
            // match, only the first has its category changed.
            if(scopeString.equals(Joiner.on(".").join(scope))) {
               selectedScope.setAccommodationCategory(accommodationCategory != null?new Selection.OrderExtraSelection.SelectionReservationScope.SelectionAccommodationCategory(accommodationCategory.getId(), ExtraHelper.getSelectedPreferences(accommodationCategory)):null);
               break;
            }
         }
      }

   }

   /**
    * Joins the scope's integers with dots, so [3, 0, 1] gives "3.0.1" and an empty list gives an
    * empty string. Returns null when the scope list itself is null.
    */
   public static String getScopeString(Selection.OrderExtraSelection.SelectionReservationScope reservationScope) {
      return reservationScope.getScope() == null?null:Joiner.on(".").join(reservationScope.getScope());
   }

   /**
    * Appends a scope for extra.getScope() with the given category, unless a scope with the same
    * dotted string already exists. An existing scope keeps its old category here;
    * changeAccomodationCategory updates it afterwards. Nothing happens when the extra's scope is
    * null.
    */
   public static void addSelectionReservationScope(OrderExtraSelection currentOrderExtraSelection, Extra extra, Extra.AccommodationCategory selectedAccommodationCategory) {
      List scope = extra.getScope();
      extra.getPrice();
      if(scope != null) {
         // The list is created here so that the append below also works for extras that were
         // created without seeded scopes.
         if(currentOrderExtraSelection.reservationScopes == null) {
            currentOrderExtraSelection.reservationScopes = new ArrayList();
         }

         boolean containsChoosableScope = false;
         if(!Utils.isNullOrEmpty(currentOrderExtraSelection.reservationScopes)) {
            Iterator iterator = currentOrderExtraSelection.reservationScopes.iterator();

            while(iterator.hasNext()) {
               Selection.OrderExtraSelection.SelectionReservationScope reservationScope = (Selection.OrderExtraSelection.SelectionReservationScope)iterator.next();
               if(!Utils.isNullOrEmpty(scope) && getScopeString(reservationScope).equals(Joiner.on(".").join(scope))) {
                  containsChoosableScope = true;
                  break;
               }
            }
         }

         if(!containsChoosableScope) {
            currentOrderExtraSelection.reservationScopes.add(newSelectionReservationScope(scope, selectedAccommodationCategory, extra));
         }
      }

   }

   /**
    * Walks the list from the end, so removing by index never shifts an entry that has not been
    * visited yet. With a non-empty scope, only the last matching entry is removed: [[0], [1], [0]]
    * minus [0] removes index 2 and leaves [[0], [1]]. With a null or empty scope, every entry is
    * removed.
    */
   public static void removeSelectionReservationScope(OrderExtraSelection currentOrderExtraSelection, List<Integer> scope) {
      if(!Utils.isNullOrEmpty(currentOrderExtraSelection.reservationScopes)) {
         for(int i = currentOrderExtraSelection.reservationScopes.size() - 1; i >= 0; --i) {
            if(Utils.isNullOrEmpty(scope) || getScopeString(currentOrderExtraSelection.reservationScopes.get(i)).equals(Joiner.on(".").join(scope))) {
               currentOrderExtraSelection.reservationScopes.remove(i);
               if(!Utils.isNullOrEmpty(scope)) {
                  break;
               }
            }
         }
      }

   }

   /**
    * Replaces the night-train choice. It clears the choice first, then, for a non-null extra, sets
    * one accommodation group made of the extra's id and its selected category. The category stays
    * null when the extra has no selected category.
    */
   public static void resetNightrainToSelection(Selection mSelection, Extra extra) {
      mSelection.setNighttrain(null);
      if(extra != null) {
         Extra.AccommodationCategory selectedCategory = ExtraHelper.getSelectedAccommodationCategory(extra);
         Selection.OrderExtraSelection.SelectionReservationScope.SelectionAccommodationCategory sCategory = null;
         if(selectedCategory != null) {
            sCategory = new Selection.OrderExtraSelection.SelectionReservationScope.SelectionAccommodationCategory(selectedCategory.getId(), ExtraHelper.getSelectedPreferences(selectedCategory));
         }

         SelectionNighttrain selectionNighttrain = new SelectionNighttrain(new SelectionNighttrain.SelectionAccommodationGroup(extra.getId(), sCategory));
         mSelection.setNighttrain(selectionNighttrain);
      }

   }

   /**
    * Minimal view of the two city-ticket item types, holding only their id, so the add and remove
    * logic is written once.
    */
   public interface CityTicketInput {
      String getId();
   }
}
