/*
 * Holds a tariff response as a tree of plain public-field objects that Gson fills from JSON. The
 * top level carries the total price, optional cancellation totals and a list of order parts. Each
 * order part holds its tickets, and each ticket holds its passengers, validity, cancellation data
 * and optional ticket details. Localized texts are read through InternationalStringAdapter and
 * installment debit dates through DateTimeAdapter. Getters hand back the stored references
 * directly, so changing a returned list changes this response, and no call order is required.
 */
package at.talrerix.ts.api.core.model;

import at.talrerix.ts.api.core.InternationalString;
import at.talrerix.ts.api.core.internal.json.DateTimeAdapter;
import at.talrerix.ts.api.core.internal.json.InternationalStringAdapter;
import at.talrerix.ts.api.core.model.postcheckout.PaymentMethod;
import at.talrerix.ts.api.core.model.traveler.CarDetails;
import at.talrerix.ts.api.core.model.traveler.MotorbikeDetails;
import at.talrerix.ts.api.core.model.traveler.SpecialVehicleDetails;
import at.talrerix.ts.api.core.model.traveler.TrailerDetails;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.joda.time.DateTime;

/**
 * Response containing the total price and details for all order parts
 */
public final class TariffsResponse {

    /**
     * Top-level cancellation totals; order parts carry their own CancellationAmounts in a separate
     * field, and this one stays null when the JSON has no such key.
     */
    public CancellationAmounts cancellationAmounts = null;
    public List<TariffOrderpart> orderparts = null;
    /**
     * A boxed Double, so a missing price stays null instead of reading as 0.0.
     */
    public Double totalPrice = null;

    /**
     * True only when all three fields are null; an empty orderparts list still counts as content,
     * so orderparts = [] with the other two null returns false.
     */
    public boolean isEmpty() {
        return (cancellationAmounts == null && orderparts == null && totalPrice == null);
    }

    @Override
    public String toString() {
        return "TariffsResponse{" +
            "cancellationAmounts=" + cancellationAmounts +
            ", orderparts=" + orderparts +
            ", totalPrice=" + totalPrice +
            '}';
    }

    /**
     * Gets the total price of all tickets
     *
     * @return total price
     */
    public Double getTotalPrice() {
        return totalPrice;
    }

    public List<TariffOrderpart> getOrderparts() {
        return orderparts;
    }

    public CancellationAmounts getCancellationAmounts() {
        return cancellationAmounts;
    }

    /**
     * One priced part of the order, with its from/to strings, price, tax rate, tickets and extras
     * such as route vias and installment payment.
     */
    public static final class TariffOrderpart {
        public String from;
        public String to;
        public String orderpartid;
        public Double price;
        /**
         * A primitive double, so a missing taxPercent reads as 0.0 here, unlike the ticket-level
         * field, which keeps -1 when absent.
         */
        public double taxPercent;
        public List<BaseTariffTicketInfo> tickets;
        public CancellationAmounts cancellationAmounts;
        @JsonAdapter(InternationalStringAdapter.class)
        public InternationalString entrypointTitle;
        /**
         * The JSON key trafficType fills this m-prefixed field, which is read through
         * getTrafficType.
         */
        @SerializedName("trafficType")
        public ValidityInfo.TrafficType mTrafficType;
        @SerializedName("routeVia")
        public RouteVia mRouteVia;
        /**
         * A primitive, so an order part without an insured key reads as not insured (false).
         */
        @SerializedName("insured")
        public boolean isInsured;
        @SerializedName("installmentPayment")
        public InstallmentPayment mInstallmentPayment;

        /**
         * Prints only from, id, price, tax, tickets, to, cancellation amounts and the entry point
         * title; traffic type, route via, insurance and installment data do not appear.
         */
        @Override
        public String toString() {
            return "TariffOrderpart{" +
                "from='" + from + '\'' +
                ", orderpartid='" + orderpartid + '\'' +
                ", price=" + price +
                ", taxPercent=" + taxPercent +
                ", tickets=" + tickets +
                ", to='" + to + '\'' +
                ", cancellationAmounts=" + cancellationAmounts +
                ", entrypointTitle=" + entrypointTitle +
                '}';
        }

        public String getFrom() {
            return from;
        }

        public String getTo() {
            return to;
        }

        public Double getPrice() {
            return price;
        }

        public List<BaseTariffTicketInfo> getTickets() {
            return tickets;
        }

        public InternationalString getEntrypointTitle() {
            return entrypointTitle;
        }

        public ValidityInfo.TrafficType getTrafficType() {
            return mTrafficType;
        }

