/*
 * Holds whether a graphical reservation is available, the URL of its component and the ride it
 * refers to. The nested Ride keeps every train detail, including its departure values, as a plain
 * string, so nothing is parsed or validated here. available is a Boolean object and is null when
 * not set.
 */
package at.talrerix.ts.api.core.model.connectionDetail;

public final class GraphicalReservation {
  public Boolean available;


  public String componentUrl;

  public Ride ride;

  public final Boolean getAvailable() {
    return available;
  }

  public final String getComponentUrl() {
    return componentUrl;
  }

  public final Ride getRide() {
    return ride;
  }

  /**
   * All eight fields are strings that may be null; the getters return them as stored.
   */
  public final static class Ride {
    public String from;
    public String to;

    public String number;

    public String departure;

    public String category;

    public String origin;

    public String destination;

    public String originDeparture;

    public final String getFrom() {
      return this.from;
    }

    public final String getTo() {
      return this.to;
    }

    public final String getNumber() {
      return this.number;
    }

    public final String getDeparture() {
      return this.departure;
    }

    public final String getCategory() {
      return this.category;
    }

    public final String getOrigin() {
      return this.origin;
    }

    public final String getDestination() {
      return this.destination;
    }

    public final String getOriginDeparture() {
      return this.originDeparture;
    }
  }
}
