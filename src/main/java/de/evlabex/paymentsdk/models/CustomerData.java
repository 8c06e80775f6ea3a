package de.evlabex.paymentsdk.models;

import java.io.Serializable;
import java.util.Date;

/**
 * Details about your customer.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class CustomerData implements Serializable {

    // All fields are optional here. Email and phone formats are not checked, gender is free text,
    // and unset fields stay null.
    public String email;
    public String phone;
    public String firstName;
    public String lastName;
    public String gender;
    // dateOfBirth is a mutable java.util.Date held by reference. The constructor, getter and
    // setter store and return the same instance, so changing that Date later changes this record
    // too.
    public Date dateOfBirth;
    // The Address is shared by reference, not copied, and may be null.
    public Address address;

    /**
     * Empty constructor
     */
    public CustomerData() {
    }

    /**
     * Customer data
     *
     * @param email       e-mail address
     * @param phone       phone
     * @param firstName   first name
     * @param lastName    last name
     * @param gender      gender
     * @param dateOfBirth date of birth
     * @param address     user address
     */
    public CustomerData(String email, String phone, String firstName, String lastName, String gender, Date dateOfBirth, Address address) {
        this.email = email;
        this.phone = phone;
        this.firstName = firstName;
        this.lastName = lastName;
        this.gender = gender;
        this.dateOfBirth = dateOfBirth;
        this.address = address;
    }

    /**
     * @return user address
     */
    public Address getAddress() {
        return address;
    }

    /**
     * @return date of birth
     */
    public Date getDateOfBirth() {
        return dateOfBirth;
    }

    /**
     * @return e-mail address
     */
    public String getEmail() {
        return email;
    }

    /**
     * @return first name
     */
    public String getFirstName() {
        return firstName;
    }

    /**
     * @return gender
     */
    public String getGender() {
        return gender;
    }

    /**
     * @return last name
     */
    public String getLastName() {
        return lastName;
    }

    /**
     * @return phone
     */
    public String getPhone() {
        return phone;
    }

    /**
     * Sets user address
     *
     * @param address user address
     */
    public void setAddress(Address address) {
        this.address = address;
    }

    /**
     * Sets date of birth
     *
     * @param dateOfBirth date of birth
     */
    public void setDateOfBirth(Date dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    /**
     * Sets e-mail address
     *
     * @param email e-mail address
     */
    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Sets first name
     *
     * @param firstName first name
     */
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    /**
     * Sets gender
     *
     * @param gender gender
     */
    public void setGender(String gender) {
        this.gender = gender;
    }

    /**
     * Sets last name
     *
     * @param lastName last name
     */
    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /**
     * Sets phone
     *
     * @param phone phone
     */
    public void setPhone(String phone) {
        this.phone = phone;
    }
}