        /**
         * Route description as a localized prefix plus a list of plain via names; either may be
         * null when the JSON lacks the key.
         */
        public static class RouteVia {
            @JsonAdapter(InternationalStringAdapter.class)
            @SerializedName("prefix")
            public InternationalString mPrefix;

            @SerializedName("vias")
            public List<String> mVias;

            public InternationalString getPrefix() {
                return mPrefix;
            }

            public List<String> getVias() {
                return mVias;
            }
        }

        public RouteVia getRouteVia() {
            return mRouteVia;
        }

        public CancellationAmounts getCancellationAmounts() {
            return cancellationAmounts;
        }

        public boolean isInsured() {
            return isInsured;
        }

        public InstallmentPayment getInstallmentPayment() {
            return mInstallmentPayment;
        }
    }

    /**
     * One ticket inside an order part, with price, tax flags, name, validity, passengers, an
     * optional link and optional ticket details.
     */
    public static final class BaseTariffTicketInfo {

        @JsonAdapter(InternationalStringAdapter.class)
        public InternationalString note;
        public Double price;

        public TariffCancellationInfo cancellation;
        /**
         * Exposed through needTaxInfo rather than a get-prefixed getter; a missing key reads as
         * false.
         */
        public boolean taxInfo;
        /**
         * The -1 initializer marks an unknown rate. Gson builds these objects through the implicit
         * no-arg constructor, so the -1 survives when the key is absent, while an explicit 0 from
         * JSON means zero percent.
         */
        public double taxPercent = -1;
        public TariffTicketName ticketName;
        public TariffValidity validity;
        /**
         * No getter; callers read the public field, which is false when the key is absent.
         */
        public boolean isReservation;
        public List<TariffPassenger> passengers;
        public Link link;
        /**
         * Null when the JSON has no normalTicketData object, so check getNormalTicketData before
         * reading it.
         */
        public TariffNormalTicketInfo normalTicketData;

        @Override
        public String toString() {
            return "BaseTariffTicketInfo{" +
                "cancellation=" + cancellation +
                ", isReservation=" + isReservation +
                ", passengers=" + passengers +
                ", price=" + price +
                ", taxInfo=" + taxInfo +
                ", taxPercent=" + taxPercent +
                ", ticketName=" + ticketName +
                ", validity=" + validity +
                ", normalTicketData=" + normalTicketData +
                ", note=" + note +
                '}';
        }

        public Double getPrice() {
            return price;
        }

        public TariffTicketName getTicketName() {
            return ticketName;
        }

        public Link getLink() {
            return link;
        }

        public List<TariffPassenger> getPassengers() {
            return passengers;
        }

        public TariffValidity getValidity() {
            return validity;
        }

        public TariffCancellationInfo getCancellation() {
            return cancellation;
        }

        public InternationalString getNote() {
            return note;
        }

        public TariffNormalTicketInfo getNormalTicketData() {
            return normalTicketData;
        }

        /**
         * Checks if the ticket needs tax information.
         *
         * @return {@code true} if tax information is needed
         */
        public boolean needTaxInfo() {
            return taxInfo;
        }

        /**
         * Gets the tax percentage.
         *
         * @return the tax percentage or {@code -1} when not available
         */
        public double getTaxPercent() {
            return taxPercent;
        }

        /**
         * Extra details for a ticket: localized travel class and reserved seats, how the ticket is
         * acquired, the deposit code state and a nested group of localized texts.
         */
        public static final class TariffNormalTicketInfo {

            @JsonAdapter(InternationalStringAdapter.class)
            public InternationalString travelClass;
            public AcquisitionType acquisitionType;
            public DepositCodeStatus depositCodeStatus;
            public TariffPTADetails pta;
            @JsonAdapter(InternationalStringAdapter.class)
            public InternationalString reservedSeats;

            /**
             * Gson matches JSON strings to these constants by exact name; a name not listed here
             * deserializes to null, not to NONE.
             */
            public enum AcquisitionType {
                DEP_CODE, PDF, MOBILE, NONE
            }

            /**
             * Same name matching as AcquisitionType; an unknown or absent status leaves the field
             * null.
             */
            public enum DepositCodeStatus {
                FETCHED, NOT_FETCHED, CANCELLED
            }

            @Override
            public String toString() {
                return "TariffNormalTicketInfo{" +
                    "travelClass=" + travelClass +
                    ", acquisitionType=" + acquisitionType +
                    ", depositCodeStatus=" + depositCodeStatus +
                    ", pta=" + pta +
                    ", reservedSeats=" + reservedSeats +
                    '}';
            }

            public TariffPTADetails getPta() {
                return pta;
            }

