/*
 * Builds a home list with a header row at position 0, followed by one row per HomeTile in items.
 * getItemViewType maps each position to a layout resource id, and onCreateViewHolder inflates that
 * id directly. The holder's bindTile then switches on the tile's type string to a view binding
 * that matches the same layout. Each tile's views get transition names ending in its index in
 * items, and a click on a card hands that index and those views to the fragment's onTileClicked.
 * Area and title texts are translated through the application's translations map, keyed by
 * lowercase text.
 */
package home.tiles

import android.graphics.Matrix
import android.graphics.RectF
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.avatar.GravatarImageLoader
import com.obvotec.mileren.mileren.MilerenApplication
import com.obvotec.mileren.mileren.MilerenActivity
import com.obvotec.mileren.mileren.ColorRes
import com.obvotec.mileren.mileren.DrawableRes
import com.obvotec.mileren.mileren.LayoutIds
import com.obvotec.mileren.mileren.Data.Application.HomeTile
import com.obvotec.mileren.mileren.HomeActivity.Tiles.TileFragment
import com.squareup.picasso.Picasso
import app.ui.binding.CircleAvatarBinding
import databinding.DetailCellBinding
import databinding.ListCellBinding
import databinding.ListItemBinding
import databinding.TitleCellBinding

class HomeTileAdapter(
    val items: List<HomeTile>,
    private val fragment: TileFragment,
    private var baseActivity: MilerenActivity
) : RecyclerView.Adapter<HomeTileAdapter.HomeTileViewHolder>() {

    /**
     * The holder keeps the fragment for click callbacks and the application for translations. It
     * caches no binding, so every bind creates a fresh binding over rootView.
     */
    class HomeTileViewHolder(
        private val rootView: View,
        private val fragment: TileFragment,
        baseActivity: MilerenActivity
    ) : RecyclerView.ViewHolder(rootView) {

        /**
         * This cast throws if the application context is not a MilerenApplication.
         */
        private val app = baseActivity.applicationContext as MilerenApplication

        fun bindTile(i: Int, item: HomeTile) {
            // Tile types outside these three leave the view unbound. getItemViewType throws for
            // such types.
            when (item.type) {
                "detail-cell" -> bindDetailCell(i, item)
                "title-cell" -> bindTitleCell(i, item)
                "list-cell" -> bindListCell(i, item)
            }
        }

        private fun bindDetailCell(i: Int, item: HomeTile) {
            // bind only succeeds because getItemViewType chose LayoutIds.detailCell for this type,
            // so rootView has the matching layout.
            val binding = DetailCellBinding.bind(rootView)
            // Names carry the tile's index in items, so the tile at index 2 gets "card-2",
            // "area-2", "text-2" and "image-2". This keeps them unique per row for shared element
            // transitions.
            binding.cardView.transitionName = "card-$i"
            binding.cardView.clipToOutline = true

            binding.areaText.text = translateText(item.area)
            binding.areaText.transitionName = "area-$i"

            binding.titleText.text = translateText(item.title)
            binding.titleText.transitionName = "text-$i"

            binding.detailText.text = translateText(item.detail)
            binding.detailText.text

            // The call is posted so it runs after the title is laid out, when its lineCount is
            // known.
            binding.titleText.post { limitTitleLines(binding) }

            binding.imageView.transitionName = "image-$i"
            // The placeholder shows while the image loads and also replaces it if the load fails.
            // fit() sizes the request to the measured image view.
            if (item.image != null) {
                Picasso.get()
                    .load(item.image!!.source)
                    .fit().centerCrop().placeholder(DrawableRes.tilePlaceholder)
                    .error(DrawableRes.tilePlaceholder).into(binding.imageView)
            } else {
                // A recycled card loses the picture of the tile it showed before.
                Picasso.get().cancelRequest(binding.imageView)
                binding.imageView.setImageResource(DrawableRes.tilePlaceholder)
            }

            // The listener captures this bind's index and binding. A later bind of the same holder
            // replaces it.
            binding.cardView.setOnClickListener { view: View ->
                onDetailCellClick(
                    this,
                    i,
                    binding,
                    view
                )
            }
        }

        private fun onDetailCellClick(
            holder: HomeTileViewHolder,
            i: Int,
            binding: DetailCellBinding,
            view: View
        ) {
            // The image, title and area views are passed so the fragment can use them as shared
            // elements for the tile at index i.
            holder.fragment.onTileClicked(
                i, binding.imageView, binding.titleText, binding.areaText
            )
        }

        private fun bindTitleCell(i: Int, item: HomeTile) {
            val binding = TitleCellBinding.bind(rootView)
            binding.cardView.transitionName = "card-$i"
            binding.cardView.clipToOutline = true

            binding.areaText.text = translateText(item.area)
            binding.areaText.transitionName = "area-$i"

            binding.titleText.text = translateText(item.title)
            binding.titleText.transitionName = "text-$i"

            binding.imageView.transitionName = "image-$i"
            if (item.image != null) {
                Picasso.get()
                    .load(item.image!!.source)
                    .fit().centerCrop().placeholder(DrawableRes.tilePlaceholder)
                    .error(DrawableRes.tilePlaceholder).into(binding.imageView)
            } else {
                // A recycled card loses the picture of the tile it showed before.
                Picasso.get().cancelRequest(binding.imageView)
                binding.imageView.setImageResource(DrawableRes.tilePlaceholder)
            }

            binding.cardView.setOnClickListener { view: View ->
                onTitleCellClick(
                    this,
                    i,
                    binding,
                    view
                )
            }
        }

        private fun onTitleCellClick(
            holder: HomeTileViewHolder,
            i: Int,
            binding: TitleCellBinding,
            view: View
        ) {
            holder.fragment.onTileClicked(
                i, binding.imageView, binding.titleText, binding.areaText
            )
        }

        /**
         * A list cell shows at most three entries from the fragment's model, each followed by a
         * divider, inside cardItemsList.
         */
        private fun bindListCell(i: Int, item: HomeTile) {
            val binding = ListCellBinding.bind(rootView)
            binding.cardView.transitionName = "card-$i"
            binding.cardView.clipToOutline = true

            binding.areaText.text = translateText(item.area)
            binding.areaText.transitionName = "area-$i"

            binding.titleText.text = translateText(item.title)
            binding.titleText.transitionName = "text-$i"

            binding.cardView.setOnClickListener { view: View ->
                onListCellClick(
                    this,
                    i,
                    binding,
                    view
                )
            }

            val containerView = binding.cardItemsList

            val entries = fragment.model.getTileItems(item)
            // Five entries give the range 0 until 3, two entries give both, and an empty list
            // shows nothing.
            val visibleEntries = entries.subList(0, Math.min(3, entries.size))

            // A recycled card still holds the entries of its previous tile, so they are cleared
            // before new ones are added.
            containerView.removeAllViews()
            visibleEntries.forEach {
                // The entry is inflated without attaching and then added explicitly, which keeps
                // the container's layout params.
                val subItemBinding =
                    ListItemBinding.inflate(LayoutInflater.from(fragment.context), containerView, false)

                containerView.addView(subItemBinding.root)
                subItemBinding.titleText.text = it.title
                // Every '*' and '#' is removed from the detail text before it is shown.
                subItemBinding.detailText.text = it.detail.replace("*", "").replace("#", "")

                // The entry image is resized to a fixed 200 by 150 and centre-cropped, without
                // waiting for the view to be measured.
                Picasso.get()
                    .load(it.image)
                    .resize(200, 150).centerCrop()
                    .into(subItemBinding.imageView)

                subItemBinding.titleText.post { limitSubtitleLines(subItemBinding) }
                // A one-pixel-high, full-width divider follows each entry, including the last one.
                val dividerView = View(fragment.context)
                dividerView.setBackgroundColor(
                    fragment.resources.getColor(ColorRes.divider)
                )
                val dividerParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    1
                )
                dividerView.layoutParams = dividerParams

                containerView.addView(dividerView)
            }
        }

        private fun onListCellClick(
            holder: HomeTileViewHolder,
            i: Int,
            binding: ListCellBinding,
            view: View
        ) {
            // No image view is passed, because a list cell has no image of its own.
            holder.fragment.onTileClicked(
                i, null, binding.titleText, binding.areaText
            )
        }

        // Title and detail share at most four lines.
        private fun limitSubtitleLines(subItemView: ListItemBinding) {
            // A title of one line leaves three lines for the detail, and a title of three lines
            // leaves one.
            val maxLines = 4 - subItemView.titleText.lineCount
            subItemView.detailText.maxLines = maxLines
        }

        private fun limitTitleLines(binding: DetailCellBinding) {
            // This applies the same four-line budget as limitSubtitleLines, to the detail cell's
            // title and detail.
            val maxLines = 4 - binding.titleText.lineCount
            binding.detailText.maxLines = maxLines
        }

        /**
         * Texts are looked up by their lowercase form. A miss returns the original text unchanged
         * and logs it at verbose level under TRANSLATION_MISSING.
         */
        fun translateText(text: String): String {
            var result = text

            if (app.translations.containsKey(text.lowercase())) {
                result = app
                    .translations.getValue(text.lowercase())
            } else {
                Log.v("TRANSLATION_MISSING", text)
            }

            return result
        }
    }

    // Scales the drawable to the view's width and centres it vertically.
    private fun centerHeaderImage(headerImage: ImageView) {
        // The image view must already hold a drawable, because its intrinsic size is read here.
        val drawableHeight = headerImage.drawable.intrinsicHeight
        val drawableWidth = headerImage.drawable.intrinsicWidth
        val imageViewHeight = headerImage.height - headerImage.paddingTop - headerImage.paddingBottom
        val imageViewWidth = headerImage.width - headerImage.paddingLeft - headerImage.paddingRight
        val originalRect = RectF(0f, 0f, drawableWidth.toFloat(), drawableHeight.toFloat())
        val translatedRect =
            RectF(0f, 0f, imageViewWidth.toFloat(), imageViewHeight.toFloat())
        val matrix = Matrix().apply {
            // START scaling keeps the aspect ratio and aligns the result to the top-left. mapRect
            // then overwrites originalRect with the scaled bounds.
            setRectToRect(originalRect, translatedRect, Matrix.ScaleToFit.START)
            mapRect(originalRect)
        }
        // In a view 300 high, a scaled drawable spanning 0 to 200 has its middle at 100, so the
        // offset is 150 minus 100, which is 50. If the drawable is taller than the view, the
        // offset is negative.
        val offsetY =
            (imageViewHeight.toFloat() / 2) - ((originalRect.top + originalRect.bottom) / 2)
        matrix.postTranslate(0f, offsetY)
        headerImage.imageMatrix = matrix
        // The image is made visible only once the matrix is in place. onBindViewHolder hides it
        // until then.
        headerImage.visibility = View.VISIBLE
    }

    /**
     * The header's user button opens the fragment's SSO tile.
     */
    private fun onUserButtonClick(adapter: HomeTileAdapter, view: View) {
        adapter.fragment.openSsoTile()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): HomeTileViewHolder {
        // viewType is itself a layout resource id from getItemViewType, so it is inflated as is.
        val view = LayoutInflater.from(parent.context)
            .inflate(viewType, parent, false)

        return HomeTileViewHolder(view, fragment, baseActivity)
    }

    override fun onBindViewHolder(holder: HomeTileViewHolder, position: Int) {
        // requireContext throws if the fragment is not attached when a row is bound.
        val context = fragment.requireContext().applicationContext
        val userProfileService = (context as MilerenApplication).userProfileService
        val isSignedIn = userProfileService.isSignedIn()

        when {
            position == 0 -> {
                val binding = CircleAvatarBinding.bind(holder.itemView)

                val userButton = binding.avatarImage
                val headerImage = binding.badgeImage

                headerImage.visibility = View.INVISIBLE

                // The call is posted so centring runs after layout, when the image view's width
                // and height are known.
                headerImage.post {
                    centerHeaderImage(headerImage)
                }

                if (isSignedIn) {
                    // When signed in, the profile must be non-null, or the email access below
                    // throws.
                    val userProfile = baseActivity.loadUserProfile()
                    val gravatar = GravatarImageLoader()

                    Picasso.get()
                        .load(gravatar.avatarUrl(userProfile!!.email, userButton.height))
                        .fit().centerCrop().into(userButton)
                } else {
                    // The placeholder is set as the button's background, not as its image.
                    userButton.setBackgroundResource(DrawableRes.userPlaceholder)
                }

                userButton.setOnClickListener { view: View ->
                    onUserButtonClick(
                        this, view
                    )
                }
            }
            position > 0 -> {
                // List positions are shifted by one for the header, so position 3 binds items[2]
                // with index 2.
                holder.bindTile(position - 1, items[position - 1])
            }
        }
    }

    // Position 0 is the header; tiles follow from position 1.
    override fun getItemViewType(position: Int): Int {
        // An unknown tile type throws here, before any holder is created for it, so bindTile only
        // ever sees the three types.
        return when {
            position == 0 -> LayoutIds.homeHeader
            else -> when (items[position - 1].type) {
                "detail-cell" -> LayoutIds.detailCell
                "title-cell" -> LayoutIds.titleCell
                "list-cell" -> LayoutIds.listCell
                else -> throw Exception("Unknown tile type: ${items[position - 1].type}")
            }
        }
    }

    override fun getItemCount(): Int {
        // One extra row is added for the header. With no items, only the header is shown.
        return 1 + items.size
    }
}
