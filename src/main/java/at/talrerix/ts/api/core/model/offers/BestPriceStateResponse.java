/*
 * Reports the progress of a best-price search: whether it is in progress or ready, the best price
 * found, and how many connections and offers were counted.
 */
package at.talrerix.ts.api.core.model.offers;

public class BestPriceStateResponse {
   public State state;
   /**
    * bestPrice is a boxed Double, so it can be null, while the two int counts default to 0 when
    * they are never set.
    */
   public Double bestPrice;
   public int numberOfConnections;
   public int numberOfOffersCalculated;

   public Double getBestPrice() {
      return bestPrice;
   }

   public int getNumberOfConnections() {
      return numberOfConnections;
   }

   public int getNumberOfOffersCalculated() {
      return numberOfOffersCalculated;
   }

   public enum State {
      IN_PROGRESS, READY;

   }
}