            public InternationalString getTravelClass() {
                return travelClass;
            }

            public InternationalString getReservedSeats() {
                return reservedSeats;
            }

            /**
             * Three localized texts (summary, zones, additional print note), each decoded
             * separately by InternationalStringAdapter and each possibly null.
             */
            public static final class TariffPTADetails {
                @JsonAdapter(InternationalStringAdapter.class)
                public InternationalString additionalPrintNote;
                @JsonAdapter(InternationalStringAdapter.class)
                public InternationalString summary;
                @JsonAdapter(InternationalStringAdapter.class)
                public InternationalString zones;

                @Override
                public String toString() {
                    return "TariffPTADetails{" +
                        "summary=" + summary +
                        ", zones=" + zones +
                        ", additionalPrintNote=" + additionalPrintNote +
                        '}';
                }

                public InternationalString getSummary() {
                    return summary;
                }

                public InternationalString getZones() {
                    return zones;
                }

                public InternationalString getAdditionalPrintNote() {
                    return additionalPrintNote;
                }
            }
        }

        /**
         * Both the URL and its label are localized values, so the URL itself may differ per
         * language.
         */
        public static final class Link {
            @JsonAdapter(InternationalStringAdapter.class)
            public InternationalString url;
            @JsonAdapter(InternationalStringAdapter.class)
            public InternationalString text;

            public InternationalString getUrl() {
                return url;
            }

            public InternationalString getText() {
                return text;
            }
        }

        /**
         * Localized ticket title and an optional note.
         */
        public static final class TariffTicketName {

            @JsonAdapter(InternationalStringAdapter.class)
            public InternationalString main;
            @JsonAdapter(InternationalStringAdapter.class)
            public InternationalString note;

            @Override
            public String toString() {
                return "TariffTicketName{" +
                    "main=" + main +
                    ", note=" + note +
                    '}';
            }

            public InternationalString getMain() {
                return main;
            }

            public InternationalString getNote() {
                return note;
            }
        }

        /**
         * Validity window and stations are kept as raw strings with no parsing here. This differs
         * from Installment.debitDate, which is turned into a DateTime by its adapter.
         */
        public static final class TariffValidity {

            public String dateFrom;
            public String dateTo;
            /**
             * No getter; callers read rideBound directly, and it is false when absent.
             */
            public boolean rideBound;
            @JsonAdapter(InternationalStringAdapter.class)
            public InternationalString timeText;
            public String stationFrom;
            public String stationTo;
            @JsonAdapter(InternationalStringAdapter.class)
            public InternationalString ticketCityValidityWarning;

            @Override
            public String toString() {
                return "TariffValidity{" +
                    "dateFrom='" + dateFrom + '\'' +
                    ", dateTo='" + dateTo + '\'' +
                    ", rideBound=" + rideBound +
                    ", timeText=" + timeText +
                    ", stationFrom='" + stationFrom + '\'' +
                    ", stationTo='" + stationTo + '\'' +
                    ", ticketCityValidityWarning=" + ticketCityValidityWarning +
                    '}';
            }

            public String getStationFrom() {
                return stationFrom;
            }

            public String getStationTo() {
                return stationTo;
            }

            public InternationalString getTimeText() {
                return timeText;
            }

            public InternationalString getTicketCityValidityWarning() {
                return ticketCityValidityWarning;
            }
        }

        /**
         * Pairs a Passenger with a localized text of the cards that apply to that passenger on
         * this ticket.
         */
        public static final class TariffPassenger {

            public Passenger passenger;
            @JsonAdapter(InternationalStringAdapter.class)
            public InternationalString relevantCards;

            @Override
            public String toString() {
                return "TariffPassenger{" +
                    "passenger=" + passenger +
                    ", relevantCards=" + relevantCards +
                    '}';
            }

            public Passenger getPassenger() {
                return passenger;
            }

            public InternationalString getRelevantCards() {
                return relevantCards;
            }

        }

        /**
         * Per-ticket cancellation data: localized text with and without the amount, whether
         * cancelling is possible, and the amount.
         */
        public static final class TariffCancellationInfo {

            @JsonAdapter(InternationalStringAdapter.class)
            public InternationalString info;
            /**
             * A boxed Boolean with three states: null when the key is absent, otherwise true or
             * false, so compare it with Boolean.TRUE instead of unboxing it.
             */
            public Boolean possible;
            public Double amount;
            @JsonAdapter(InternationalStringAdapter.class)
            public InternationalString infoWithAmount;

            @Override
            public String toString() {
                return "TariffCancellationInfo{" +
                    "info=" + info +
                    ", possible=" + possible +
                    ", amount=" + amount +
                    ", infoWithAmount=" + infoWithAmount +
                    '}';
            }

