package de.evlabex.paymentsdk.models;

import java.io.Serializable;

/**
 * Details of item that are in checkout order.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class OrderItem implements Serializable {

    public String name;
    public String description;
    public String articleNumber;
    // amount, taxAmount and taxRate are stored as given, and their scale is not normalised.
    // BigDecimal equals treats 10.0 and 10.00 as different. Per the constructor docs these are
    // per-product values: amount 10.00 with quantity 3 means 30.00 for the line, a total this
    // class never computes. Nothing checks taxAmount against taxRate.
    public java.math.BigDecimal amount;
    public java.math.BigDecimal taxAmount;
    public java.math.BigDecimal taxRate;
    // -1 marks a quantity that was never set, since an int cannot be null. Only the no-argument
    // constructor leaves it at -1. The full constructor and the setter store any value, including
    // 0 or a negative number.
    public int quantity = -1;

    /**
     * Empty constructor
     */
    public OrderItem() {
    }

    /**
     * Order item
     *
     * @param name          item name
     * @param description   item description
     * @param articleNumber article number
     * @param amount        amount of item (one product)
     * @param taxAmount     taxAmount of item (one product)
     * @param taxRate       taxRate of item (one product)
     * @param quantity      quantity of products
     */
    public OrderItem(String name, String description, String articleNumber, java.math.BigDecimal amount,
                     java.math.BigDecimal taxAmount, java.math.BigDecimal taxRate, int quantity) {
        this.name = name;
        this.description = description;
        this.articleNumber = articleNumber;
        this.amount = amount;
        this.taxAmount = taxAmount;
        this.taxRate = taxRate;
        this.quantity = quantity;
    }

    /**
     * @return item amount
     */
    public java.math.BigDecimal getAmount() {
        return amount;
    }

    /**
     * @return article number
     */
    public String getArticleNumber() {
        return articleNumber;
    }

    /**
     * @return item description
     */
    public String getDescription() {
        return description;
    }

    /**
     * @return item name
     */
    public String getName() {
        return name;
    }

    /**
     * @return quantity of items
     */
    public int getQuantity() {
        return quantity;
    }

    /**
     * @return item tax amount
     */
    public java.math.BigDecimal getTaxAmount() {
        return taxAmount;
    }

    /**
     * @return item tax rate
     */
    public java.math.BigDecimal getTaxRate() {
        return taxRate;
    }

    /**
     * Sets amount
     *
     * @param amount amount
     */
    public void setAmount(java.math.BigDecimal amount) {
        this.amount = amount;
    }

    /**
     * Sets article number
     *
     * @param articleNumber article number
     */
    public void setArticleNumber(String articleNumber) {
        this.articleNumber = articleNumber;
    }

    /**
     * Sets description
     *
     * @param description description
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Sets name
     *
     * @param name name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Sets quantity
     *
     * @param quantity quantity
     */
    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    /**
     * Sets tax amount
     *
     * @param taxAmount tax amount
     */
    public void setTaxAmount(java.math.BigDecimal taxAmount) {
        this.taxAmount = taxAmount;
    }

    /**
     * Sets tax rate
     *
     * @param taxRate tax rate
     */
    public void setTaxRate(java.math.BigDecimal taxRate) {
        this.taxRate = taxRate;
    }
}
