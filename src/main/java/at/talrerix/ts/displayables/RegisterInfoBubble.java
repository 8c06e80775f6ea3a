/*
 * Carries the state of a multi-page registration bubble on top of InfoBubble. This covers the page
 * shown, name, email, sex, password, PIN, zip code, VC number, birth date, the discount card and
 * newsletter choices, and the ids of unredeemed vouchers. Most members are plain getters and
 * setters over the public fields. The nested Builder sets inherited bubble fields and registration
 * fields through AbstractBuilder.getModel(), returning this. Its hasDiscountCard method also sets
 * the starting payment card view visibility.
 */
package at.talrerix.ts.displayables;

import at.talrerix.ts.api.core.model.SexType;
import at.talrerix.ts.model.AbstractBuilder;
import at.talrerix.ts.utils.DrawableHelper;

import org.joda.time.DateTime;

public class RegisterInfoBubble extends InfoBubble {

    /**
     * Starts at REG_NORMAL, and the Builder's pageShowed or setPageShowed moves it to any other
     * State value.
     */
    public State pageShowed = State.REG_NORMAL;
    public String firstName;
    public String lastName;
    public String discountCardHintText;
    public String email;
    public SexType sexType;
    /**
     * A boxed Boolean that stays null until a choice is set. isITravelAlone returns it as is, so a
     * caller that unboxes it gets a NullPointerException while it is null.
     */
    public Boolean iTravelAlone;
    public String password;
    public String userPinCode;
    public String userZipCode;
    /**
     * Starts as an empty string, while the other text fields start null.
     */
    public String userVcNumber = "";
    public DateTime userBirthDate;
    /**
     * Set only through the Builder; the class reads it with needBirthdayPrefill() and has no plain
     * setter for it.
     */
    public boolean needBirthdayPrefill;
    public boolean passVibile;
    public boolean paymentCardViewVisibility;
    /**
     * migrateData and transferUserUnredeemedVouchers default to true, while hasDiscountCard and
     * subscribeToNewsletter default to false.
     */
    public boolean migrateData = true;
    public boolean hasDiscountCard = false;
    public boolean subscribeToNewsletter;
    public boolean transferUserUnredeemedVouchers = true;
    /**
     * Null until the Builder's unreedemedVoucherIds is called. The array reference is stored as
     * given and handed back by getUnredeemedVouchersIds, so a change made through either reference
     * shows in both.
     */
    public String[] unredeemedCouponIds;

    public String getUserPinCode() {
        return userPinCode;
    }

    public void setUserPinCode(String userPinCode) {
        this.userPinCode = userPinCode;
    }

    public DateTime getUserBirthDate() {
        return userBirthDate;
    }

    public void setUserBirthDate(DateTime userBirthDate) {
        this.userBirthDate = userBirthDate;
    }

    public State getPageShowed() {
        return pageShowed;
    }

    public void setPageShowed(State pageShowed) {
        this.pageShowed = pageShowed;
    }

    public boolean isMigrateData() {
        return migrateData;
    }

    public void setMigrateData(boolean migrateData) {
        this.migrateData = migrateData;
    }

    public boolean hasDiscountCard() {
        return hasDiscountCard;
    }

    /**
     * Writes only the flag; paymentCardViewVisibility stays as it was and must be set on its own
     * through setPaymentCardViewVisibility.
     */
    public void setHasDiscountCard(boolean hasDiscountCard) {
        this.hasDiscountCard = hasDiscountCard;
    }

    public boolean isPassVibile() {
        return passVibile;
    }

    public void setPassVibile(boolean passVibile) {
        this.passVibile = passVibile;
    }

    public SexType getSexType() {
        return sexType;
    }

