/*
 * Shows a debug list with one row for each creature in the session cache. onCreate shows a
 * progress indicator, reads the cache, and builds one CreatureDebugData per creature on the IO
 * dispatcher. Back on the main thread it attaches a DebugListAdapter to the RecyclerView and hides
 * the indicator. The adapter binds each row's text, a class icon tinted with the group's dark
 * colour, the creature icon and up to four photos through setFotoImage. ItemViewHolder looks up
 * the row's views once, so binding only assigns values.
 */
package com.melviria.creaturesofearthfree

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.ActivityChecks
import unnamed.ActivityDebuglistBinding
import unnamed.BaseCreatureActivity
import unnamed.CreatureCache

class Activity_DebugList : BaseCreatureActivity() {

    private lateinit var binding: ActivityDebuglistBinding

    companion object {

        /**
         * Sets visibility in both branches because rows are recycled, so a slot hidden for one
         * creature must be shown again for the next. Example: with two photo ids, indexes 0 and 1
         * are shown and indexes 2 and 3 are GONE, so they take up no space in the row.
         */
        private fun setFotoImage(
            img: AppCompatImageView,
            fotos: List<Int>,
            index: Int
        ) {
            if (fotos.size > index) {
                img.visibility = View.VISIBLE
                img.setImageResource(fotos[index])
            } else {
                img.visibility = View.GONE
            }
        }

        /**
         * Does nothing when ActivityChecks.canStart rejects the caller, so callers get no signal
         * that the screen was not opened.
         */
        @JvmStatic
        fun start(
            act: Activity
        ) {
            if (
                !ActivityChecks.canStart(act)
            ) {
                return
            }

            act.startActivity(
                Intent(
                    act,
                    Activity_DebugList::class.java
                )
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(
            savedInstanceState
        )
        binding = (
                ActivityDebuglistBinding.inflate(
                    layoutInflater
                )
                )
        setContentView(
            binding.root
        )

        // The indicator is shown before the cache check, so it stays visible if the method returns
        // early below.
        binding.loading.progress.visibility = View.VISIBLE

        // Without a session cache nothing is loaded and the list is never given an adapter.
        val creaturesDb: CreatureCache? = MyApplication.getSessionState()
        if (
            creaturesDb == null
        ) {
            return
        }

        // Keeps a reference to the Activity, because inside the launch block below `this` is the
        // coroutine scope rather than a Context.
        val context = this
        // lifecycleScope cancels this work when the Activity is destroyed. Code after withContext
        // resumes on the main thread, where views may be touched.
        lifecycleScope.launch {

            val dataItems = (
                    withContext(
                        Dispatchers.IO
                    ) {

                        // Entries keep the order of creaturesDb.creatures, so adapter position n
                        // is the n-th creature.
                        mutableListOf<CreatureDebugData>(
                        ).apply {
                            creaturesDb.creatures.forEach { creature ->
                                add(
                                    CreatureDebugData(
                                        text = creature.toString(),
                                        classIconId = creature.creatureClass.iconRes,
                                        groupColorIdDark = creature.group.darkColorRes,
                                        iconDrawableId = creature.getIconDrawableId(
                                            context
                                        ),
                                        fotoDrawableIds = ArrayList(
                                            creature.getPhotoDrawableIds(
                                                context
                                            )
                                        )
                                    )
                                )
                            }
                        }
                    }
                    )

            val inflater = LayoutInflater.from(context)

            binding
                .recyclerView
                .itemAnimator = DefaultItemAnimator()

            binding
                .recyclerView
                .adapter = (
                    DebugListAdapter(
                        items = dataItems,
                        inflater = inflater
                    )
                )

            // One span in the vertical direction gives a single-column list.
            binding
                .recyclerView
                .layoutManager = (
                    StaggeredGridLayoutManager(
                        /* spanCount = */ 1,
                        /* orientation = */ StaggeredGridLayoutManager.VERTICAL
                    )
                )

            // Tells the RecyclerView that its own size may change when the adapter's content
            // changes.
            binding
                .recyclerView
                .setHasFixedSize(
                    false
                )

            // Hidden only after the adapter and layout manager are attached.
            binding.loading.progress.visibility = View.GONE
        }
    }

    /**
     * Holds one row's precomputed values, so binding does no creature lookups. Only the first four
     * fotoDrawableIds are displayed.
     */
    data class CreatureDebugData(
        val text: String,
        @DrawableRes val classIconId: Int,
        @ColorRes val groupColorIdDark: Int,
        @DrawableRes val iconDrawableId: Int,
        @DrawableRes val fotoDrawableIds: List<Int>
    )

    class ItemViewHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(
        itemView
    ) {

        val text: TextView = (
                itemView.findViewById(
                    R.id.text
                )
                )

        val classIcon: AppCompatImageView = (
                itemView.findViewById(
                    R.id.classIcon
                )
                )

        val icon: AppCompatImageView = (
                itemView.findViewById(
                    R.id.icon
                )
                )

        val foto1: AppCompatImageView = (
                itemView.findViewById(
                    R.id.foto1
                )
                )

        val foto2: AppCompatImageView = (
                itemView.findViewById(
                    R.id.foto2
                )
                )

        val foto3: AppCompatImageView = (
                itemView.findViewById(
                    R.id.foto3
                )
                )

        val foto4: AppCompatImageView = (
                itemView.findViewById(
                    R.id.foto4
                )
                )
    }

    class DebugListAdapter(
        private val items: List<CreatureDebugData>,
        private val inflater: LayoutInflater
    ) : RecyclerView.Adapter<ItemViewHolder>() {

        override fun getItemCount(): Int {
            return items.size
        }

        /**
         * The parent supplies layout params, and attachToRoot is false because the RecyclerView
         * attaches the row itself.
         */
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): ItemViewHolder {
            return (
                    ItemViewHolder(
                        itemView = inflater.inflate(
                            R.layout.activity_debuglist_item,
                            parent,
                            false
                        )
                    )
            )
        }

        override fun onBindViewHolder(
            holder: ItemViewHolder,
            position: Int
        ) {
            val item = items[position]
            val fotos = item.fotoDrawableIds

            holder.text.text = item.text

            val classIcon = holder.classIcon
            classIcon.setImageResource(item.classIconId)
            // Resolves the group's dark colour resource into a tint list and applies it to the
            // class icon.
            ImageViewCompat.setImageTintList(
                classIcon,
                ContextCompat.getColorStateList(
                    /* context = */ classIcon.context,
                    /* id = */ item.groupColorIdDark
                )
            )

            holder.icon.setImageResource(item.iconDrawableId)

            // The four slots read indexes 0 to 3 in order. Any photo ids beyond the fourth are not
            // shown.
            setFotoImage(
                img = holder.foto1,
                fotos = fotos,
                index = 0
            )

            setFotoImage(
                img = holder.foto2,
                fotos = fotos,
                index = 1
            )


            setFotoImage(
                img = holder.foto3,
                fotos = fotos,
                index = 2
            )


            setFotoImage(
                img = holder.foto4,
                fotos = fotos,
                index = 3
            )
        }
    }
}
