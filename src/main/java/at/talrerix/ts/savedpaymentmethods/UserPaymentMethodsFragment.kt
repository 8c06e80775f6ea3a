/*
 * Lists the user's saved credit-card payment favorites and lets each be deleted after the user
 * re-enters a password. Once the view exists, the fragment observes two LiveData streams from its
 * view model: a loading flag that drives the host activity's progress bar, and the payment list.
 * Each PaymentFavorite in that list becomes a SavedPaymentOption carrying a brand icon and
 * HTML-rendered text. The nested Adapter binds those options to rows and sends delete clicks back
 * to the fragment, which opens ConfirmPasswordDialog and passes the entered password to the view
 * model's removal call.
 */
package at.talrerix.ts.savedpaymentmethods

import android.os.Bundle
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import at.ivb.tickets.R
import at.talrerix.ts.GenericDataWrapper
import at.talrerix.ts.HeaderActivity
import at.talrerix.ts.api.core.model.shoppingcart.PaymentFavorite
import at.talrerix.ts.core.ErrorManager
import at.talrerix.ts.utils.DateUtils
import at.talrerix.ts.utils.DeprecationUtil
import at.talrerix.ts.utils.OebbDateFormater
import at.talrerix.ts.utils.Utils
import at.talrerix.ts.utils.gone
import at.talrerix.ts.utils.mapToVisibility
import at.talrerix.ts.utils.obtainColor
import at.talrerix.ts.views.BaseAdapter
import at.talrerix.ts.views.recyclerview.animators.LandingAnimator
import at.talrerix.ts.views.widget.TextView
import at.talrerix.ts.wording.Wording

import java.text.MessageFormat

class UserPaymentMethodsFragment : Fragment() {

    /**
     * Display model holding resource ids and already-rendered Spanned text, so binding a row only
     * assigns values and does no formatting.
     */
    class SavedPaymentOption(@ColorRes val backgroundColor: Int,
                             @DrawableRes val icon: Int,
                             val title: Spanned,
                             @ColorRes val textColor: Int,
                             val description: Spanned,
                             val paymentFavorite: PaymentFavorite) {
        companion object {
            /**
             * Every row gets the same highlight background and white text; only the icon, title
             * and description depend on the favorite.
             */
            fun fromPaymentFavorite(paymentFavorite: PaymentFavorite) = SavedPaymentOption(
                    R.color.background_offcanvas_highlight,
                    matchPaymentFavoriteToBrandIcon(paymentFavorite),
                    Utils.fromHtml(getTitle(paymentFavorite)),
                    R.color.white,
                    Utils.fromHtml(getDescription(paymentFavorite)),
                    paymentFavorite
            )

            /**
             * Compares the brand case-insensitively against fixed names, with short forms accepted
             * for American Express and Diners Club, so "amex" gives the American Express logo; any
             * brand not listed falls through to the generic other logo.
             */
            private fun matchPaymentFavoriteToBrandIcon(favorite: PaymentFavorite): Int {
                val brand = favorite.brand
                return if (brand.equals("VISA", ignoreCase = true)) {
                    R.drawable.generic_visa_logo_onwhite
                } else if (brand.equals("American Express", ignoreCase = true) || brand.equals("AMEX", ignoreCase = true)) {
                    R.drawable.generic_american_express_logo_onwhite
                } else if (brand.equals("Diners Club", ignoreCase = true) || brand.equals("DINERS", ignoreCase = true)) {
                    R.drawable.generic_diners_club_logo_onwhite
                } else if (brand.equals("JCB", ignoreCase = true)) {
                    R.drawable.generic_jcb_logo_onwhite
                } else if (brand.equals("MasterCard", ignoreCase = true)) {
                    R.drawable.generic_master_card_logo_onwhite
                } else if (brand.equals("Discover", ignoreCase = true)) {
                    R.drawable.generic_discover_logo_onwhite
                } else {
                    R.drawable.generic_other_logo_onwhite
                }
            }

            /**
             * The brand is the first argument to the wording template.
             */
            private fun getTitle(favorite: PaymentFavorite): String {
                return MessageFormat.format(Wording.getString("#payment.method.oneclick.creditcard.brand"),
                        favorite.brand)
            }

            private fun getDescription(favorite: PaymentFavorite): String {
                val builder = StringBuilder()
                // The template gets three arguments: the last digits, the expiry as unpadded
                // month/year from %d/%d (month 3 prints as 3, not 03), and the last change date in
                // day-month-year form.
                builder.append(MessageFormat.format(Wording.getString("#payment.method.oneclick.creditcard.info"),
                favorite.lastDigits, String.format("%d/%d", favorite.expirationMonth, favorite.expirationYear),
                        OebbDateFormater.format_(OebbDateFormater.Format.D_MMM_YYYY, DateUtils.convertToTime(favorite.lastChangeDate))))

                // The <br> tag and the warning-colored text become real markup only because
                // fromHtml later parses this string.
                if (favorite.isExpired) {
                    builder.append("<br>")
                    builder.append(Utils.createStringWithColor(Wording.getString("#payment.method.oneclick.creditcard.expired"),
                            DeprecationUtil.getColor(R.color.font_general_warning)))
                }

                return builder.toString()
            }
        }
    }