            public InternationalString getInfo() {
                return info;
            }

            public Double getAmount() {
                return amount;
            }

            public InternationalString getInfoWithAmount() {
                return infoWithAmount;
            }

            public Boolean getPossible() {
                return possible;
            }
        }
    }

    /**
     * Cancellation information
     */
    public static final class CancellationAmounts {

        /**
         * All totals are boxed Doubles taken as sent; nothing in this class adds them up or checks
         * them against the details list, and each is null when absent.
         */
        public Double cancelCostsTotal;
        public Double payedAmountTotal;
        public Double returnAmountTotal;
        public List<CancellationAmountDetail> details;

        public Double usageFeeAmountTotal;
        public Double cancelFeeAmountTotal;

        @Override
        public String toString() {
            return "CancellationAmounts{" +
                "cancelCostsTotal=" + cancelCostsTotal +
                ", payedAmountTotal=" + payedAmountTotal +
                ", returnAmountTotal=" + returnAmountTotal +
                ", details=" + details +
                ", cancelFeeAmountTotal=" + cancelFeeAmountTotal +
                ", usageFeeAmountTotal=" + usageFeeAmountTotal +
                '}';
        }

        /**
         * One cancellation entry with its type, time, return amount, inclusion flag and payment
         * data, all kept as sent.
         */
        public static final class CancellationAmountDetail {
            public String cancellationType;
            public String cancelledAt;
            public Double returnAmount;
            /**
             * A primitive, so a missing included key reads as false.
             */
            public boolean included;

            public String cardNumber;

            public String email;

            public PaymentMethod paymentMethod;

            public String ppBrand;

            @Override
            public String toString() {
                return "CancellationAmountDetail{" +
                    "cancellationType='" + cancellationType + '\'' +
                    ", cancelledAt='" + cancelledAt + '\'' +
                    ", cardNumber='" + cardNumber + '\'' +
                    ", email='" + email + '\'' +
                    ", paymentMethod='" + paymentMethod + '\'' +
                    ", ppBrand='" + ppBrand + '\'' +
                    ", returnAmount='" + returnAmount + '\'' +
                    ", included='" + included + '\'' +
                    '}';
            }


            public String getCancellationType() {
                return cancellationType;
            }

            public String getCancelledAt() {
                return cancelledAt;
            }

            public Double getReturnAmount() {
                return returnAmount;
            }

            /**
             * Boxes the primitive included field, so this getter never returns null even though
             * its type is Boolean.
             */
            public Boolean getIncluded() {
                return included;
            }
        }

        public Double getCancelCostsTotal() {
            return cancelCostsTotal;
        }

        public Double getPayedAmountTotal() {
            return payedAmountTotal;
        }

        public Double getReturnAmountTotal() {
            return returnAmountTotal;
        }

        public List<CancellationAmountDetail> getDetails() {
            return details;
        }

        public Double getCancelFeeAmountTotal() {
            return cancelFeeAmountTotal;
        }

        public Double getUsageFeeAmountTotal() {
            return usageFeeAmountTotal;
        }

    }

    /**
     * Installment plan for an order part: a deposit, the total and the dated installments; total
     * has no getter and is read from the field.
     */
    public static final class InstallmentPayment {
        public List<Installment> installments;
        public Double deposit;
        public Double total;

        public Double getDeposit() {
            return deposit;
        }

        public List<Installment> getInstallments() {
            return installments;
        }

        public static final class Installment {
            public Double installment;
            /**
             * DateTimeAdapter turns the JSON value into a Joda DateTime; the other dates in this
             * response stay strings.
             */
            @JsonAdapter(DateTimeAdapter.class)
            public DateTime debitDate;

            public Double getInstallment() {
                return installment;
            }

            public DateTime getDebitDate() {
                return debitDate;
            }
        }
    }

    /**
     * Traveler record used by TariffPassenger. Besides people, its Type also covers animals,
     * bikes, luggage and vehicles, and the four vehicle detail fields hold their data.
     */
    public static final class Passenger {

        /**
         * Gson maps the JSON type string by constant name, and an unknown name yields null.
         */
        public enum Type {
            ADULT, YOUNGSTER, CHILD, DOG, BIKE, SCHOOL_GROUP, BENEFITED, ITEM, CAR, MOTORBIKE, SPECIAL_VEHICLE, TRAILER, BAG, SPECIAL_BAG, TANDEM
        }

        public enum Sex {
            M, W
        }

