/*
 * Describes one order-item element: name, description, article number, quantity, tax rate, and two
 * nested amounts for price and tax. The amounts reuse RequestedAmount, so each carries its own
 * currency attribute. The tax rate is a BigDecimal.
 */
package de.evlabex.paymentsdk.api.models.xml.helpers;

import java.math.BigDecimal;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Model class for simple-xml <order-item></order-item> tag
 */

@Root(name = "order-item")
public class OrderItem {

    @Element(name = "name", required = false)
    public String name;

    @Element(name = "description", required = false)
    public String description;

    @Element(name = "article-number", required = false)
    public String articleNumber;

    /**
     * The element name given here, amount, is used in place of the nested class's requested-amount
     * root name. The same holds for tax-amount below.
     */
    @Element(name = "amount", required = false)
    public RequestedAmount amount;

    @Element(name = "tax-amount", required = false)
    public RequestedAmount taxAmount;

    @Element(name = "tax-rate", required = false)
    public BigDecimal taxRate;

    /**
     * Quantity is a primitive int, so unlike the other fields it can never be null. An item whose
     * quantity is never set holds 0.
     */
    @Element(name = "quantity", required = false)
    public int quantity;

    public RequestedAmount getAmount() {
        return amount;
    }

    public String getName() {
        return name;
    }

    public void setAmount(RequestedAmount amount) {
        this.amount = amount;
    }

    public void setArticleNumber(String articleNumber) {
        this.articleNumber = articleNumber;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setTaxAmount(RequestedAmount taxAmount) {
        this.taxAmount = taxAmount;
    }

    public void setTaxRate(BigDecimal taxRate) {
        this.taxRate = taxRate;
    }
}