    public void setSexType(SexType sexType) {
        this.sexType = sexType;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getUserVcNumber() {
        return userVcNumber;
    }

    public void setUserVcNumber(String userVcNumber) {
        this.userVcNumber = userVcNumber;
    }

    public String getUserZipCode() {
        return userZipCode;
    }

    public void setUserZipCode(String userZipCode) {
        this.userZipCode = userZipCode;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean needBirthdayPrefill() {
        return needBirthdayPrefill;
    }

    public Boolean isITravelAlone() {
        return iTravelAlone;
    }

    public void setITravelAlone(Boolean iTravelAlone) {
        this.iTravelAlone = iTravelAlone;
    }

    public String getDiscountCardHintText() {
        return discountCardHintText;
    }

    public void setDiscountCardHintText(String discountCardHintText) {
        this.discountCardHintText = discountCardHintText;
    }

    public void setPaymentCardViewVisibility(boolean paymentCardViewVisibility) {
        this.paymentCardViewVisibility = paymentCardViewVisibility;
    }

    public boolean isPaymentCardViewVisibility() {
        return paymentCardViewVisibility;
    }

    /**
     * Reads unredeemedCouponIds, which is null if the Builder never set it.
     */
    public String[] getUnredeemedVouchersIds() {
        return unredeemedCouponIds;
    }

    public boolean isSubscribeToNewsletter() {
        return subscribeToNewsletter;
    }

    public void setSubscribeToNewsletter(boolean subscribeToNewsletter) {
        this.subscribeToNewsletter = subscribeToNewsletter;
    }

    public void setTransferUserUnredeemedVouchers(boolean transferUserUnredeemedVouchers) {
        this.transferUserUnredeemedVouchers = transferUserUnredeemedVouchers;
    }

    /**
     * Returns true unless setTransferUserUnredeemedVouchers(false) was called.
     */
    public boolean isUserUnredeemedVouchersTranseferable() {
        return transferUserUnredeemedVouchers;
    }

    /**
     * Values held in pageShowed; REG_NORMAL is the starting one.
     */
    public enum State {
        REG_PRESEQUEL,
        REG_NORMAL,
        REG_ADVANCED,
        REG_LOADING,
        REG_SUCCEEDED,
        REG_FAILED,
        REG_CARD_VALIDATION_RETRY
    }

    /**
     * Extends AbstractBuilder directly, so only these setters are offered. Unlike the
     * PasswordChangeInfoBubble builder, its bodyExpanded, offCanvasBubble and buttonTwoVisible
     * methods take the value to set.
     */
    public static class Builder extends AbstractBuilder<RegisterInfoBubble> {

        @SuppressWarnings("unchecked")
        public RegisterInfoBubble.Builder buttonOneText(String text) {
            getModel().buttonOneText = text;
            return this;
        }

        @SuppressWarnings("unchecked")
        public RegisterInfoBubble.Builder buttonTwoText(String text) {
            getModel().buttonTwoText = text;
            return this;
        }

        @SuppressWarnings("unchecked")
        public RegisterInfoBubble.Builder title(String text) {
            getModel().title = text;
            return this;
        }

        @SuppressWarnings("unchecked")
        public RegisterInfoBubble.Builder message(String text) {
            getModel().message = text;
            return this;
        }

        @SuppressWarnings("unchecked")
        public RegisterInfoBubble.Builder icon(String resourceKey, int color) {
            // Uses getDrawableByStringWithColor, not the ColorId lookup that
            // InfoBubble.Builder.icon uses.
            getModel().icon = DrawableHelper.getDrawableByStringWithColor(resourceKey, color);
            return this;
        }

        @SuppressWarnings("unchecked")
        public RegisterInfoBubble.Builder color(int color) {
            getModel().color = color;
            return this;
        }

        @SuppressWarnings("unchecked")
        public RegisterInfoBubble.Builder bodyExpanded(boolean isShowBody) {
            getModel().bodyExpanded = isShowBody;
            return this;
        }

        @SuppressWarnings("unchecked")
        public RegisterInfoBubble.Builder offCanvasBubble(boolean boolVal) {
            getModel().offCanvasBubble = boolVal;
            return this;
        }

        @SuppressWarnings("unchecked")
        public RegisterInfoBubble.Builder buttonTwoVisible(boolean buttonTwoVisible) {
            getModel().buttonTwoVisible = buttonTwoVisible;
            return this;
        }

        @SuppressWarnings("unchecked")
        public RegisterInfoBubble.Builder pageShowed(State pageState) {
            getModel().pageShowed = pageState;
            return this;
        }

        public RegisterInfoBubble.Builder sexType(SexType sexType) {
            getModel().sexType = sexType;
            return this;
        }

        public RegisterInfoBubble.Builder firstName(String firstNameStr) {
            getModel().firstName = firstNameStr;
            return this;
        }

        public RegisterInfoBubble.Builder lastName(String lastNameStr) {
            getModel().lastName = lastNameStr;
            return this;
        }

        public RegisterInfoBubble.Builder needBirthdayPrefill(boolean needBirthdayPrefill) {
            getModel().needBirthdayPrefill = needBirthdayPrefill;
            return this;
        }

        public RegisterInfoBubble.Builder email(String userEmail) {
            getModel().email = userEmail;
            return this;
        }

        /**
         * Setting the flag here also sets paymentCardViewVisibility, while a later
         * setHasDiscountCard call changes only the flag.
         */
        public RegisterInfoBubble.Builder hasDiscountCard(boolean hasDiscountCard) {
            getModel().hasDiscountCard = hasDiscountCard;
            // Startzustand der paymentCardView ist Sichtbar, wenn die Discount Card schon vorhanden ist
            getModel().paymentCardViewVisibility = hasDiscountCard;
            return this;
        }

        public RegisterInfoBubble.Builder userBirthDate(DateTime userBirthDate) {
            getModel().userBirthDate = userBirthDate;
            return this;
        }

        /**
         * Stores the array in unredeemedCouponIds, which getUnredeemedVouchersIds reads back.
         */
        public RegisterInfoBubble.Builder unreedemedVoucherIds(String[] unredeemedVoucherIds) {
            getModel().unredeemedCouponIds = unredeemedVoucherIds;
            return this;
        }

    }
}
