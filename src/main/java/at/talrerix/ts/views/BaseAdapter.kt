/*
 * RecyclerView adapter base that holds a list and inflates one layout per view type into a plain
 * ViewHolder. Subclasses supply the layout id and the binding.
 */
package at.talrerix.ts.views

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

abstract class BaseAdapter<T> : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var items: List<T> = emptyList()
        set(value) {
            // Only assigning a new list triggers a full refresh.
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int = items.size

    abstract fun getLayoutId(viewType: Int): Int

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val root = LayoutInflater.from(parent.context)
                .inflate(getLayoutId(viewType), parent, false)
        return object : RecyclerView.ViewHolder(root) {}
    }
}
