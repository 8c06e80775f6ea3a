package at.talrerix.ts.utils

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.VisibleForTesting
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

import at.talrerix.ts.views.widget.EditText

/**
 * Koltin Extensions for Common Android Functions
 *
 */

//View Visibility

inline fun View.visible()
{
	visibility = View.VISIBLE
}

inline fun View.invisible()
{
	visibility = View.INVISIBLE
}

inline fun View.gone()
{
	visibility = View.GONE
}

/**
 * Resolves the color resource for the current theme and API level through ContextCompat.
 */
@ColorInt
internal fun Context.obtainColor(@ColorRes colorRes: Int) = ContextCompat.getColor(this, colorRes)

//mapping

@Suppress("NOTHING_TO_INLINE")
@VisibleForTesting
inline fun Boolean?.mapToVisibility(fallback: Int = View.GONE): Int =
	if (this == true)
	{
		View.VISIBLE
	}
	else
	{
		fallback
	}

//observing

internal fun <T> LiveData<T>.observe(viewLifecycleOwner: LifecycleOwner, observeAction: (T) -> Unit) =
	observe(viewLifecycleOwner, object : Observer<T>
	{
		// Wraps the lambda in an explicit Observer so this overload does not call itself.
		override fun onChanged(value: T) = observeAction(value)
	})

//Views

internal fun EditText.watchText(onChange: (String) -> Unit): TextWatcher
{
	val watcher = object : TextWatcher
	{
		override fun afterTextChanged(editable: Editable) {}

		override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

		override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int)
		{
			// A null sequence is passed on as an empty string, so onChange never gets null.
			onChange(sequence?.toString() ?: "")
		}
	}

	addTextChangedListener(watcher)

	// The watcher is returned so the caller can remove it later with removeTextChangedListener.
	return watcher
}

//Fragments

/**
 * Creates a new Bundle if arguments are null and provides it for further modification.
 * Assigns the arguments to the fragment and applies the changes afterwards
 */
internal inline fun <F : Fragment> F.withArguments(setArguments: Bundle.() -> Unit): F
{
	// Existing arguments are kept and extended rather than replaced.
	val arg = arguments ?: Bundle()
	arg.setArguments()
	arguments = arg
	return this
}

//Bundles

/**
 * The value stored under the key, cast to the expected type; throws when the bundle or the value is
 * missing.
 */
inline fun <reified T> Bundle?.getValueSave(key: String): T =
	checkNotNull(this?.get(key) as? T) { "Bundle value $key missing or not a ${T::class.java.simpleName}" }

/**
 * Same as getValueSave on a bundle that is known to exist.
 */
inline fun <reified T> Bundle.requireExtra(key: String): T = getValueSave(key)
