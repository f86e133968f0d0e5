/*
 * Shows radio presets in a RecyclerView and picks one of three row layouts for each item, based on
 * whether its frequency is 0.0 and on the current mode. The items live in presetList, which
 * setPresets, revertChanges, changePresetAtPosition and the delete button all change in place, and
 * each change is followed by a notify call. Every bind reads presetMode and activePresetId, so
 * setters for these trigger a full refresh. User actions are passed to three listener interfaces,
 * and checkPresetChanges reports whether a given list differs from the current one.
 */
package com.dalvivik.proconnect.mvp.radio.presets

import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.custom_view.BaseAdapter
import com.dalvivik.proconnect.extensions.hide
import com.dalvivik.proconnect.extensions.show

import org.jetbrains.anko.textColor
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.sdk27.coroutines.onLongClick

class RadioPresetsAdapter(
	var presetList: MutableList<PresetModel>,
	val presetClickListener: OnPresetClickListener,
	val availablePresetsListener: OnPresetsChangedListener,
	val editPresetsChangedListener: OnPresetEditedListener
) : BaseAdapter<BaseAdapter.BaseViewHolder>() {
	/**
	 * Starts as DEFAULT and is read by getItemViewType and by every bind, so changing it without a
	 * refresh leaves stale rows.
	 */
	private var presetMode = PresetMode.DEFAULT

	/**
	 * Copied at construction so it is a separate list from presetList; only setPresets refreshes
	 * it, so edits made through this adapter leave it as last loaded.
	 */
	var presetsCopyList: MutableList<PresetModel> = presetList.toMutableList()
	/**
	 * -1 never matches, because checkActivePreset compares it against position + 1, which is at
	 * least 1.
	 */
	private var activePresetId: Int = -1
	/**
	 * View type codes returned by getItemViewType and switched on in onCreateViewHolder, where any
	 * code other than 0 or 1 gets the edit-mode empty holder.
	 */
	private var NON_EMPTY_PRESET = 0
	private val EMPTY_PRESET = 1
	private val EMPTY_PRESET_EDIT_MODE = 2

	override fun getItemAtPosition(position: Int): PresetModel = presetList[position]

	override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int) = when (viewType) {
		NON_EMPTY_PRESET -> {
			PresetViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.item_radio_preset, viewGroup, false))
		}
		EMPTY_PRESET -> {
			EmptyPresetViewHolder(
				LayoutInflater.from(viewGroup.context).inflate(R.layout.item_empty_preset, viewGroup, false)
			)
		}
		else -> {
			EmptyPresetEditModeViewHolder(
				LayoutInflater.from(viewGroup.context)
					.inflate(R.layout.item_empty_preset_edit_mode, viewGroup, false)
			)
		}
	}

	override fun getItemCount(): Int = presetList.size

	/**
	 * Frequency is compared exactly with 0.0, the value the delete button writes; for example 0.0
	 * in EDIT gives 2, 0.0 in DEFAULT or DISABLED gives 1, and 98.5 gives 0 in any mode.
	 */
	override fun getItemViewType(position: Int): Int {
		return (if (presetList[position].frequency == 0.0) {
			when (presetMode) {
				PresetMode.EDIT -> EMPTY_PRESET_EDIT_MODE
				else -> EMPTY_PRESET
			}
		} else {
			NON_EMPTY_PRESET
		})
	}

	/**
	 * A full refresh is used because both the old and the new active rows must be restyled.
	 */
	fun setActivePreset(presetId: Int) {
		activePresetId = presetId
		notifyDataSetChanged()
	}

	/**
	 * presetId is used as the zero-based list index, so an index outside the list throws; the
	 * listener is told only after the refresh.
	 */
	fun changePresetAtPosition(presetId: Int, presetValue: Double) {
		presetList[presetId] = PresetModel(presetValue)
		notifyDataSetChanged()
		editPresetsChangedListener.onPresetEdited()
	}

	/**
	 * Contents are copied into the existing lists instead of swapping references, so the list
	 * object passed to the constructor is changed as well, and both lists end up with the same
	 * elements.
	 */
	fun setPresets(presetList: ArrayList<PresetModel>) {
		this.presetList.clear()
		this.presetList.addAll(presetList)

		presetsCopyList.clear()
		presetsCopyList.addAll(presetList)

		notifyDataSetChanged()
	}

	//PresetMode.DEFAULT = default mode - presets available; click - activates preset
	//PresetMode.EDIT = edit preset mode - there is a delete and edit btn on each preset
	//PresetMode.DISABLED = disabled mode - presets not available
	fun changeMode(mode: PresetMode) {
		// A full refresh is needed because empty rows change view type between EDIT and the other
		// modes.
		presetMode = mode
		notifyDataSetChanged()
	}

	val mode get() = presetMode

	//compares the current preset list with the new list and notifies the listener whether they differ
	fun checkPresetChanges(newPresetList: List<PresetModel>) {
		// Compares element by element with the elements' equals, so the same presets in a
		// different order count as a change.
		if (presetList.toTypedArray().contentEquals(newPresetList.toTypedArray())) {
			availablePresetsListener.onNoChanges()
		} else {
			availablePresetsListener.onChanges()
		}
	}

	//replaces all elements of presetList with the given list and notifies the adapter
	fun revertChanges(presetList: List<PresetModel>) {
		// Unlike setPresets, this leaves presetsCopyList untouched.
		this.presetList.clear()
		this.presetList.addAll(presetList)
		notifyDataSetChanged()
	}

	/**
	 * Used for rows whose frequency is not 0.0.
	 */
	inner class PresetViewHolder(itemView: View) : BaseViewHolder(itemView) {

		/**
		 * Mode styling runs before checkActivePreset so the highlight can override the colours set
		 * by presetEnabledMode; listeners are set again on each bind because holders are recycled
		 * for other positions.
		 */
		override fun bind(position: Int) {
			val preset = presetList[position]
			itemView.findViewById<TextView>(R.id.item_preset_frequency).text = preset.frequency.toString()

			when (presetMode) {
				PresetMode.EDIT -> presetEditMode(position, preset.frequency)
				PresetMode.DEFAULT -> presetDefaultMode(position)
				PresetMode.DISABLED -> presetDisabledMode()
			}

			setClickListeners(position, preset.frequency)
			checkActivePreset(position)
		}

		/**
		 * The highlight applies only in DEFAULT mode; for example, activePresetId 3 highlights the
		 * row at position 2.
		 */
		private fun checkActivePreset(position: Int) {
			if (presetMode == PresetMode.DEFAULT) {
				//active preset id is one-based
				if (position + 1 == activePresetId) {
					itemView.findViewById<RelativeLayout>(R.id.item_preset_parent_layout)
						.background = ContextCompat.getDrawable(itemView.context, R.drawable.button_bg_active)
					itemView.findViewById<TextView>(R.id.item_preset_frequency).textColor =
						ContextCompat.getColor(
							itemView.context,
							R.color.buttonActiveIconTint
						)
					itemView.findViewById<TextView>(R.id.item_frequency_mhz).textColor =
						ContextCompat.getColor(
							itemView.context,
							R.color.buttonActiveIconTint
						)
				} else {
					itemView.findViewById<RelativeLayout>(R.id.item_preset_parent_layout)
						.background = ContextCompat.getDrawable(itemView.context, R.drawable.default_ripple_bg)
					itemView.findViewById<TextView>(R.id.item_preset_frequency).textColor =
						ContextCompat.getColor(
							itemView.context,
							R.color.darkGrayTitles
						)
					itemView.findViewById<TextView>(R.id.item_frequency_mhz).textColor =
						ContextCompat.getColor(
							itemView.context,
							R.color.warmGrey
						)
				}
			}
		}

		/**
		 * presetId is the position captured at bind time. Delete writes 0.0, so the next
		 * getItemViewType returns an empty type and notifyItemChanged rebinds that row with an
		 * empty-preset holder.
		 */
		private fun setClickListeners(presetId: Int, presetValue: Double) {
			itemView.findViewById<FrameLayout>(R.id.item_preset_delete).onClick {
				presetList[presetId] = PresetModel(0.0)
				notifyItemChanged(presetId)
				editPresetsChangedListener.onPresetEdited()
			}
			itemView.findViewById<RelativeLayout>(R.id.item_preset_parent_layout).onLongClick {
				presetClickListener.onPresetLongClick(presetId, presetValue)
			}
		}

		/**
		 * In EDIT mode, tapping the card hands the bound position and frequency to onPresetEdit
		 * instead of activating the preset.
		 */
		private fun presetEditMode(presetId: Int, presetValue: Double) {
			presetEnabledMode()
			itemView.findViewById<ImageView>(R.id.item_frequency_edit).show()
			itemView.findViewById<FrameLayout>(R.id.item_preset_delete).show()
			itemView.findViewById<ImageView>(R.id.item_preset_delete_btn).show()

			itemView.findViewById<RelativeLayout>(R.id.item_preset_parent_layout).onClick {
				presetClickListener.onPresetEdit(presetId, presetValue)
			}
		}

		private fun presetDefaultMode(presetId: Int) {
			presetEnabledMode()
			itemView.findViewById<ImageView>(R.id.item_frequency_edit).hide()
			itemView.findViewById<FrameLayout>(R.id.item_preset_delete).hide()
			itemView.findViewById<ImageView>(R.id.item_preset_delete_btn).hide()

			itemView.findViewById<RelativeLayout>(R.id.item_preset_parent_layout).onClick {
				presetClickListener.onPresetClicked(presetId)
			}
		}

		/**
		 * Hides the edit and delete controls and greys the texts and background along with
		 * disabling the card.
		 */
		private fun presetDisabledMode() {
			itemView.findViewById<RelativeLayout>(R.id.item_preset_parent_layout).isEnabled = false
			itemView.findViewById<TextView>(R.id.item_preset_frequency)
				.textColor = ContextCompat.getColor(itemView.context, R.color.disabled_color)
			itemView.findViewById<TextView>(R.id.item_frequency_mhz)
				.textColor = ContextCompat.getColor(itemView.context, R.color.disabled_color)
			itemView.findViewById<ImageView>(R.id.item_frequency_edit).hide()
			itemView.findViewById<FrameLayout>(R.id.item_preset_delete).hide()
			itemView.findViewById<ImageView>(R.id.item_preset_delete_btn).hide()

			itemView.findViewById<RelativeLayout>(R.id.item_preset_parent_layout).background =
				ContextCompat.getDrawable(itemView.context, R.drawable.default_ripple_disabled_bg)
		}

		/**
		 * Resets the enabled state, colours and background, since a recycled holder may still
		 * carry disabled or highlighted styling from an earlier row.
		 */
		private fun presetEnabledMode() {
			itemView.findViewById<RelativeLayout>(R.id.item_preset_parent_layout).isEnabled = true
			itemView.findViewById<TextView>(R.id.item_preset_frequency)
				.textColor = ContextCompat.getColor(itemView.context, R.color.darkGrayTitles)
			itemView.findViewById<TextView>(R.id.item_frequency_mhz)
				.textColor = ContextCompat.getColor(itemView.context, R.color.warmGrey)
			itemView.findViewById<RelativeLayout>(R.id.item_preset_parent_layout).background =
				ContextCompat.getDrawable(itemView.context, R.drawable.default_ripple_bg)
		}
	}

	/**
	 * Long clicks on either layout ask to rewrite the preset at this position. Rows of this type
	 * appear only outside EDIT mode, because empty rows in EDIT get view type 2.
	 */
	inner class EmptyPresetViewHolder(itemView: View) : BaseViewHolder(itemView) {
		override fun bind(position: Int) {
			itemView.findViewById<RelativeLayout>(R.id.item_empty_preset_parent_layout).onLongClick {
				presetClickListener.onRewritePreset(position)
			}
			itemView.findViewById<RelativeLayout>(R.id.item_empty_preset_root_layout).onLongClick {
				presetClickListener.onRewritePreset(position)
			}
			// EDIT mode falls into the empty branch and applies no styling here.
			when (presetMode) {
				PresetMode.DISABLED -> {
					itemView.findViewById<RelativeLayout>(R.id.item_empty_preset_parent_layout).isEnabled =
						false
					itemView.findViewById<RelativeLayout>(R.id.item_empty_preset_parent_layout).background =
						ContextCompat.getDrawable(itemView.context, R.drawable.default_ripple_disabled_bg)
					itemView.findViewById<ImageView>(R.id.plus_icon_empty_preset).setColorFilter(
						ContextCompat.getColor(
							itemView.context,
							R.color.disabled_color
						),
						PorterDuff.Mode.MULTIPLY
					)
					itemView.findViewById<TextView>(R.id.press_to_add_text_empty_preset).setTextColor(
						ContextCompat.getColor(
							itemView.context,
							R.color.disabled_color
						)
					)
				}
				PresetMode.DEFAULT -> {
					itemView.findViewById<RelativeLayout>(R.id.item_empty_preset_parent_layout).isEnabled =
						true
					itemView.findViewById<RelativeLayout>(R.id.item_empty_preset_parent_layout).background =
						ContextCompat.getDrawable(itemView.context, R.drawable.default_ripple_bg)
					itemView.findViewById<ImageView>(R.id.plus_icon_empty_preset).setColorFilter(
						ContextCompat.getColor(
							itemView.context,
							R.color.buttonIconTint
						)
					)
					itemView.findViewById<TextView>(R.id.press_to_add_text_empty_preset).setTextColor(
						ContextCompat.getColor(
							itemView.context,
							R.color.darkGrayTitles
						)
					)
				}
				else -> {
				}
			}
		}
	}

	/**
	 * Binds nothing, so the edit-mode empty row shows its layout as inflated, with no listeners.
	 */
	inner class EmptyPresetEditModeViewHolder(itemView: View) : BaseViewHolder(itemView) {
		override fun bind(position: Int) {
		}
	}
}