        public String colorId;
        public int id;
        public String firstName;
        public String lastName;
        public Type type;
        public boolean me;
        /**
         * Birth date is kept as an unparsed string; fakeBirthDate is a separate boxed flag that
         * stays null when absent.
         */
        public String birthDate;

        public Sex sex;
        public List<PassengerCard> cards;
        public ChallengedFlags challengedFlags;

        public Boolean fakeBirthDate;

        /**
         * Boxed Integers in this group stay null when absent, unlike the primitive id, which falls
         * back to 0.
         */
        public Integer kdbId;
        public Integer position;
        public List<PassengerRelation> relations;
        public Integer groupSize;
        public Integer numberOfAttendants;

        @SerializedName("carDetails")
        public CarDetails carDetails;

        @SerializedName("motorbikeDetails")
        public MotorbikeDetails motorbikeDetails;

        @SerializedName("specialVehicleDetails")
        public SpecialVehicleDetails specialVehicleDetails;

        @SerializedName("trailerDetails")
        public TrailerDetails trailerDetails;

        /**
         * Printed by toString but has no getter; a missing key reads as false.
         */
        public boolean remembered;

        @Override
        public String toString() {
            return "Passenger{" +
                "colorId='" + colorId + '\'' +
                ", firstName='" + firstName + '\'' +
                ", id=" + id +
                ", lastName='" + lastName + '\'' +
                ", me=" + me +
                ", remembered=" + remembered +
                ", sex=" + sex +
                ", type=" + type +
                ", birthDate='" + birthDate + '\'' +
                ", cards=" + cards +
                ", challengedFlags=" + challengedFlags +
                ", fakeBirthDate=" + fakeBirthDate +
                ", kdbId=" + kdbId +
                ", position=" + position +
                ", relations=" + relations +
                ", groupSize=" + groupSize +
                ", numberOfAttendants=" + numberOfAttendants +
                '}';
        }

        public String getColorId() {
            return colorId;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public Type getType() {
            return type;
        }

        /**
         * Both names must be non-null and non-empty: firstName "Ann" with lastName "" gives false.
         * Whitespace is not trimmed, so " " counts as a name.
         */
        public boolean hasName() {
            return firstName != null && !"".equals(firstName) && lastName != null && !"".equals(lastName);
        }

        public Integer getPosition() {
            return position;
        }

        public Integer getGroupSize() {
            return groupSize;
        }

        public Integer getNumberOfAttendants() {
            return numberOfAttendants;
        }

        public MotorbikeDetails getMotorbikeDetails() {
            return motorbikeDetails;
        }

        public CarDetails getCarDetails() {
            return carDetails;
        }

        public SpecialVehicleDetails getSpecialVehicleDetails() {
            return specialVehicleDetails;
        }

        public TrailerDetails getTrailerDetails() {
            return trailerDetails;
        }

        /**
         * The id is boxed and may be null, while the four flags are primitives that default to
         * false when absent.
         */
        public static final class ChallengedFlags {

            public Integer id;
            public boolean hasHandicappedPass;
            public boolean hasAttendant;
            public boolean hasWheelchair;
            public boolean hasAssistanceDog;

            @Override
            public String toString() {
                return "ChallengedFlags{" +
                    "hasAssistanceDog=" + hasAssistanceDog +
                    ", hasAttendant=" + hasAttendant +
                    ", hasHandicappedPass=" + hasHandicappedPass +
                    ", hasWheelchair=" + hasWheelchair +
                    ", id=" + id +
                    '}';
            }
        }

        /**
         * cardId is a primitive int (0 when absent); customerId and isFromKkms are boxed and stay
         * null when absent.
         */
        public static final class PassengerCard {

            public int cardId;
            public String cardNumber;
            public String validTo;
            public Integer customerId;
            public Boolean isFromKkms;

            @Override
            public String toString() {
                return "PassengerCard{" +
                    "cardId=" + cardId +
                    ", cardNumber='" + cardNumber + '\'' +
                    ", customerId=" + customerId +
                    ", isFromKkms=" + isFromKkms +
                    ", validTo='" + validTo + '\'' +
                    '}';
            }
        }

        public static final class PassengerRelation {

            /**
             * Inside PassengerRelation this Type hides Passenger.Type, so a plain Type here means
             * the relation kind.
             */
            public enum Type {
                HAS_CHILD, HAS_ASSISTDOG, HAS_ATTENDANT
            }

            /**
             * A plain int, so a relation without otherPassenger reads as 0.
             */
            public int otherPassenger;
            public Type type;

            @Override
            public String toString() {
                return "PassengerRelation{" +
                    "otherPassenger=" + otherPassenger +
                    ", type=" + type +
                    '}';
            }
        }
    }
}
