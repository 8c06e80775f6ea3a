package de.evlabex.paymentsdk.models;

import java.io.Serializable;

/**
 * List of the ordered items with their individual amounts and quantities.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class Order implements Serializable {

    // number, detail and descriptor are free text. No length or format limit is enforced here.
    public String number;
    public String detail;
    public String descriptor;
    // The list is kept by reference, not copied. Items added to the caller's list after
    // construction or after setOrderItems also appear here. Null and empty lists are both accepted
    // and are different values.
    public java.util.List<OrderItem> orderItems;

    /**
     * Empty constructor
     */
    public Order() {
    }

    /**
     * Order
     *
     * @param number      order number
     * @param detail      order detail
     * @param descriptor  EMV card acceptor field
     * @param orderItems  list of order items
     */
    public Order(String number, String detail, String descriptor, java.util.List<OrderItem> orderItems) {
        this.number = number;
        this.detail = detail;
        this.descriptor = descriptor;
        this.orderItems = orderItems;
    }

    /**
     * @return EMV card acceptor field
     */
    public String getDescriptor() {
        return descriptor;
    }

    /**
     * @return order detail
     */
    public String getDetail() {
        return detail;
    }

    /**
     * @return order number
     */
    public String getNumber() {
        return number;
    }

    /**
     * @return list of order items
     */
    public java.util.List<OrderItem> getOrderItems() {
        return orderItems;
    }

    /**
     * Sets EMV card acceptor field
     *
     * @param descriptor EMV card acceptor field
     */
    public void setDescriptor(String descriptor) {
        this.descriptor = descriptor;
    }

    /**
     * Sets order detail
     *
     * @param detail order detail
     */
    public void setDetail(String detail) {
        this.detail = detail;
    }

    /**
     * Sets order number
     *
     * @param number order number
     */
    public void setNumber(String number) {
        this.number = number;
    }

    /**
     * Sets list of order items
     *
     * @param orderItems list of order items
     */
    public void setOrderItems(java.util.List<OrderItem> orderItems) {
        this.orderItems = orderItems;
    }
}