    /**
     * Built with the fragment rather than the view, so the same adapter and its items are reused
     * when the view is recreated; each delete click opens the password dialog for that row's
     * favorite.
     */
    private val adapter: Adapter = Adapter{ showConfirmDeleteDialog(it.paymentFavorite) }

    /**
     * Lazy, so the provider lookup waits until first use, when the fragment is attached; the view
     * model is scoped to this fragment.
     */
    private val viewModel by lazy { ViewModelProviders.of(this).get(UserPaymentMethodsViewModel::class.java) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_user_payment_methods, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val savedPaymentMethods = view.findViewById<RecyclerView>(R.id.saved_payment_methods)
        val emptyPaymentMethods = view.findViewById<TextView>(R.id.empty_payment_methods)

        savedPaymentMethods.adapter = adapter
        savedPaymentMethods.layoutManager = LinearLayoutManager(view.context)
        savedPaymentMethods.itemAnimator = LandingAnimator()

        // Only a HeaderActivity host shows progress; the comparison with true treats a null value
        // as not loading and hides the bar.
        viewModel.isLoading.observe {
            when(val activity = activity) {
                is HeaderActivity -> {
                    if(it == true) {
                        activity.showProgressBar()
                    } else {
                        activity.hideProgressBar()
                    }
                }
                else -> { return@observe }
            }
        }

        viewModel.userPaymentMethods.observe {
            // A null value hides the empty message and leaves the list as it was; a WithError
            // value opens the generic error report.
            when (it) {
                null -> emptyPaymentMethods.gone()
                is GenericDataWrapper.WithData -> {
                    // A null list counts as empty, so the empty message shows and the adapter is
                    // given no items.
                    val payments = it.data ?: emptyList()
                    emptyPaymentMethods.visibility = payments.isEmpty().mapToVisibility()
                    adapter.items = payments.map(SavedPaymentOption.Companion::fromPaymentFavorite)
                }
                is GenericDataWrapper.WithError -> showError(it.error)
                else -> {}
            }
        }
    }

    private fun showError(e: Throwable) {
        ErrorManager.showReport(Wording.convertString("#general.error.title"), Wording.convertString("#general.error.text"), e)
    }

    /**
     * Does nothing when the fragment has no activity; the dialog observes the LiveData returned by
     * removePaymentFavorite to follow the removal request for this favorite.
     */
    private fun showConfirmDeleteDialog(paymentFavorite: PaymentFavorite) {
        activity?.let {
            ConfirmPasswordDialog.createAndShow(it, viewLifecycleOwner, object : ConfirmPasswordDialog.OnPasswordEntered {
                override fun handlePassword(password: String): LiveData<ConfirmPasswordDialog.PasswordRequestState> {
                    return viewModel.removePaymentFavorite(paymentFavorite, password)
                }

            })
        }
    }

    /**
     * Ties every observer to viewLifecycleOwner, so callbacks stop when the view is destroyed and
     * observers registered again after recreation do not pile up. Fragment's viewLifecycleOwner
     * throws when no view exists, so call this only while the view is alive.
     */
    private fun <T> LiveData<T>.observe(observeAction: (T) -> Unit) {
        observe(viewLifecycleOwner, object : Observer<T> {
            override fun onChanged(t: T) {
                observeAction(t)
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    companion object{

        /**
         * Declared in the companion object, so it holds no reference to the fragment; every row
         * inflates the same layout.
         */
        class Adapter(val onClick: (SavedPaymentOption) -> Unit) : BaseAdapter<SavedPaymentOption>() {
            override fun getLayoutId(viewType: Int): Int {
                return R.layout.item_saved_payment_method
            }

            override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
                val itemView = viewHolder.itemView
                val item = items[position]

                // The color resource is set as the background resource of the container.
                itemView.findViewById<View>(R.id.shopping_cart_payment_method_container).setBackgroundResource(item.backgroundColor)

                itemView.findViewById<ImageView>(R.id.shopping_cart_payment_method_icon).setImageResource(item.icon)

                with(itemView.findViewById<TextView>(R.id.shopping_cart_payment_method_title)) {
                    text = item.title
                    setTextColor(context.obtainColor(item.textColor))
                }

                with(itemView.findViewById<TextView>(R.id.method_description)) {
                    text = item.description
                    setTextColor(context.obtainColor(item.textColor))
                }

                itemView.findViewById<View>(R.id.shopping_cart_payment_method_item_delete)
                        .setOnClickListener {
                            // Looks up the item at click time by the holder's current adapter
                            // position, not the position captured at bind, so clicks still reach
                            // the shown favorite after rows shift.
                            onClick(items[viewHolder.adapterPosition])
                        }
            }
        }
    }
}
